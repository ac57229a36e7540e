package com.solrelor.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Start;

import static com.solrelor.browser.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /**
     * JUnit runs this after every test, failing ones included; the QQ toast test changes the
     * site's answers with siteAnswering partway through.
     */
    @After
    public void siteBackAfter() {
        siteBack();
    }

    @Test
    public void memberCentreShowsNineNamedIconsLoadsItemsAndCloses() throws Exception {
        MainActivity activity = Start.launch().get();
        activity.findViewById(R.id.member_center).performClick();
        PopupWindow centre = popup();
        ListAdapter cells = ((GridView) centre.getContentView().findViewById(R.id.gridView)).getAdapter();
        // The member centre must hold exactly nine cells; index 8 is therefore the last one.
        assertEquals(9, cells.getCount());
        // Passing null for both the recycled view and the parent makes the adapter build a fresh
        // cell, so the label and icon below come from the adapter itself.
        View cell = cells.getView(8, null, null);
        assertEquals("注销账户", ((TextView) cell.findViewById(R.id.item_text)).getText().toString());
        assertNotNull(((ImageView) cell.findViewById(R.id.item_image)).getDrawable());

        // Index 6 must load the same URL that centerUrl(6) maps to in the URL-map test, and
        // choosing an item must also close the popup.
        menu(activity, R.id.member_center, 6);
        assertEquals(URLs.WITHDRAWALS, page(activity));
        assertFalse(popup().isShowing());

        // The popup is reopened to check the second way of closing it, the cancel button, without
        // choosing an item.
        activity.findViewById(R.id.member_center).performClick();
        popup().getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void onlyATapAbovePanelClosesIt() throws Exception {
        MainActivity activity = Start.launch().get();
        activity.findViewById(R.id.more).performClick();
        View content = popup().getContentView();
        // The content is laid out at 480x800 so that pop_layout has a real top edge to measure the
        // taps against.
        content.layout(0, 0, 480, 800);
        int top = content.findViewById(R.id.pop_layout).getTop();
        // An ACTION_UP one pixel inside the panel must leave it open, and one pixel above must
        // close it; with a top of 500, for example, y=501 keeps the popup and y=499 dismisses it.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top + 1, 0));
        assertTrue(popup().isShowing());
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top - 1, 0));
        assertFalse(popup().isShowing());
    }

    @Test
    public void helpItemsLoadPagesSyncCookieOpenSettingsAndAskBeforeExit() throws Exception {
        MainActivity activity = Start.launch().get();
        menu(activity, R.id.more, 0);
        assertEquals(URLs.ABOUT_US, page(activity));
        // The cookie is set before item 2 is chosen, so it can be seen afterwards under the key
        // "cook" in the UserCount preferences once that item has run.
        CookieManager.getInstance().setCookie(URLs.HELP_EXPLAIN, "uid=7");
        menu(activity, R.id.more, 2);
        assertEquals(URLs.HELP_EXPLAIN, page(activity));
        assertEquals("uid=7", activity.getSharedPreferences("UserCount", Context.MODE_PRIVATE).getString("cook", null));
        assertFalse(popup().isShowing());

        // Item 7 starts the system's application-settings screen instead of loading a page.
        menu(activity, R.id.more, 7);
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, nextStarted().getAction());

        // Item 8 asks before exiting; the test takes the negative button of the latest alert
        // dialog.
        menu(activity, R.id.more, 8);
        ShadowAlertDialog exit = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("退出提示", exit.getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Start.run(0) skips its timed loop, because the end time is already reached, and idles
        // the main looper once, so that the dismissal posted by the button is handled.
        Start.run(0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After the negative answer the dialog must be gone and the activity must not be
        // finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void popupUrlMapsKeepTheLastUrlOutsideTheirItems() throws Exception {
        MainActivity activity = Start.launch().get();
        // The expected URLs are listed in item order, from index 0 to index 8.
        String[] centre = {URLs.SHOP_ANNOUNCEMENT, URLs.SETTING, URLs.TAOBAO, URLs.ORDER_UNCLAIMED, URLs.ORDER_MANAGEMENT,
                URLs.REVENUE_DETAILS, URLs.WITHDRAWALS, URLs.ATTENDANCE_PRIZES, URLs.LOGOUT};
        for (int i = 0; i < centre.length; i++) {
            assertEquals(centre[i], activity.mCenterPopup.centerUrl(i));
        }
        // Index 9 is past the nine items and still gives LOGOUT, the URL of the last item.
        assertEquals(URLs.LOGOUT, activity.mCenterPopup.centerUrl(9));

        String[] help = {URLs.ABOUT_US, null, URLs.HELP_EXPLAIN, URLs.RECOMMENDATIONS, null, URLs.INVITE_PRIZES, URLs.MESSAGE};
        // Help item 1 has no URL; it is the QQ-service item that the QQ tests trigger.
        assertNull(activity.mHelpPopup.helpUrl(1));
        for (int i = 0; i < help.length; i++) {
            // Null entries stand for indices 1 and 4, which are checked on their own.
            if (help[i] != null) {
                assertEquals(help[i], activity.mHelpPopup.helpUrl(i));
            }
        }
        // Index 4 gives MESSAGE, the same URL as item 6.
        assertEquals(URLs.MESSAGE, activity.mHelpPopup.helpUrl(4));
    }

    @Test
    public void qqServiceOpensQqChatWithTheSitesNumber() throws Exception {
        MainActivity activity = Start.launch().get();
        // The QQ package must be present for the chat intent to be started at all; the next test
        // leaves it out.
        install("com.tencent.mobileqq");
        menu(activity, R.id.more, 1);
        // The chat is started later, not during the click, so the test waits for a started
        // activity before it reads the intent.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The uin carries 10001, the number this test expects from the site's about&qq answer.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", chat.getDataString());
    }

    @Test
    public void qqServiceWithoutQqOrNumberToasts() throws Exception {
        MainActivity activity = Start.launch().get();
        // With the default site answers but no QQ installed, the not-installed toast appears.
        menu(activity, R.id.more, 1);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        // QQ stays uninstalled from here on, so the empty-number toast and the no-answer toast
        // must take precedence over the not-installed one.
        siteAnswering("{\"qq\":\"\"}");
        menu(activity, R.id.more, 1);
        // The previous toast stays the latest one, so the test waits for the text to change rather
        // than for any toast to exist.
        until(() -> !"未安装QQ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请联系后台管理人员!", ShadowToast.getTextOfLatestToast());

        siteBack();
        // A null answer must give the third toast, which is distinct from the empty-number one.
        siteAnswering(null);
        menu(activity, R.id.more, 1);
        until(() -> !"请联系后台管理人员!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("客服不在线，请稍候...", ShadowToast.getTextOfLatestToast());
    }
}
