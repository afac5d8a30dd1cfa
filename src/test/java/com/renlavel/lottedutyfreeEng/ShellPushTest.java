/*
 * These tests cover push consent, the push SDK log-in, the message box and the intents that reach
 * the shell. Answers are stored under c2dmSetTing in the pref file and sent both to the shop's
 * Push-Insert handler and to the SDK state read through device(). Tests seed the pref file or the
 * message database before open, then drive the bridge, client or controller. They check pref
 * values, shop requests, toasts and the SDK state, and they use await where that state changes
 * later.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Push consent, the SDK log-in, the message box in the shell and the intents that reach the shell. */
@RunWith(RobolectricTestRunner.class)
public class ShellPushTest extends ShellTestBase {
    /**
     * Prefix of the shop request that records consent; each check appends the customer id, token
     * and flags.
     */
    private static final String INSERT = "GET /handler/Push-Insert?MBL_APP_ID=29&CUST_ID=";

    /**
     * The preferences file the shell reads and writes its push and log-in state in.
     */
    private SharedPreferences pref() {
        return app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /** The consent popup as the user answers it, its result delivered to the shell. */
    private void answer(Intent ask, int button) {
        // Confirms the ask targets the consent popup before building it. The popup's result code
        // goes back with no data, so the shell decides from the code alone.
        assertEquals(AgreePushPopupActivity.class.getName(), ask.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(AgreePushPopupActivity.class, ask).setup().get();
        popup.findViewById(button).performClick();
        idle();
        shadowOf(shell).receiveResult(ask, shadowOf(popup).getResultCode(), null);
    }

    @Test
    public void consentIsAskedOnTheFirstPageAndEveryAnswerGoesUnderOneKeyToTheSdkAndTheShop() {
        // The SDK set-up must answer "000" before any push state is checked.
        assertEquals("000", certify());
        pref().edit().putString("registration_id", "tok-1").commit();
        open(new Intent());
        // The first page start asks. Another page start or a log-in while the popup shows does not
        // ask again.
        client().onPageStarted(shell.webView, HOME, null);
        Intent ask = started();
        client().onPageStarted(shell.webView, HOME, null); // another page before the answer
        assertNull(started());
        bridge().devicePushToken("cust-7,1"); // the page's log-in while the popup shows
        assertNull(started());

        answer(ask, R.id.alert_push_ok);
        assertEquals("Y", pref().getString("c2dmSetTing", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have opted to receive"));
        // OK sends all three flags as Y, with the token taken from registration_id. A refusal, as
        // below, sends MSG and ADTP as N but keeps INFOR as Y.
        assertHas(shop.requests, INSERT + "cust-7&OS_SCT_CD=A&TKN_NO=tok-1&MSG_RCV_YN=Y&INFOR_MSG_RCV_YN=Y&ADTP_MSG_RCV_YN=Y");
        await("reload", () -> web().getReloadInvocations() == 1);
        client().onPageStarted(shell.webView, HOME, null);
        assertNull(started()); // asked once

        // A different customer id means consent is asked again.
        bridge().devicePushToken("cust-8,1"); // another user is asked again
        answer(started(), R.id.alert_push_cancel);
        assertEquals("N", pref().getString("c2dmSetTing", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have opted out"));
        assertHas(shop.requests, INSERT + "cust-8&OS_SCT_CD=A&TKN_NO=tok-1&MSG_RCV_YN=N&INFOR_MSG_RCV_YN=Y&ADTP_MSG_RCV_YN=N");
        await("refusal at the SDK", () -> "N".equals(device().msgFlag) && web().getReloadInvocations() == 2);

        // the page's own switch reads and writes the same consent
        bridge().setPush("Y");
        // setPush writes the same key the popup does and reaches the SDK. setDevicePush reports it
        // to the page as showPush('1'), and sendPushStatus posts it to the shop for the given
        // customer.
        assertEquals("Y", pref().getString("c2dmSetTing", ""));
        await("consent at the SDK", () -> "Y".equals(device().msgFlag));
        bridge().setDevicePush();
        assertTrue(PageWebView.loads.contains("javascript:showPush('1')"));
        bridge().sendPushStatus("cust-8");
        assertHas(shop.requests, INSERT + "cust-8&OS_SCT_CD=A&TKN_NO=tok-1&MSG_RCV_YN=Y&INFOR_MSG_RCV_YN=Y&ADTP_MSG_RCV_YN=Y");
    }

    @Test
    public void aKnownUserWithSettledConsentIsLoggedInAtTheSdkAndOutAgainOtherwiseAsked() {
        assertEquals("000", certify());
        // The stored userid matches, consent is settled and userflag is N, so the log-in goes to
        // the SDK with flag N and no popup. With userflag Y the same log-in asks instead.
        pref().edit().putString("userid", "cust-7").putString("c2dmSetTing", "N").putString("userflag", "N").commit();
        open(new Intent());
        bridge().devicePushToken("cust-7,1");
        await("log-in", () -> "cust-7".equals(device().custId) && "N".equals(device().msgFlag));
        assertNull(started());
        bridge().setLogoutPMS();
        // The SDK's customer id after setLogoutPMS is the empty string.
        await("log-out", () -> "".equals(device().custId));

        pref().edit().putString("userflag", "Y").commit();
        bridge().devicePushToken("cust-7,1");
        assertEquals(AgreePushPopupActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void messageBoxShowsTheSavedMessagesOpensOneAndDeletesOne() {
        // Opening the helper at version 3 gives the br_msg_history table. MSG holds fields split
        // by |: the title, a link, a label and an optional image.
        SQLiteDatabase db = new DatabaseHelper(app, 3).getWritableDatabase();
        db.execSQL("INSERT INTO br_msg_history (CD, SD, MSG, READ_YN, DEL_YN) VALUES "
                + "('00', '2026-12-01 10:00:00', 'Sale today|http://m.shop.example/handler/Event?no=5|Winter sale', 0, 0), "
                + "('01', '2026-12-02 11:30:00', 'Store event|http://m.shop.example/e|Store|http://images.example/e.png', 0, 0)");
        db.close();
        open(new Intent());
        shell.findViewById(R.id.more_message).performClick();
        assertEquals("file:///android_asset/shopping_notice.html", loaded());
        PageWebView.loads.clear();
        chrome().onProgressChanged(shell.webView, 100);
        assertEquals(Arrays.asList("javascript:clearMsgBox()",
                "javascript:appendMsg('2','01','2026.12.02 11:30','\\u005bStore\\u005d Store event')",
                "javascript:appendMsg('1','00','2026.12.01 10:00','\\u005bOnline shop\\u005d Sale today')"), PageWebView.loads);

        bridge().showDialogMsg("2");
        Intent popup = started();
        assertEquals(MsgboxPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The popup receives the title, the second field as durl and the fourth as iurl, with mt
        // 02 for this row.
        assertEquals("Store event", popup.getStringExtra("msg"));
        assertEquals("02", popup.getStringExtra("mt"));
        assertEquals("http://images.example/e.png", popup.getStringExtra("iurl"));
        assertEquals("http://m.shop.example/e", popup.getStringExtra("durl"));

        // deleteMsg removes a row by id. The next refresh shows only row 1, and once the last row
        // is gone the page gets emptyMsgBox.
        bridge().deleteMsg("2");
        PageWebView.loads.clear();
        chrome().onProgressChanged(shell.webView, 100);
        assertEquals(2, PageWebView.loads.size());
        assertTrue(PageWebView.loads.get(1).startsWith("javascript:appendMsg('1',"));
        bridge().deleteMsg("1");
        chrome().onProgressChanged(shell.webView, 100);
        assertTrue(PageWebView.loads.contains("javascript:emptyMsgBox()"));
        bridge().goHome(); // the page's home button
        idle();
        assertTrue(loaded().startsWith(HOME + "&checkApp=App"));
        assertTrue(shell.homeButton.isSelected());
    }

    @Test
    public void intentsOpenThePopupOrLoadTheirPageAndThePushIdReachesCookiesAndQuery() {
        pref().edit().putString("registration_id", "tok-1").commit();
        open(new Intent());
        // The home URL carries the push id, app version and a store marker as its query, and the
        // same id and version are set as cookies on the shop host.
        assertTrue(loaded().endsWith("&checkApp=App&PhoneType=Android&regId=tok-1&appVer=3.1&maketV=G"));
        String cookies = CookieManager.getInstance().getCookie("http://m.shop.example/");
        assertTrue(cookies, cookies.contains("pushCode=tok-1") && cookies.contains("appVer=3.1"));

        // An intent with push extras starts PopupActivity with those extras passed on, and after
        // idle it loads the intent's url in the shell.
        controller.newIntent(new Intent().putExtra("cd", "00").putExtra("title", "Sale").putExtra("msg", "Today only")
                .putExtra("_id", "4").putExtra("url", "http://m.shop.example/handler/Event?no=9"));
        Intent popup = started();
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Sale", popup.getStringExtra("title"));
        assertEquals("4", popup.getStringExtra("_id"));
        idle();
        assertEquals("http://m.shop.example/handler/Event?no=9", loaded());

        // A direct_url left in the pref file loads on resume and is then reset to the empty
        // string, so it loads only once.
        pref().edit().putString("direct_url", "http://m.shop.example/handler/Event?no=10").commit();
        controller.pause().resume();
        assertEquals("http://m.shop.example/handler/Event?no=10", loaded());
        assertEquals("", pref().getString("direct_url", null));
    }
}
