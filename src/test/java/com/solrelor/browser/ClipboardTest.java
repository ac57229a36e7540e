/*
 * Robolectric tests for text that reaches MainActivity from the clipboard or from a "content"
 * extra. Text copied while the activity is paused is offered in a popup when it resumes. Once the
 * activity is stopped, DialogService offers copied text in a dialog whose yes button starts
 * MainActivity with that text. JD item links end on a jdview page, and keywords end on a search
 * page.
 */
package com.solrelor.browser;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrelor.browser.service.DialogService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.Start;

import static com.solrelor.browser.App.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    private static final String JD_TITLE = "是否查找该产品京东返利信息？";
    private static final String TAOBAO_TITLE = "是否查找该产品淘宝、天猫优惠信息？";

    /** Copies the text while the app is paused, then comes back to it and waits for the popup. */
    private static PopupWindow copyAndResume(ActivityController<MainActivity> app, String text) throws InterruptedException {
        // Copying between pause and resume plays out a user who switches apps and comes back,
        // which is the moment these tests expect the check.
        app.pause();
        copy(text);
        app.resume();
        // until gives up after five seconds without failing, so a popup that never shows fails in
        // the caller's asserts.
        until(() -> popup() != null && popup().isShowing());
        return popup();
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @After
    public void siteBackAfter() {
        siteBack();
    }

    private static void share(ActivityController<MainActivity> app, String text) {
        // Stopping first, then delivering a new intent that carries the text as "content", plays
        // out another app sharing into the running activity.
        app.pause().stop();
        app.newIntent(new Intent().putExtra("content", text)).restart().resume();
    }

    @Test
    public void sharedKeywordWithoutUpdateInfoAndJdLinkWithoutAmpersandLoad() throws Exception {
        // Every site request gets a 404 here, so no update info arrives and the search URL carries
        // an empty pid, unlike in copiedKeywordSearchesTaobaoWithTheSitesPid.
        siteAnswering(null);
        ActivityController<MainActivity> app = Start.launch();
        share(app, "保温杯");
        until(() -> page(app.get()).startsWith("https://temai"));
        assertEquals("https://temai.m.taobao.com/search.htm?pid=#q=保温杯", page(app.get()));

        share(app, "https://wqitem.jd.com/item/view?sku=100012043978");
        until(() -> page(app.get()).contains("jdview"));
        assertEquals("http://www.shop.example/index.php?mod=yzjx&act=jdview&iid=100012043978", page(app.get()));
    }

    @Test
    public void copiedJdLinkAsksThenLoadsJdPage() throws Exception {
        ActivityController<MainActivity> app = Start.launch();
        // Here the iid 100012043978 is taken from the number in the path before .html, and the
        // query is ignored.
        String link = "https://item.m.jd.com/product/100012043978.html?from=share";
        PopupWindow popup = copyAndResume(app, link);
        assertEquals(JD_TITLE, text(popup, R.id.title_tv));
        assertEquals(link, text(popup, R.id.content));

        popup.getContentView().findViewById(R.id.yes).performClick();
        assertFalse(popup.isShowing());
        until(() -> page(app.get()).contains("jdview"));
        assertEquals("http://www.shop.example/index.php?mod=yzjx&act=jdview&iid=100012043978", page(app.get()));
    }

    @Test
    public void copiedKeywordSearchesTaobaoWithTheSitesPid() throws Exception {
        ActivityController<MainActivity> app = Start.launch();
        // Waiting for the update dialog makes sure the site's reply is handled before copying; the
        // filled pid in the expected URL depends on that.
        until(() -> dialogWith(R.id.open_setting2) != null);
        PopupWindow popup = copyAndResume(app, "保温杯");
        assertEquals(TAOBAO_TITLE, text(popup, R.id.title_tv));

        popup.getContentView().findViewById(R.id.yes).performClick();
        until(() -> page(app.get()).startsWith("https://temai"));
        assertEquals("https://temai.m.taobao.com/search.htm?pid=mm_0000001_0000002_0000003#q=保温杯", page(app.get()));
    }

    @Test
    public void longCopiedTextIsShortenedAndNoClosesThePopup() throws Exception {
        ActivityController<MainActivity> app = Start.launch();
        // The link is 29 characters of prefix plus 60 digits, 89 in all, and the popup is expected
        // to show its first 79 followed by five dots.
        String link = "https://m.tb.cn/h.5aBcDeF?sm=" + "0123456789".repeat(6);
        PopupWindow popup = copyAndResume(app, link);
        assertEquals(TAOBAO_TITLE, text(popup, R.id.title_tv));
        assertEquals(link.substring(0, 79) + ".....", text(popup, R.id.content));

        popup.getContentView().findViewById(R.id.no).performClick();
        assertFalse(popup.isShowing());
        assertEquals(URLs.WEBVIEW_URL, page(app.get()));
    }

    @Test
    public void textCopiedOutsideTheAppAsksThenLoadsInTheApp() throws Exception {
        ActivityController<MainActivity> app = Start.launch();
        // With the activity stopped, the copy below is handled by DialogService instead of the
        // resume check.
        app.pause().stop();
        String link = "https://wqitem.jd.com/item/view?sku=100012043978&logid=1";
        copy(link);
        until(() -> dialogWith(R.id.yes) != null);
        Dialog dialog = dialogWith(R.id.yes);
        assertEquals(JD_TITLE, ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());

        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        Intent open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(link, open.getStringExtra("content"));
        // Yes is expected to empty the clipboard as well as start MainActivity with the text.
        assertEquals("", clipboard().getText().toString());

        app.newIntent(open).restart().resume();
        until(() -> page(app.get()).contains("jdview"));
        assertEquals("http://www.shop.example/index.php?mod=yzjx&act=jdview&iid=100012043978", page(app.get()));
    }

    @Test
    public void serviceIgnoresTokenTextNoClosesItsDialogAndDestroyedServiceNoLongerAsks() throws Exception {
        ActivityController<MainActivity> app = Start.launch();
        app.pause().stop();
        copy("￥AbCd522166￥ 复制这段描述");
        // Text between ￥ signs is expected to raise no dialog; Start.run(300) gives the service
        // time to react before the check.
        Start.run(300);
        assertNull(dialogWith(R.id.yes));

        copy("保温杯");
        until(() -> dialogWith(R.id.yes) != null);
        Dialog dialog = dialogWith(R.id.yes);
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());

        // After this service from Start.services is destroyed, the same keyword that raised a
        // dialog above raises none.
        Start.services.get(DialogService.class.getName()).destroy();
        copy("保温杯");
        Start.run(300);
        assertNull(dialogWith(R.id.yes));
    }
}
