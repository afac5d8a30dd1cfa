/*
 * These tests drive the shell activity under Robolectric and check how it navigates. Each test
 * calls open to build the shell, then acts as the user or the page would: it clicks views, sends
 * key and touch events, calls the page bridge or feeds the web view's client and chrome callbacks.
 * It then reads back the URL last loaded, the visibility and selection of views, and the
 * activities started. State is shared through the shell field and the static PageWebView fields,
 * so open must come before anything touches shell.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Bottom bar and "more" menu, badges, the bottom menu's hiding, the back key and the exit banner. */
@RunWith(RobolectricTestRunner.class)
public class ShellNavigationTest extends ShellTestBase {

    /**
     * Walks all eleven buttons in order. buttons and pages are parallel arrays, so an entry added
     * to one needs the same index in the other. Index 5 and above sit in the more popup, which is
     * opened first, and every click must leave that popup hidden. Only the first five are
     * bottom-bar tabs, and their selected state is checked after onPageFinished reports the page.
     */
    @Test
    public void eachButtonLoadsItsPageAndItsTabLightsWhenThePageIsShown() {
        open(new Intent());
        // The start page is HOME with the app marker appended, so only the prefix is compared.
        assertTrue(loaded().startsWith(HOME + "&checkApp=App"));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, shell.webView.getSettings().getMixedContentMode()); // no http script on https pages
        int[] buttons = {R.id.customerButton, R.id.todayProductButton, R.id.interstProductButton, R.id.myLotteButton,
                R.id.homeButton, R.id.more_setting, R.id.more_orderlist, R.id.more_message, R.id.more_ordertime,
                R.id.more_guide, R.id.more_counsel};
        String[] pages = {"http://m.shop.example/handler/BasketView-Start?tracking=TAP_cart",
                "http://m.shop.example/handler/BasketView?IS_TODAY_MODE=1&tracking=TAP_today",
                "http://m.shop.example/handler/BasketView-WishProduct?tracking=TAP_wish",
                "https://m.shop.example/handler/Mypage-Main?tracking=TAP_mypage", HOME,
                "http://m.shop.example/handler/Member-AutoLogin?tracking=TAP_settings",
                "https://m.shop.example/handler/Mypage-OrderList?tracking=TAP_orderlist",
                "file:///android_asset/shopping_notice.html",
                "http://m.shop.example/handler/Mypage-TimeCheck?tracking=TAP_ordertime",
                "http://m.shop.example/handler/ShoppingGuide-ShoppingGuide?tracking=TAP_guid",
                "http://m.shop.example/handler/Customer-Counsel?tracking=TAP_counsel"};
        for (int i = 0; i < buttons.length; i++) {
            if (i >= 5) {
                shell.findViewById(R.id.moreButton).performClick();
                assertEquals(View.VISIBLE, shell.findViewById(R.id.more_popup_menu).getVisibility());
            }
            shell.findViewById(buttons[i]).performClick();
            // loaded() is the failure message, so a mismatch shows the URL actually loaded;
            // startsWith allows parameters after the expected page.
            assertTrue(loaded(), loaded().startsWith(pages[i]));
            assertEquals(View.GONE, shell.findViewById(R.id.more_popup_menu).getVisibility());
            // The tab lights from the finished page, not from the click, so the page must be
            // reported before selection is checked.
            client().onPageFinished(shell.webView, loaded());
            if (i < 5) {
                assertTrue(pages[i], shell.findViewById(buttons[i]).isSelected());
            }
        }

        // previous and next walk the history and are enabled as it allows
        chrome().onProgressChanged(shell.webView, 100);
        // Progress 100 refreshes the arrows; after eleven loads the history can go back but not
        // forward.
        assertTrue(shell.previousButton.isEnabled());
        assertFalse(shell.nextButton.isEnabled());
        shell.previousButton.performClick();
        // Going back from the counsel page (index 10) lands on the guide page (index 9), which in
        // turn makes next available.
        assertTrue(shell.webView.getUrl().startsWith(pages[9]));
        chrome().onProgressChanged(shell.webView, 100);
        assertTrue(shell.nextButton.isEnabled());
        shell.nextButton.performClick();
        assertTrue(shell.webView.getUrl().startsWith(pages[10]));

        // leaving the order page asks first
        page("https://m.shop.example/handler/BasketAddProductNew-OrderStart?x=1");
        // On an order page the click does not navigate at once; the URL stays on OrderStart until
        // the dialog's positive button is pressed.
        shell.customerButton.performClick();
        assertTrue(loaded().contains("OrderStart"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(loaded().startsWith(pages[0]));
    }

    /**
     * BWCnt's pair "3,120" feeds the customer and interest badges, and 120 is shown as "99". The
     * today badge counts the ids in the TodayProductId cookie, so 11,12 gives 2. Badges change
     * only when a page loads.
     */
    @Test
    public void badgesShowThePageCountsForALoggedInUserAndTheTodayCookie() {
        open(new Intent());
        bridge().BWCnt("3,120");
        CookieManager.getInstance().setCookie("m.shop.example", "LoginYN=Y");
        CookieManager.getInstance().setCookie("m.shop.example", "TodayProductId=11,12");
        page(HOME);
        assertBadge(shell.todayProductBadge, "2");
        assertBadge(shell.customerBadge, "3");
        assertBadge(shell.interestProductBadge, "99");

        // A zero and an unparsable count both hide their badges instead of showing 0 or failing.
        bridge().BWCnt("0,x");
        page(HOME);
        assertEquals(View.GONE, shell.customerBadge.getVisibility());
        assertEquals(View.GONE, shell.interestProductBadge.getVisibility());
        // With LoginYN=N the badges stay hidden even for non-zero counts.
        CookieManager.getInstance().setCookie("m.shop.example", "LoginYN=N");
        bridge().BWCnt("3,4");
        page(HOME);
        assertEquals(View.GONE, shell.customerBadge.getVisibility());
    }

    private static void assertBadge(TextView badge, String text) {
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(text, badge.getText().toString());
    }

    /**
     * Three separate triggers hide the bottom menu: the keyboard, the tutorial and an upward swipe
     * in a page that has room to scroll.
     */
    @Test
    public void bottomMenuHidesAndShowsForTheKeyboardTheTutorialAndScrolling() {
        open(new Intent());
        View menu = shell.findViewById(R.id.bottom_main_menu);
        ViewGroup content = shell.findViewById(android.R.id.content);
        // The keyboard detector is taken as the last child of the content view, so the cast fails
        // if another view is added after it.
        KeyboardDetectView keyboard = (KeyboardDetectView) content.getChildAt(content.getChildCount() - 1);

        keyboard.notifyKeyboardShown();
        idle();
        assertEquals(View.GONE, menu.getVisibility());
        keyboard.notifyKeyboardHidden();
        idle();
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The page reports its tutorial through the bridge with "1", and tutorial_close brings the
        // menu back.
        bridge().istutorial("1");
        idle();
        assertEquals(View.GONE, menu.getVisibility());
        bridge().tutorial_close();
        idle();
        assertEquals(View.VISIBLE, menu.getVisibility());

        // At 5000 tall and scrolled to 1000, the page is at neither end, so the swipe direction
        // alone decides.
        PageWebView.contentHeight = 5000; // a long page, seen half way
        page(HOME);
        shell.webView.scrollTo(0, 1000);
        swipe(500, 300); // the finger goes up, the page down
        assertEquals(View.GONE, menu.getVisibility());
        swipe(300, 500);
        assertEquals(View.VISIBLE, menu.getVisibility());
        swipe(500, 300);
        assertEquals(View.GONE, menu.getVisibility());
        // Reaching the bottom shows the menu again with no touch, which overrides the last upward
        // swipe.
        shell.webView.scrollTo(0, 5000);
        idle();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    /**
     * Sends only a move at fromY and an up at toY, with no down event and both times 0; fromY
     * greater than toY is a finger moving up.
     */
    private void swipe(float fromY, float toY) {
        shell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, fromY, 0));
        shell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, toY, 0));
        idle();
    }

    /**
     * With history, the first back runs history.back in the page, returns the selection to home
     * and starts nothing. A second press right after fetches the close banner from the shop and
     * starts PopupBannerActivity with the banner's link.
     */
    @Test
    public void backWalksTheHistoryThenTwiceFetchesTheExitBannerWhoseButtonsActAsMeant() {
        open(new Intent());
        shell.customerButton.performClick();
        back();
        assertTrue(PageWebView.loads.contains("javascript:history.back()"));
        assertTrue(shell.homeButton.isSelected());
        assertNull(started());

        back(); // twice within a second
        // The banner starts only after the shop request returns, so the test waits instead of
        // reading started at once.
        await("exit banner", () -> shadowOf(shell).peekNextStartedActivity() != null);
        Intent bannerIntent = started();
        assertTrue(shop.requests.contains("GET /handler/AppCloseBanner-Start?appclose=colsebanner"));
        assertEquals(PopupBannerActivity.class.getName(), bannerIntent.getComponent().getClassName());
        assertEquals("http://m.shop.example/handler/Event?no=1&tracking=MO_CLOSE_E_LOGOUT", bannerIntent.getStringExtra("bannerUrl"));

        // The three answers differ. Cancel keeps the shown page, the image loads the banner link
        // and leaves the shell running, and OK finishes the shell and kills its process.
        String shown = loaded();
        answerBanner(bannerIntent, R.id.popbanner_cancel_btn);
        assertEquals(shown, loaded());
        answerBanner(bannerIntent, R.id.popbanner_image);
        assertEquals("http://m.shop.example/handler/Event?no=1&tracking=MO_CLOSE_E_LOGOUT", loaded());
        assertFalse(shell.isFinishing());
        answerBanner(bannerIntent, R.id.popbanner_ok_btn);
        assertTrue(shell.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Clears the kill the shadow recorded above.
        ShadowProcess.clearKilledProcesses();
    }

    private void back() {
        // Only the down event is sent, since the shell reacts in onKeyDown.
        shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The banner screen as the user answers it, its result delivered to the shell. */
    private void answerBanner(Intent bannerIntent, int button) {
        // setup runs create, start and resume so the banner's views exist. The code and intent the
        // banner sets on finishing are handed back against the same intent that started it.
        Activity banner = Robolectric.buildActivity(PopupBannerActivity.class, bannerIntent).setup().get();
        banner.findViewById(button).performClick();
        assertTrue(banner.isFinishing());
        shadowOf(shell).receiveResult(bannerIntent, shadowOf(banner).getResultCode(), shadowOf(banner).getResultIntent());
        idle();
    }
}
