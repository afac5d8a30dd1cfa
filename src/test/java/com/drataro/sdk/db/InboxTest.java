/*
 * Fills PMSDB with three messages in groups 7 and 9, the third already expired, then exercises
 * PMS's inbox calls. These cover the expiry sweep, removal of empty groups, lookups, the unread
 * count on a bound badge TextView, marking a message read and deleting one. The badge is refreshed
 * through the requery broadcast.
 */
package com.drataro.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drataro.sdk.PMS;
import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.bean.Msg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InboxTest extends SdkTestSupport {

    /**
     * Builds a message whose ids and date come from userMsgId: "1" gives msgId "101" and regDate
     * "20261211000000".
     */
    private static Msg msg(String userMsgId, String grp, String expire) throws Exception {
        return new Msg(new JSONObject().put("userMsgId", userMsgId).put("msgId", "10" + userMsgId).put("msgGrpCd", grp)
                .put("msgGrpNm", "g" + grp).put("msgType", "T").put("readYn", "N").put("expireDate", expire)
                .put("regDate", "2026121" + userMsgId + "000000"));
    }

    @Test
    public void groupsUnreadCountReadDeleteExpiryAndBadge() throws Exception {
        PMS pms = PMS.getInstance(app);
        PMSDB db = PMSDB.getInstance(app);
        Msg[] msgs = { msg("1", "7", "29991231000000"), msg("2", "7", "29991231000000"), msg("3", "9", "20000101000000") };
        for (Msg m : msgs) {
            db.insertMsg(m);
        }
        // Groups are registered from messages 2 and 3 only, which still covers both groups 7 and
        // 9.
        db.insertMsgGrp(msgs[1]);
        db.insertMsgGrp(msgs[2]);
        // Message 3 expired in 2000 and is deleted, leaving group 9 empty for deleteEmptyMsgGrp to
        // remove, so one group remains.
        pms.deleteExpireMsg();
        pms.deleteEmptyMsgGrp();
        assertNull(pms.selectMsg("3"));
        assertNotNull(pms.selectMsgWhereMsgId("101"));
        assertEquals(1, pms.selectMsgGrpList().getCount());
        assertEquals(2, pms.selectMsgList("7").getCount());

        TextView badge = new TextView(app);
        pms.bindBadge(badge);
        // The badge update is posted to the main looper; idling runs it, showing the two unread
        // messages of group 7.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", badge.getText().toString());

        // updateReadMsg returns the number of rows changed.
        assertEquals(1, pms.updateReadMsg("1", "7", "1")); // message 1 of group 7
        assertEquals(1, pms.selectNewMsgCnt());
        pms.deleteMsg("2");
        // The requery broadcast makes the badge recount; with no unread messages left it shows "0"
        // and is hidden.
        app.sendBroadcast(new Intent("com.drataro.sdk.requery"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", badge.getText().toString());
    }
}
