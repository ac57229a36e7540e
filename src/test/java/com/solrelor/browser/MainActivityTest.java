/*
 * Robolectric tests for MainActivity's own screen: what a launch sets up, the overlay-permission
 * and update dialogs, the bottom bar, the page error view, the back key and clearing the clipboard
 * on leaving. Each test starts through Start.launch and observes the app only through views,
 * shadows, toasts, notifications and started intents, using the App helpers. Tests that call
 * siteAnswering get a different site until the @After hook restores it.
 */
package com.solrelor.browser;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;

import com.solrelor.browser.service.DialogService;
import com.solrelor.browser.service.FloatViewService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import host.Start;

import static com.solrelor.browser.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void siteBackAfter() {
        siteBack();
    }

    @Test
    public void startLoadsHomeStartsServicesAndAsksForOverlayPermission() throws Exception {
        MainActivity activity = Start.launch().get();
        WebView web = webView(activity);
        assertEquals("http://www.shop.example/index.php?moban=tb", page(activity));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The activity itself must be registered as the page's "local_obj" JavaScript interface.
        assertSame(activity, shadowOf(web).getJavascriptInterface("local_obj"));
        // Comparing lists checks the order in which Start.services recorded the two services, not
        // only that both started.
        assertEquals(Arrays.asList(DialogService.class.getName(), FloatViewService.class.getName()),
                Arrays.asList(Start.services.keySet().toArray()));

        Dialog permission = dialogWith(R.id.open_setting);
        Button open = permission.findViewById(R.id.open_setting);
        assertEquals("点击开启", open.getText().toString());
        open.performClick();
        // The button is expected to open the overlay-permission settings for this package, wait
        // for a result, and then close the dialog.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.solrelor.browser", settings.getDataString());
        assertFalse(permission.isShowing());
    }

    @Test
    public void permissionDialogSaysOpenedWhenGranted() throws Exception {
        // With overlays already allowed, the same button reads "已经开启" (already on) instead of
        // "点击开启" (tap to turn on).
        ShadowSettings.setCanDrawOverlays(true);
        Start.launch();
        assertEquals("已经开启", ((Button) dialogWith(R.id.open_setting).findViewById(R.id.open_setting)).getText().toString());
    }

    @Test
    public void newerSiteVersionShowsUpdateDialogWhoseButtonDownloadsTheApk() throws Exception {
        Start.launch();
        // The update dialog appears on its own after launch because the site reports a newer
        // version; open_setting2 is its download button.
        until(() -> dialogWith(R.id.open_setting2) != null);
        Dialog update = dialogWith(R.id.open_setting2);
        update.findViewById(R.id.open_setting2).performClick();
        assertFalse(update.isShowing());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until the first notification's title says the download finished and can be tapped
        // to install.
        until(() -> !shadowOf(notifications).getAllNotifications().isEmpty()
                && "下载完成，点击安装".equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        // The saved tefanhui.apk must match target/resources.ap_ byte for byte, so a partial
        // download fails here.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tefanhui.apk").toPath()));
    }

    @Test
    public void updateCheckByHandComparesVersions() throws Exception {
        MainActivity activity = Start.launch().get();
        until(() -> dialogWith(R.id.close_btn2) != null);
        Dialog update = dialogWith(R.id.close_btn2);
        update.findViewById(R.id.close_btn2).performClick();
        assertFalse(update.isShowing());

        // Item 4 of the more menu is the manual update check; while the installed version is
        // older, it toasts that the download is running in the background.
        menu(activity, R.id.more, 4);
        assertEquals("请稍等！正在后台下载", ShadowToast.getTextOfLatestToast());

        // Raising the installed versionName to 1.0.1 changes the same check's toast to "already
        // the latest version".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0.1";
        menu(activity, R.id.more, 4);
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUpdateInfoShowsNoDialogAndFailsTheCheckByHand() throws Exception {
        // With every request answered by a 404, 500 of Start.run brings no update dialog, and the
        // manual check toasts "更新失败" (update failed).
        siteAnswering(null);
        MainActivity activity = Start.launch().get();
        Start.run(500);
        assertNull(dialogWith(R.id.open_setting2));
        menu(activity, R.id.more, 4);
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bottomBarButtons() throws Exception {
        MainActivity activity = Start.launch().get();
        WebView web = webView(activity);
        // Loading another page first makes the home button's return to WEBVIEW_URL observable.
        web.loadUrl(URLs.MESSAGE);
        activity.findViewById(R.id.home).performClick();
        assertEquals(URLs.WEBVIEW_URL, page(activity));

        activity.findViewById(R.id.refresh_btn).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with a newline followed by the home URL, whatever comes before
        // it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + URLs.WEBVIEW_URL));

        activity.findViewById(R.id.member_center).performClick();
        assertTrue(popup() instanceof CenterPopup && popup().isShowing());
        // Each of these two buttons shows its own popup class, and popup() returns the one shown
        // last.
        popup().dismiss();
        activity.findViewById(R.id.more).performClick();
        assertTrue(popup() instanceof HelpPopup && popup().isShowing());
    }

    @Test
    public void hostLookupErrorShowsReloadThatHidesItAgain() throws Exception {
        MainActivity activity = Start.launch().get();
        WebView web = webView(activity);
        // The error is passed straight to the WebViewClient because no real load happens here; a
        // host-lookup failure on the main frame should replace the page with loading_rl.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(URLs.WEBVIEW_URL), new WebResourceError() {
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        View loading = activity.findViewById(R.id.loading_rl);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Tapping loading_Tv reverses the swap and reloads exactly once.
        activity.findViewById(R.id.loading_Tv).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void backGoesBackInThePageThenAsksBeforeLeaving() throws Exception {
        MainActivity activity = Start.launch().get();
        WebView web = webView(activity);
        // Two history entries let the first back press go back within the page instead of leaving.
        shadowOf(web).pushEntryToHistory(URLs.WEBVIEW_URL);
        shadowOf(web).pushEntryToHistory(URLs.MESSAGE);
        // A key other than back is expected to be ignored, with no goBack.
        key(web, KeyEvent.KEYCODE_A);
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        back(web);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // After that goBack, the next back press only toasts "再按一次退出程序" (press again to exit), and
        // the one after it finishes the activity.
        back(web);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(web);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingClearsTheClipboardUnlessTheAppFilledIt() throws Exception {
        ActivityController<MainActivity> app = Start.launch();
        // Text the user copied is expected to be gone from the clipboard once the app stops.
        copy("something copied");
        app.pause().stop();
        assertEquals("", clipboard().getText().toString());

        app.restart().start().resume();
        // After openTaoBao has put its own text on the clipboard, stopping leaves that text in
        // place.
        app.get().openTaoBao();
        app.pause().stop();
        assertEquals("YOUR_ALIPAY_CODE", clipboard().getText().toString());
    }

    /** WebView hands keys to Chromium, which gives them back to the view's key listener; Robolectric has no Chromium. */
    private static void key(View web, int code) {
        // mListenerInfo and mOnKeyListener are framework-internal View fields read by reflection,
        // so renaming either field breaks this helper.
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        listener.onKey(web, code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static void back(View web) {
        key(web, KeyEvent.KEYCODE_BACK);
    }

    /**
     * Builds a main-frame GET request for the given URL, with no gesture, no redirect and no
     * headers.
     */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
