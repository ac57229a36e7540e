/*
 * The host's part of a start. Android itself can't be had here, so Robolectric stands in for it:
 * this starts the site's stand-in, then MainActivity as Android starts an app (create, start,
 * resume), creates the services that the app starts, runs the main looper a few seconds, and
 * prints what shows. Run by the README's start command: mvn test -Dtest=Start
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrelor.browser.MainActivity;
import com.solrelor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import shopsite.SiteServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The running services, by class name. */
    public static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> app = launch();
        run(3000);
        MainActivity activity = app.get();
        System.out.println("page: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        System.out.println("services: " + services.keySet());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("popup: " + texts(popup.getContentView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Starts the site's stand-in and MainActivity, with the services that it starts. */
    public static ActivityController<MainActivity> launch() throws Exception {
        SiteServer.start();
        webViewProvider();
        services.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        startServices();
        return controller;
    }

    /**
     * Android's WebView provider (Chromium) is not here either: this stands in for the one call the
     * app makes of it, turning the file picker's result into the Uris handed back to the page; and
     * its cookie manager, like Chromium's, ignores a cookie with no value instead of failing on it.
     */
    private static void webViewProvider() {
        ClassLoader loader = Start.class.getClassLoader();
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.Statics.class}, (proxy, method, args) -> {
            if (!method.getName().equals("parseFileChooserResult")) {
                throw new UnsupportedOperationException(method.getName());
            }
            Intent data = (Intent) args[1];
            return (int) args[0] == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        });
        Object provider = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.class}, (proxy, method, args) -> {
            if (!method.getName().equals("getStatics")) {
                throw new UnsupportedOperationException(method.getName());
            }
            return statics;
        });
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", provider);
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                if (value != null) {
                    super.setCookie(url, value);
                }
            }
        });
    }

    /** Creates each service that the app asked to start, and hands it the start command. */
    @SuppressWarnings("unchecked")
    public static void startServices() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** Runs the main looper for that many milliseconds of real time, as the app's message loop. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts in a view tree, in order. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(texts(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
