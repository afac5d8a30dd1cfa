/*
 * Sets up local state that certification must hand over: a msg_flag the server lacks, queued read
 * and click lists, and API and private logs on the two past days. It then certifies and checks
 * that the key and status are stored and that the flag, reads, clicks and one log upload reach the
 * server. It also checks that the queues are emptied, the log day moves to today and MQTTService
 * gets MQTT.START. Those later steps finish after the certification callback, so they are awaited.
 */
package com.drataro.sdk.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.mqtt.MQTTService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.pms.PmsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceCertTest extends SdkTestSupport {

    @Test
    public void certificationStoresKeysPushesLocalFlagsFlushesQueuesCollectsLogsAndStartsMqtt() throws Exception {
        prefs.putString("msg_flag", "N"); // a local choice the server does not have yet
        PMSUtil.arrayToPrefs(app, "read_list", "m-read");
        PMSUtil.arrayToPrefs(app, "click_list", new JSONObject().put("msgId", "m-click").put("linkSeq", "1"));
        String today = DateUtil.getNowDateMo();
        // Removes the dashes and keeps the first eight characters to get a day in the yyyyMMdd
        // form the logs use.
        String yesterday = DateUtil.getMillisecondsToDate(System.currentTimeMillis() - 86400000L).replace("-", "").substring(0, 8);
        String dayBefore = DateUtil.getMillisecondsToDate(System.currentTimeMillis() - 2 * 86400000L).replace("-", "").substring(0, 8);
        // Marking the last log day as two days back makes both past days due for upload.
        prefs.putString("pref_yesterday", dayBefore);
        // Each day gets one log with flag "A" and one with flag "P", for the same API and the same
        // private text.
        for (String day : new String[] { dayBefore, yesterday }) { // the same API and private log on two days
            for (String flag : new String[] { "A", "P" }) {
                Logs log = new Logs();
                log.date = day;
                log.time = "101010";
                log.logFlag = flag;
                log.api = "loginPms";
                log.param = "{}";
                log.result = "{}";
                log.privateLog = "x";
                PMSDB.getInstance(app).insertLog(log);
            }
        }

        assertEquals("000", certify());

        PmsServer.Device dev = device();
        assertEquals(dev.encKey, PMSUtil.getEncKey(app));
        assertEquals("devicecert_complete", PMSUtil.getDeviceCertStatus(app));
        await("setConfig, reads, clicks and logs on the server", () -> "N".equals(dev.msgFlag)
                && dev.reads.size() == 1 && dev.clicks.size() == 1 && dev.logs.size() == 1);
        assertTrue(dev.reads.get(0).contains("m-read"));
        assertEquals("m-click", dev.clicks.get(0).getString("msgId"));
        JSONObject apiLogs = dev.logs.get(0).getJSONObject("apiLogs"), privateLogs = dev.logs.get(0).getJSONObject("privateLogs");
        // apiLogs is keyed by day, with one entry on each day.
        assertEquals(1, apiLogs.getJSONArray(dayBefore).length());
        assertEquals(1, apiLogs.getJSONArray(yesterday).length());
        assertTrue(privateLogs.getJSONObject(yesterday).has("S"));
        // The same private log on both days gives identical objects, and yesterday's holds the key
        // "S".
        assertEquals(privateLogs.getJSONObject(dayBefore).toString(), privateLogs.getJSONObject(yesterday).toString());
        await("queues cleared, log day moved", () -> "".equals(prefs.getString("read_list"))
                && "".equals(prefs.getString("click_list")) && today.equals(prefs.getString("pref_yesterday")));
        assertTrue(prefs.getBoolean("pref_oneday_log"));
        // The service start is posted after certification, so the test waits for it before reading
        // it.
        await("MQTT service start", () -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MQTTService.class.getName(), started.getComponent().getClassName());
        assertEquals("MQTT.START", started.getAction());
    }
}
