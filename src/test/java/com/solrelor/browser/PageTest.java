/*
 * Robolectric tests for where MainActivity sends the user from pages: links the WebViewClient
 * intercepts, and the bridge methods highRebate, amoyPassword, taoBaoMethod and openTaoBao that
 * act on the current page. launch waits for the update dialog so the site's first reply is in.
 * Most tests install the Taobao package so its BrowserActivity receives links instead of the
 * download page. Page arrival is simulated by calling onPageFinished directly, followed by
 * Start.run(1500) for the site requests the page starts.
 */
package com.solrelor.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Start;

import static com.solrelor.browser.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    private static final String TAOBAO = "com.taobao.taobao";
    /**
     * Prefix of the download page that opens when the Taobao app is not installed.
     */
    private static final String TAOBAO_DOWNLOAD = "https://huodong.m.taobao.com/act/bzh0wh.html";

    private MainActivity activity;
    private WebView web;

    private void launch() throws Exception {
        activity = Start.launch().get();
        web = webView(activity);
        until(() -> dialogWith(R.id.open_setting2) != null);
    }

    private boolean link(String url) {
        // Returns the client's answer: true means the app handled the URL itself and the WebView
        // will not load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private void finished(String url) throws InterruptedException {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Start.run(1500);
    }

    private static void assertOpensInTaobao(String url) {
        // Reads the next started intent; if nothing started it is null, and the first assert fails
        // with a NullPointerException.
        Intent open = nextStarted();
        assertEquals("com.taobao.browser.BrowserActivity", open.getComponent().getClassName());
        assertEquals(url, open.getDataString());
    }

    @Test
    public void taobaoLinksOpenInTaobaoOrItsDownloadPage() throws Exception {
        launch();
        String coupon = "https://uland.taobao.com/coupon/edetail?e=abc";
        link(coupon);
        // Without the app installed, a coupon link goes to the download page; once the app is
        // installed, the same link opens in it and the WebView stays on HOME_PAGE_URL.
        assertTrue(nextStarted().getDataString().startsWith(TAOBAO_DOWNLOAD));

        install(TAOBAO);
        link(coupon);
        assertOpensInTaobao(coupon);
        assertEquals(URLs.HOME_PAGE_URL, page(activity));
    }

    @Test
    public void alipayDangdangAndOtherLinks() throws Exception {
        launch();
        link("https://render.alipay.com/p/f/fd-j6lzqrgm/guiderofmklvtvw.html?id=1");
        // Before the Alipay package is installed, this link puts text on the clipboard and opens a
        // web page; after installation, openTaoBao launches the package itself.
        assertEquals("YOUR_ALIPAY_CODE", clipboard().getText().toString());
        assertEquals("https://ds.alipay.com/?from=mobileweb", nextStarted().getDataString());
        install("com.eg.android.AlipayGphone");
        activity.openTaoBao();
        assertEquals("com.eg.android.AlipayGphone", nextStarted().getComponent().getPackageName());

        assertTrue(link("intent://dangdang://product/123"));
        Intent dangdang = nextStarted();
        assertEquals(Intent.ACTION_VIEW, dangdang.getAction());
        assertEquals("intent://dangdang://product/123", dangdang.getDataString());

        // The site's own pages and ordinary http links stay in the WebView: the answer is false,
        // and nothing starts.
        assertFalse(link(URLs.ABOUT_US));
        assertFalse(link("http://a.cn/"));
        assertNull(nextStarted());
    }

    @Test
    public void couponPageKeepsLinkAndTklForTheBridge() throws Exception {
        launch();
        install(TAOBAO);
        finished("http://www.shop.example/index.php?mod=yzjx&act=ticketview&id=522166121586&rec=1");
        // On a ticketview page, highRebate opens a coupon link built from the page's id, and
        // amoyPassword copies the token, launches the app and sets mFirst.
        activity.highRebate();
        assertOpensInTaobao("https://uland.taobao.com/coupon/edetail?e=522166121586a");

        activity.amoyPassword();
        assertEquals("￥AbCd522166￥", clipboard().getText().toString());
        assertEquals(TAOBAO, nextStarted().getComponent().getPackageName());
        assertTrue(activity.mFirst);

        web.loadUrl("https://h5.m.taobao.com/awp/core/detail.htm");
        // Once the WebView has moved to another page, highRebate starts nothing, so the stored
        // link is tied to the ticketview page.
        activity.highRebate();
        assertNull(nextStarted());
    }

    @Test
    public void ticketSearchAndHighRebatePagesAskTheSite() throws Exception {
        launch();
        install(TAOBAO);
        // The keyword search page yields a link for an id that appears nowhere in its URL, so the
        // id comes from the site's reply.
        finished("http://www.shop.example/index.php?mod=tao&act=ticket_search&keyword=%E4%BF%9D%E6%B8%A9%E6%9D%AF");
        activity.highRebate();
        assertOpensInTaobao("https://uland.taobao.com/coupon/edetail?e=41464129793b");

        finished("http://www.shop.example/index.php?mod=yzjx&act=highview&id=522166121586");
        activity.highRebate();
        assertOpensInTaobao("https://uland.taobao.com/coupon/edetail?e=522166121586a");
    }

    @Test
    public void unknownCouponLeavesNothingToOpen() throws Exception {
        launch();
        install(TAOBAO);
        // For an id the site does not know, the page toasts "请求失败，code为0" (request failed, code
        // 0), and both bridge methods then only toast and start nothing.
        finished("http://www.shop.example/index.php?mod=yzjx&act=ticketview&id=999");
        assertEquals("请求失败，code为0", ShadowToast.getTextOfLatestToast());
        activity.highRebate();
        assertEquals("请稍等，正在为你加载优惠！", ShadowToast.getTextOfLatestToast());
        activity.amoyPassword();
        assertEquals("淘口令为null,请重新点击！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void itemPagesKeepTheTaobaoLink() throws Exception {
        launch();
        install(TAOBAO);
        finished("http://www.shop.example/index.php?mod=tao&act=view&iid=41464129793&type=good");
        activity.taoBaoMethod();
        assertOpensInTaobao("https://uland.taobao.com/coupon/edetail?e=41464129793b");

        // taoBaoMethod answers "没有该商品优惠券" (no coupon for this item) for an unknown iid, and the
        // next known iid replaces that result.
        finished("http://www.shop.example/index.php?mod=yzjx&act=view&iid=999");
        activity.taoBaoMethod();
        assertEquals("没有该商品优惠券", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        finished("http://www.shop.example/index.php?mod=yzjx&act=view&iid=522166121586");
        activity.taoBaoMethod();
        assertOpensInTaobao("https://uland.taobao.com/coupon/edetail?e=522166121586a");
    }

    @Test
    public void temaiSearchShowsXuanfuThatSearchesAiTaobao() throws Exception {
        launch();
        install(TAOBAO);
        View xuanfu = activity.findViewById(R.id.xuanfu);
        // xuanfu starts hidden and is shown only after a temai search page finishes loading, even
        // one without a #q keyword, as the last step shows.
        assertEquals(View.GONE, xuanfu.getVisibility());
        finished("https://temai.m.taobao.com/search.htm?pid=mm_0000001_0000002_0000003#q=保温杯");
        assertEquals(View.VISIBLE, xuanfu.getVisibility());

        xuanfu.performClick();
        Intent open = nextStarted();
        assertEquals("com.taobao.browser.BrowserActivity", open.getComponent().getClassName());
        assertTrue(open.getDataString().startsWith("http://ai.taobao.com/search/index.htm?"));
        // The keyword goes into the key parameter unencoded and followed by an encoded space.
        assertTrue(open.getDataString().contains("&key=保温杯%20&"));

        finished(URLs.WEBVIEW_URL);
        assertEquals(View.GONE, xuanfu.getVisibility());
        finished("https://temai.m.taobao.com/search.htm?pid=mm_1");
        assertEquals(View.VISIBLE, xuanfu.getVisibility());
    }

    @Test
    public void pageDialogsAnswerThePage() throws Exception {
        launch();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        JsResult alert = new JsResult(result -> { });
        // onJsAlert is handled (true), shows the message, and the JsResult is already confirmed
        // before any button is pressed.
        assertTrue(chrome.onJsAlert(web, URLs.WEBVIEW_URL, "已签到", alert));
        assertEquals("已签到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(result -> { });
        chrome.onJsConfirm(web, URLs.WEBVIEW_URL, "确定删除？", confirm);
        // The confirm dialog's neutral button leaves the result false; Start.run(0) lets pending
        // work finish before the result is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Start.run(0);
        assertFalse(confirm.getResult());

        JsPromptResult prompt = new JsPromptResult(result -> { });
        chrome.onJsPrompt(web, URLs.WEBVIEW_URL, "昵称", "小明", prompt);
        // The prompt's view is an EditText prefilled with the page's default value; the positive
        // button returns the edited text with a true result.
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("小明", input.getText().toString());
        input.setText("小红");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.run(0);
        assertTrue(prompt.getResult());
        assertEquals("小红", prompt.getStringResult());
    }

    @Test
    public void fileInputGetsThePickedUri() throws Exception {
        launch();
        // A one-slot array lets the callback lambda store the picked URIs where the test can read
        // them.
        final Uri[][] picked = new Uri[1][];
        final Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        boolean shown = shadowOf(web).getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) uris -> picked[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() {
                        return MODE_OPEN;
                    }

                    public String[] getAcceptTypes() {
                        return new String[]{"image/*"};
                    }

                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    public CharSequence getTitle() {
                        return null;
                    }

                    public String getFilenameHint() {
                        return null;
                    }

                    public Intent createIntent() {
                        return picker;
                    }
                });
        assertTrue(shown);
        // The chooser must start the exact intent from createIntent for a result, and a RESULT_OK
        // answer reaches the callback as a one-element array.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertSame(picker, request);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }
}
