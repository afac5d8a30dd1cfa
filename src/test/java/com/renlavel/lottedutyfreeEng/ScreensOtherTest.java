/*
 * Starts screens directly by intent through start(), which sets the component and runs the
 * activity to resumed. Tests then click views, or the latest alert dialog's buttons through
 * press(). Results are checked in the "pref" shared preferences, in the intents the screens start,
 * and in the remote_push rows linked from msgbox.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens nothing in the app starts, started by their intent as a launcher or another app would. */
@RunWith(RobolectricTestRunner.class)
public class ScreensOtherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setComponent changes the caller's intent in place and returns it, so the extras go along
     * unchanged.
     */
    private <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setComponent(new ComponentName(app, type))).setup().get();
    }

    /**
     * Idling after the click lets work the click handler posted to the main thread finish before
     * assertions.
     */
    private static void press(int button) {
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Push and store are checked and login is left unchecked. After the dialog's positive button,
     * push becomes c2dmSetTing "Y", login becomes login_check "N" and store becomes GPSSetTing
     * "Y".
     */
    @Test
    public void settingsSaveTheThreeChoicesAndOpenTheLocationTerms() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        ((CheckBox) settings.findViewById(R.id.push_check)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.store_check)).setChecked(true);
        settings.findViewById(R.id.confirm_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        SharedPreferences prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        assertEquals("Y", prefs.getString(PushTestSupport.PUSH_CONSENT_KEY, ""));
        assertEquals("N", prefs.getString("login_check", ""));
        assertEquals("Y", prefs.getString("GPSSetTing", ""));

        // A new instance reads the prefs back into its checkboxes.
        SettingActivity again = start(SettingActivity.class, new Intent());
        assertTrue(((CheckBox) again.findViewById(R.id.push_check)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.login_check)).isChecked());
        again.findViewById(R.id.location).performClick();
        // The terms screen is started through the activity, so its intent is read from the
        // activity's shadow, not the application's.
        Intent terms = shadowOf(again).getNextStartedActivity();
        assertEquals(LocationTermActivity.class.getName(), terms.getComponent().getClassName());
        LocationTermActivity termsScreen = Robolectric.buildActivity(LocationTermActivity.class, terms).setup().get();
        termsScreen.findViewById(R.id.title_back).performClick();
        assertTrue(termsScreen.isFinishing());
    }

    @Test
    public void typedBarcodeReachesTheShellUnderTheKeysItReads() throws Exception {
        InputBarCodeActivity input = start(InputBarCodeActivity.class, new Intent());
        Object bridge = shadowOf((android.webkit.WebView) input.findViewById(R.id.webView)).getJavascriptInterface("androidbridge");
        ScreensMessageBoxTest.pageCallsOnlyBridgeMethods("barcode.html", bridge);
        ((BarCodeResultHandler) bridge).finishWithBarcode("8801234567893");
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        WebViewActivity shell = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The shell gets the same request code that the scanner integration uses for a scanned
        // result.
        shell.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        // the shell's branch for a typed barcode (WebViewActivity.loadFallbackPage)
        assertEquals("http://www.google.co.kr", shadowOf(shell.webView).getLastLoadedUrl());
    }

    @Test
    public void tutorialPagesThroughItsTwoLayouts() {
        TutorialActivity tutorial = start(TutorialActivity.class, new Intent());
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // Both page texts are children after moving to page 1, since ViewPager keeps the adjacent
        // page by default.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        String pages = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages += ((TextView) pager.getChildAt(i)).getText() + ";";
        }
        assertTrue(pages, pages.contains("Tutorial 1 / 2") && pages.contains("Tutorial 2 / 2"));
    }

    @Test
    public void c2dmDialogShowsThePushAndItsMoveOpensTheLinkAndKeepsThePush() {
        C2DMDialog dialog = start(C2DMDialog.class, new Intent().putExtra("msg", "Hello,.,.,.http://m.shop.example/x"));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(shown).getMessage().toString());
        assertEquals(app.getString(R.string.move), shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive ("move") button views the link with ACTION_VIEW, finishes the dialog and
        // leaves the text saved in remote_push.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://m.shop.example/x", view.getDataString());
        assertTrue(dialog.isFinishing());
        SQLiteDatabase db = new DatabaseHelper(app, 3).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT MSG FROM remote_push p JOIN msgbox b ON b.MIDX = p._id AND b.TYPE = 'remote_push'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Hello", c.getString(0));
        }
        db.close();
    }
}
