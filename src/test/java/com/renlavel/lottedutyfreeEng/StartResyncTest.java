package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The nightly re-sync: the boot sets the restart alarm; its broadcast after midnight syncs the version file. */
@RunWith(RobolectricTestRunner.class)
public class StartResyncTest extends StartSupport {
    /**
     * Captured when JUnit builds the instance for each test, before that test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Puts the phone's local time at hh:mm now (a zone of that offset). */
    static void localTime(int hour, int minute) {
        long day = 24 * 3600000L;
        // Milliseconds to add to UTC so that its time of day reads hour:minute. For example, at
        // 15:00 UTC (54,000,000 ms) with a target of 00:05 (300,000 ms), floorMod(-53,700,000,
        // 86,400,000) gives 32,700,000, about +9:05.
        long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day, day);
        // An offset over half a day becomes the same time a day earlier, so +20 h turns into -4 h;
        // the zone stays within ±12 h and fits an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "phone"));
    }

    @Test
    public void bootSetsTheRestartAlarmAndItResyncsBetweenMidnightAndQuarterPast() throws Exception {
        serveIni("3.1", "MI");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(AppConfig.UPDATE_INTERVAL_MS, alarm.getIntervalMs());
        assertEquals(LocalPushReceiver.RESTART_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());

        localTime(12, 0);
        alarms.fireAlarm(alarm);
        settle();
        // Noon lies outside the window, so the alarm is received but nothing is fetched.
        assertTrue(shop.requests.isEmpty());

        localTime(0, 5);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // the repeating alarm's next time
        settle();
        assertTrue(shop.requests.get(0).startsWith("GET /static-root/mdfs_en_version.ini?timeval="));
        SharedPreferences prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        assertEquals(5, prefs.getInt("msg_keep", 0));
        // The expected date is formatted in the phone zone set above, since SimpleDateFormat takes
        // the default zone when it is built.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs.getString("ini_down_date", ""));
    }

    @Test
    public void versionFilesWithoutMessageDatesOrCountsStillSync() throws Exception {
        serveIni("3.1", "MI");
        File full = new File(root, "static-root/mdfs_en_version.ini"), bare = new File(root, "bare.ini"), counts = new File(root, "counts.ini");
        String ini = new String(Files.readAllBytes(full.toPath()), StandardCharsets.UTF_8);
        // Drops each updateDate line together with its newline; the counts copy below drops the
        // MSG_KEEP and MSG_UPDATE lines the same way.
        Files.write(bare.toPath(), ini.replaceAll("updateDate=.*\n", "").getBytes(StandardCharsets.UTF_8));
        Files.write(counts.toPath(), ini.replaceAll("MSG_(KEEP|UPDATE)=.*\n", "").getBytes(StandardCharsets.UTF_8));
        VersionCheckManager sync = new VersionCheckManager();
        assertEquals(1, sync.syncFromIniFile(bare.getPath(), app).getCode()); // rows kept without dates
        // A second sync of the same file still reports 1.
        assertEquals(1, sync.syncFromIniFile(bare.getPath(), app).getCode());
        assertEquals(1, sync.syncFromIniFile(full.getPath(), app).getCode());
        assertEquals(2, sync.checkUpdateOrSync(counts.getPath(), app, "timer").getCode());
        // The full file gave 5 in the boot test, so 3 here shows that a file without count rows
        // writes a value of its own rather than keeping the earlier one.
        assertEquals(3, app.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("msg_keep", 0));
    }
}
