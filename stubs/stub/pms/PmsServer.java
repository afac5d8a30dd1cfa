// Stand-in for the push message server (the SDK's msg-api and its MQTT sender), not the real server.
package stub.pms;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.security.SA2Dec;
import com.drataro.sdk.common.security.SA2Enc;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * POST {base}/{api} with form field d. deviceCert.m: d = SA2Enc(params, default key); other apis:
 * d = SA2Enc({"id": appUserId, "data": SA2Enc(params, encKey)}, default key). Answers JSON with code/msg
 * and the api's fields, encrypted with the same key; errors go back plain. Devices, keys, flags, inbox,
 * reads, clicks and logs are kept per device. push() stores a message in each device's inbox of the app
 * and publishes it to the broker on topic = app key; POST /admin/push (appKey, title, text, type, message)
 * does the same over HTTP.
 */
public class PmsServer {
    public static final long SESSION_MS = 30 * 60 * 1000L;

    public static class Device {
        public String appUserId, appKey, identity, encKey, custId = "", loginState = "N";
        public String msgFlag = "Y", notiFlag = "Y", mktFlag = "Y", infoFlag = "Y";
        public volatile long lastCall;
        /** A sessionErrorTest ended the session; the one the re-certification begins answers it 000. */
        volatile boolean sessionErrorSent;
        public final List<JSONObject> inbox = new CopyOnWriteArrayList<>();
        public final List<String> reads = new CopyOnWriteArrayList<>();
        public final List<JSONObject> clicks = new CopyOnWriteArrayList<>();
        public final List<JSONObject> logs = new CopyOnWriteArrayList<>();
        long nextUserMsgId = 1;
    }

    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** "api code" of each call, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public String apiLogFlag = "Y", privateLogFlag = "Y", privateFlag = "Y", privateProtocol = "T";
    public String signKey = "", signPw = "";
    private final String brokerUrl;
    private final AtomicLong msgIds = new AtomicLong(System.currentTimeMillis() / 1000);
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    public PmsServer(int port, String brokerUrl) throws IOException {
        this.brokerUrl = brokerUrl;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public PmsServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18092;
        String broker = args.length > 1 ? args[1] : "tcp://127.0.0.1:1883";
        new PmsServer(port, broker).start();
        System.out.println("PMS stand-in on http://127.0.0.1:" + port + "/msg-api/, broker " + broker);
    }

    private static String now(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static JSONObject result(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String api = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject reply;
        String key = null;
        try {
            String d = form.get("d");
            String outer = d == null ? null : SA2Dec.decrypt(d, IPMSConsts.DEFAULT_ENC_KEY);
            if (path.startsWith("/admin/push")) {
                reply = push(form.get("appKey"), form.get("title"), form.get("text"), form.getOrDefault("type", "T"), form.get("message"));
            } else if (outer == null) {
                reply = result(IPMSConsts.CODE_DECRPYT_FAIL, "decrypt fail");
            } else if ("deviceCert.m".equals(api)) {
                reply = deviceCert(new JSONObject(outer));
                key = IPMSConsts.DEFAULT_ENC_KEY;
            } else {
                JSONObject envelope = new JSONObject(outer);
                Device dev = devices.get(envelope.getString("id"));
                String inner = dev == null ? null : SA2Dec.decrypt(envelope.getString("data"), dev.encKey);
                if (dev == null || System.currentTimeMillis() - dev.lastCall > SESSION_MS || "sessionErrorTest.m".equals(api) && !dev.sessionErrorSent) {
                    if (dev != null) dev.sessionErrorSent = "sessionErrorTest.m".equals(api);
                    reply = result(IPMSConsts.CODE_WRONG_SESSION, "session expired");
                } else if (inner == null) {
                    reply = result(IPMSConsts.CODE_DECRPYT_FAIL, "decrypt fail");
                } else {
                    dev.lastCall = System.currentTimeMillis();
                    reply = api(dev, api, new JSONObject(inner));
                    key = dev.encKey;
                }
            }
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply = result(IPMSConsts.CODE_PARSING_JSON_ERROR, String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
        }
        calls.add(api + " " + reply.optString("code"));
        byte[] out = (key == null ? reply.toString() : SA2Enc.encode(reply.toString(), key)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private int unread(Device dev) {
        int n = 0;
        for (JSONObject m : dev.inbox) {
            n += "N".equals(m.optString("readYn")) ? 1 : 0;
        }
        return n;
    }

    private JSONObject flags(Device dev, JSONObject o) throws JSONException {
        return o.put("msgFlag", dev.msgFlag).put("notiFlag", dev.notiFlag).put("mktFlag", dev.mktFlag).put("infoFlag", dev.infoFlag);
    }

    private JSONObject deviceCert(JSONObject p) throws JSONException {
        String identity = p.getString("appKey") + "|" + p.optString("uuid") + "|" + p.optString("pushToken") + "|" + p.optString("device");
        Device dev = null;
        for (Device known : devices.values()) {
            if (known.identity.equals(identity)) {
                dev = known;
            }
        }
        if (dev == null) {
            dev = new Device();
            dev.identity = identity;
            dev.appKey = p.getString("appKey");
            dev.appUserId = "pms" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            devices.put(dev.appUserId, dev);
        }
        dev.encKey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        dev.custId = p.optString("custId");
        dev.lastCall = System.currentTimeMillis();
        return flags(dev, result(IPMSConsts.CODE_SUCCESS, "ok")).put("appUserId", dev.appUserId).put("encKey", dev.encKey)
                .put("collectApiLogFlag", apiLogFlag).put("collectPrivateLogFlag", privateLogFlag)
                .put("newMsgCnt", String.valueOf(unread(dev))).put("privateFlag", privateFlag).put("privateProtocol", privateProtocol);
    }

    private JSONObject api(Device dev, String api, JSONObject p) throws JSONException {
        JSONObject ok = result(IPMSConsts.CODE_SUCCESS, "ok");
        switch (api) {
        case "loginPms.m":
            dev.custId = p.optString("custId");
            dev.loginState = "Y";
            return flags(dev, ok);
        case "logoutPms.m":
            dev.custId = "";
            dev.loginState = "N";
            return flags(dev, ok);
        case "setConfig.m":
            dev.msgFlag = p.getString("msgFlag");
            dev.notiFlag = p.getString("notiFlag");
            dev.mktFlag = p.getString("mktFlag");
            dev.infoFlag = p.getString("infoFlag");
            dev.loginState = p.optString("loginState");
            return flags(dev, ok);
        case "readMsg.m":
            for (JSONObject m : dev.inbox) {
                long id = m.getLong("userMsgId");
                boolean read = p.has("msgGrpCd") && p.getString("msgGrpCd").equals(m.getString("msgGrpCd"))
                        && id >= p.getLong("firstUserMsgId") && id <= p.getLong("lastUserMsgId");
                read |= contains(p.optJSONArray("userMsgIds"), m.getString("userMsgId"))
                        || contains(p.optJSONArray("msgIds"), m.getString("msgId"));
                if (read) {
                    m.put("readYn", "Y");
                }
            }
            dev.reads.add(p.toString());
            return ok;
        case "clickMsg.m":
            JSONArray clicks = p.getJSONArray("clicks");
            for (int i = 0; i < clicks.length(); i++) {
                dev.clicks.add(clicks.getJSONObject(i));
            }
            return ok;
        case "getSignKey.m":
            return dev.appKey.equals(p.optString("appKey")) ? ok.put("signKey", signKey).put("signPw", signPw) : result(IPMSConsts.CODE_WRONG_PARAM, "wrong appKey");
        case "collectLog.m":
            dev.logs.add(p);
            return ok;
        case "newMsg.m":
            return newMsg(dev, p, ok);
        case "sessionErrorTest.m":
            dev.sessionErrorSent = false;
            return ok;
        default:
            return result(IPMSConsts.CODE_API_INVALID, "api invalid");
        }
    }

    private static boolean contains(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (id.equals(ids.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject newMsg(Device dev, JSONObject p, JSONObject ok) throws JSONException {
        long req = Long.parseLong(p.optString("reqUserMsgId", "-1"));
        boolean prev = "P".equals(p.optString("type"));
        String grp = p.optString("msgGrpCd");
        JSONObject page = p.getJSONObject("pageInfo");
        int row = page.getInt("row"), from = (page.getInt("page") - 1) * row;
        long max = req;
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject m : dev.inbox) {
            long id = m.getLong("userMsgId");
            max = Math.max(max, id);
            if ((prev ? id < req : id > req) && (grp.isEmpty() || grp.equals(m.getString("msgGrpCd")))) {
                hits.add(m);
            }
        }
        JSONArray msgs = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + row); i++) {
            msgs.put(hits.get(i));
        }
        return ok.put("maxUserMsgId", String.valueOf(max)).put("msgs", msgs);
    }

    /** Stores the message for every device of the app and publishes it on topic appKey. */
    public JSONObject push(String appKey, String title, String text, String type, String message) throws Exception {
        long now = System.currentTimeMillis();
        String msgId = String.valueOf(msgIds.incrementAndGet());
        for (Device dev : devices.values()) {
            if (dev.appKey.equals(appKey)) {
                dev.inbox.add(new JSONObject().put("userMsgId", String.valueOf(dev.nextUserMsgId++)).put("msgGrpNm", "Push")
                        .put("msgGrpCd", "1").put("msgId", msgId).put("pushTitle", title).put("pushMsg", text)
                        .put("msgText", message == null ? text : message).put("msgType", type).put("readYn", "N")
                        .put("regDate", now("yyyyMMddHHmmss", now)).put("expireDate", now("yyyyMMddHHmmss", now + 30L * 86400000)));
            }
        }
        JSONObject payload = new JSONObject().put("i", msgId).put("notiTitle", title).put("notiMsg", text).put("t", type)
                .put("d", new JSONObject().toString()); // the app's data: no link
        if (message != null) {
            payload.put("message", message);
        }
        MqttClient client = new MqttClient(brokerUrl, "pms-sender-" + msgId, new MemoryPersistence());
        client.connect();
        client.publish(appKey, new MqttMessage(payload.toString().getBytes(StandardCharsets.UTF_8)));
        client.disconnect();
        client.close();
        return result(IPMSConsts.CODE_SUCCESS, "ok").put("push", payload);
    }
}
