/*
 * Pulls, reads, clicks and fetches the broker key for a certified device. The server pushes two
 * messages, and NewMsg fetches them into PMSDB and records the highest userMsgId. A third message
 * with an empty expiry date is fetched from that point on. ReadMsg and ClickMsg are then checked
 * on both sides, and GetSignKey stores the server's broker certificate and password in prefs.
 */
package com.drataro.sdk.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.db.PMSDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageRequestsTest extends SdkTestSupport {

    @Test
    public void inboxPullReadClickAndSignKey() throws Exception {
        assertEquals("000", certify());
        // push returns the pushed JSON; its "push" object's "i" is the message id used later.
        String msgId = server.push(APP_KEY, "Sale", "first", "T", null).getJSONObject("push").getString("i");
        server.push(APP_KEY, "Sale", "second", "T", null);
        PMSDB db = PMSDB.getInstance(app);

        assertEquals("000", call(cb -> new NewMsg(app).request("N", "-1", "", "1", "50", cb)));
        assertEquals(2, db.selectNewMsgCnt());
        assertNotNull(db.selectMsgGrp("1"));
        assertEquals("first", db.selectMsgWhereMsgId(msgId).pushMsg);
        // Two messages fetched make the highest userMsgId "2", which the next pull passes as its
        // starting id.
        assertEquals("2", prefs.getString("max_user_msg_id"));
        server.push(APP_KEY, "Sale", "third", "T", null);
        // Index 2 is the third message; clearing its expiry checks that a pull still succeeds
        // without one.
        device().inbox.get(2).put("expireDate", ""); // a message without an expiry date
        assertEquals("000", call(cb -> new NewMsg(app).request("N", "2", "", "1", "50", cb)));

        // With these arguments no unread rows remain locally, and the server marks its second
        // inbox entry read.
        assertEquals("000", call(cb -> new ReadMsg(app).request("1", "1", "2", cb)));
        assertEquals(0, db.selectNewMsgCnt());
        assertEquals("Y", device().inbox.get(1).getString("readYn"));

        JSONArray clicks = new JSONArray().put(new JSONObject().put("msgId", msgId).put("linkSeq", "2"));
        assertEquals("000", call(cb -> new ClickMsg(app).request(msgId, clicks, cb)));
        // The linkSeq given in the click list reaches the server unchanged.
        assertEquals("2", device().clicks.get(0).getString("linkSeq"));

        server.signKey = "broker-cert";
        server.signPw = "broker-pw";
        assertEquals("000", call(cb -> new GetSignKey(app).request("", cb)));
        assertEquals("broker-cert", prefs.getString("ssl_sign_key"));
        assertEquals("broker-pw", prefs.getString("ssl_sign_pass"));
    }
}
