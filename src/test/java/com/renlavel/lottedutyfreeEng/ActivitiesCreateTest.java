/*
 * Builds each activity with Robolectric and drives it through create, start and resume, failing on
 * any exception or a null activity. Most screens get an empty intent. The popup screens get
 * intents filled with the push or banner extra keys instead.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.renlavel.lottedutyfreeEng.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Every activity the manifest declares comes up (create, start, resume) without an exception. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesCreateTest {

    /**
     * Generic over Activity so the loop can pass its classes through asSubclass. The create,
     * start, resume order follows how a screen reaches the foreground.
     */
    private static <T extends Activity> T create(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        T activity = controller.create().start().resume().get();
        assertNotNull(activity);
        return activity;
    }

    @Test
    public void everyDeclaredActivityCanBeCreated() {
        // One intent is reused by three popup screens; every extra is a string, including sd and
        // _id.
        Intent push = new Intent()
                .putExtra("cd", "00").putExtra("title", "Sale").putExtra("durl", "http://m.shop.example/")
                .putExtra("mt", "01").putExtra("msg", "Today only").putExtra("sd", "20261212070000").putExtra("_id", "1");
        // Empty strings give the banner popup both keys to read without a real image or link.
        Intent banner = new Intent().putExtra("bannerImage", "").putExtra("bannerUrl", "");
        Class<?>[] plain = {LotteDutyfreeActivity.class, WebViewActivity.class, AgreePushPopupActivity.class,
                NotiMove.class, C2DMDialog.class, MessageListActivity.class, SettingActivity.class,
                LocationTermActivity.class, InputBarCodeActivity.class, TutorialActivity.class,
                WXEntryActivity.class};
        for (Class<?> type : plain) {
            // asSubclass throws ClassCastException if a non-Activity class is added to the array,
            // so that shows up as a failure rather than a skipped screen.
            create(type.asSubclass(Activity.class), new Intent());
        }
        create(PopupActivity.class, push);
        create(MsgboxPopupActivity.class, push);
        create(TransActivity.class, push);
        create(PopupBannerActivity.class, banner);
        // This popup lives in another package and gets its own extra keys (i, t and the noti
        // fields) rather than the push intent above.
        create(com.drataro.sdk.push.PushPopupActivity.class, new Intent().putExtra("i", "1").putExtra("t", "T")
                .putExtra("notiTitle", "Sale").putExtra("notiMsg", "Today only").putExtra("message", "Today only"));
    }
}
