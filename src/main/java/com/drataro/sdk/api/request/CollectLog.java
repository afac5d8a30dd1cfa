/*
 * Gathers stored API and private log rows day by day from a start date and packs them into one
 * JSON request for collectLog.m. On success it deletes the sent days from the local database.
 * request builds the parameters first and sends nothing when getParam yields null. The success
 * step moves pref_yesterday to today and sets pref_oneday_log, which the device certification flow
 * reads to decide whether to collect again. The api_log_flag and private_log_flag preferences
 * decide which rows add content.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.common.util.DateUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectLog extends BaseRequest {
    public CollectLog(Context context) {
        super(context);
    }

    /**
     * Returns the key with the largest value, or an empty string for an empty map. The test is <=
     * and max starts at 0, so a value of 0 still picks its key, and equal values go to whichever
     * key the HashMap visits last. Negative values are never picked. Example: {a=5, b=9} gives b.
     */
    private String getMaxTime(HashMap<String, Long> map) {
        String maxTime = "";
        long max = 0, val = 0;
        for (String key: map.keySet()) {
            val = map.get(key);
            if (max <= val) {
                max = val;
                maxTime = key;
            }
        }
        return maxTime;
    }

    @Override
    final boolean requiredResultProc(JSONObject result) {
        try {
            String lastDate = mPrefs.getString("pref_yesterday");
            long days = DateUtil.diffOfDate(lastDate, DateUtil.getNowDateMo());
            for(int i=0;i<days;i++) {
                mDB.deleteLog(lastDate);
                lastDate = DateUtil.getTomorrowDate(lastDate);
            }
            mPrefs.putString("pref_yesterday", DateUtil.getNowDateMo());
            mPrefs.putBoolean("pref_oneday_log", true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the larger of the stored and new value for a key: with 30 stored, 20 leaves 30 and 45
     * replaces it.
     */
    private void setHashMapDate( HashMap<String, Long> map, long date, String key ) {
        if(map.containsKey(key)) {
            long nDate = map.get(key);
            if(date < nDate)
                date = nDate;
        }
        map.put(key,date); 
    }

    /**
     * Runs two passes over the same diffDays days from startDate, the first for API rows under
     * apiLogs and the second for private rows under privateLogs. Returns null when no cursor in
     * either pass yields a row, which includes a diffDays of 0 or less. A row still sets flag when
     * its type's preference is not Y, even though it adds nothing.
     */
    public JSONObject getParam(String startDate) {
        JSONObject param = null;
        try {
            String date = "";
            HashMap<String, Long> mMaxTime = new HashMap<String, Long>();
            param = new JSONObject();
            JSONObject logs = null;
            JSONObject item = null;
            String logTime_org = "000000";
            String logHour_org = "00";
            String logTime_new = "";
            String logFlag_org = "-1";
            String logFlag_new = "";
            Cursor c = null;
            Boolean flag = false;
            long collectTime = 0;
            String nowDate = DateUtil.getNowDateMo();
            long diffDays = DateUtil.diffOfDate(startDate, nowDate); 
            int logCnt = 0;
            for(int i=0; i<2; i++) {
                date = startDate;
                logs = new JSONObject();
                item = new JSONObject();
                JSONArray items = new JSONArray();
                StringBuilder text = new StringBuilder(1024);
                StringBuilder time = new StringBuilder(1024);
                logTime_new = "";
                logCnt = 0;
                logTime_org = "000000";
                logHour_org = "00";
                logFlag_org = "-1";
                for(int k=0; k<diffDays; k++) {
                    if( i == 0 ) {
                        c = mDB.selectLog("A", date);
                        logFlag_new = "apiLogs";
                    } else if( i == 1 ) {
                        c = mDB.selectLog("P", date);
                        logFlag_new = "privateLogs";
                    }
                    while(c.moveToNext()) {
                        flag = true;
                        Logs logData = new Logs(c);
                        if("A".equals(logData.logFlag) && "Y".equals(mPrefs.getString("api_log_flag"))) {
                            item.put("time", logData.time);
                            item.put("api", logData.api);
                            item.put("param", logData.param);
                            item.put("result", logData.result);
                            items.put(item);
                            item = new JSONObject();
                        } else if( "P".equals(logData.logFlag) && "Y".equals(mPrefs.getString("private_log_flag")) ) {
                            logTime_new = logData.time;
                            // private logs are grouped by the hour part of the log time
                            String logTimeCut = logTime_new.substring(0, 2);
                            // The gap between the previous and current row times, computed by
                            // DateUtil.diffOfTime, is credited to the previous row's private log
                            // value, so each hour's entry in S names the value followed by the
                            // longest gap.
                            collectTime = DateUtil.diffOfTime(logTime_org, logTime_new, date);
                            if(logTimeCut.equals(logHour_org)) {
                                text.append(logData.privateLog);
                                // Within an hour, no gap is recorded while no earlier row has set
                                // logFlag_org.
                                if(!logFlag_org.equals("-1"))
                                    setHashMapDate(mMaxTime, collectTime, logFlag_org);
                            } else {
                                // An hour change closes the previous hour. Its text is cut to the
                                // last 10 characters, so abcdefghijkl becomes cdefghijkl, and
                                // stored under the previous hour key. Its longest-gap key is
                                // appended to time with a | separator, and the new row starts the
                                // next hour's text.
                                String value = text.toString();
                                if( value.length() >= 10 )
                                    value = value.substring(value.length()-10, value.length());
                                setHashMapDate(mMaxTime, collectTime, logFlag_org);
                                item.put(logHour_org, value);
                                text.delete(0, text.length());
                                text.append(logData.privateLog);
                                time.append(getMaxTime(mMaxTime)+"|");
                                mMaxTime.clear();
                            }
                            // When logCnt equals the cursor's count minus one, the buffered text,
                            // cut to 10 characters, goes under logHour_org. S gets the joined keys
                            // without the final |, so x|y| becomes x|y.
                            if((c.getCount()-1) == logCnt) {
                                String value = text.toString();
                                if( value.length() >= 10 )
                                    value = value.substring(value.length()-10, value.length());
                                time.append(getMaxTime(mMaxTime)+"|");
                                item.put(logHour_org, value);
                                item.put("S", time.toString().substring(0, time.length()-1));
                            }
                            logFlag_org = logData.privateLog;
                            logCnt++;
                            logHour_org = logTimeCut;
                            logTime_org = logTime_new;
                        }
                    }
                    c.close();
                    // API logs are stored per date as an array; private logs as an object keyed by
                    // hour. A new array or object, and for private logs a fresh grouping state, is
                    // started for the next day.
                    if( i == 0 ) {
                        logs.put(date, items);
                        items = new JSONArray();
                        date = DateUtil.getTomorrowDate(date);
                    } else if( i == 1 ) {
                        logs.put(date, item);
                        item = new JSONObject();
                        text.delete(0, text.length());
                        time.delete(0, time.length());
                        mMaxTime.clear();
                        logCnt = 0;
                        logTime_org = "000000";
                        logHour_org = "00";
                        logFlag_org = "-1";
                        date = DateUtil.getTomorrowDate(date);
                    }
                }
                param.put(logFlag_new, logs);
            }
            if(!flag) {
                param = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * The callback runs only when a request is sent, so a null parameter object or an exception
     * leaves it uncalled. On success the deletion step runs before the callback sees the result.
     */
    public void request(String startDate, final APICallback callback) {
        try {
            JSONObject param = getParam(startDate);
            if (param != null) {
                apiManager.call("collectLog.m", param, new APICallback() {
                    public void response(String code, JSONObject result) {
                        if (CODE_SUCCESS.equals(code)) {
                            requiredResultProc(result);
                        }
                        if (callback != null) {
                            callback.response(code, result);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
