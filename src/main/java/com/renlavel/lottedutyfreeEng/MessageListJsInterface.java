/*
 * JavaScript bridge for the message-list page, backed by the local br_msg_history and br_msg
 * tables. showDialogMsg reads one stored message, splits it on '|' and opens MsgboxPopupActivity
 * with the parts and the code name from br_msg. deleteMsg flags a row as deleted rather than
 * removing it, and back, goHome and close only navigate.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.PendingIntent;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

/**
 * Bridge called from the message list page. UI work goes through activity.handler or
 * runOnUiThread, because bridge calls do not run on the main thread.
 */
final class MessageListJsInterface {
    final MessageListActivity activity;

    MessageListJsInterface(MessageListActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void back() {
        AppLog.debug("msgbox.dev", "MessageListActivity  JavaScriptInterface  back()");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void showDialogMsg(String rowID) {
        AppLog.debug("msgbox.dev", "MessageListActivity  JavaScriptInterface  showDialogMsg()");
        String query;
        DatabaseHelper dbHelper = new DatabaseHelper(activity.context, 3);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the date is formatted here, without the time; rowID arrives from the page as a
        // string and is bound as a query parameter.
        query = "SELECT MSG, strftime('%Y.%m.%d', SD) DFSD ,CD FROM br_msg_history where _id = ? ";

        Cursor cursor = db.rawQuery(query, new String[] { rowID });
        cursor.moveToFirst();

        String itemMsg = cursor.getString(0);

        String itemCode = cursor.getString(2);

        String delimiter = "\\|";
        // MSG holds '|'-separated parts: part 0 is sent as the message text and part 1 as durl,
        // and the count of parts decides the title and image.
        String[] arItem = itemMsg.split(delimiter);

        Intent msgBoxIntent = new Intent(activity.context, MsgboxPopupActivity.class);
        msgBoxIntent.putExtra("cd", itemCode);
        msgBoxIntent.putExtra("durl", arItem[1]);

        // Two parts give mt 01 with part 0 as title; three give mt 01, an empty iurl and part 2 as
        // title; any other count gives mt 02 with part 2 as title and part 3 as iurl, so
        // Hi|u|T|img yields mt 02, title T, iurl img.
        if (arItem.length == 2) {
            msgBoxIntent.putExtra("mt", "01");
            msgBoxIntent.putExtra("title", arItem[0]);
        } else if (arItem.length == 3) {
            msgBoxIntent.putExtra("mt", "01");
            msgBoxIntent.putExtra("iurl", "");
            msgBoxIntent.putExtra("title", arItem[2]);
        } else {
            msgBoxIntent.putExtra("mt", "02");
            msgBoxIntent.putExtra("iurl", arItem[3]);
            msgBoxIntent.putExtra("title", arItem[2]);
        }

        String codeNameQuery = "SELECT CDNM FROM br_msg where CD = ?";
        Cursor codeNameCursor = db.rawQuery(codeNameQuery, new String[] { itemCode });
        codeNameCursor.moveToFirst();
        int countCdMsg = codeNameCursor.getCount();

        String cdnmMsg = "";
        // A missing br_msg row and a null CDNM both send an empty cdnm.
        if(countCdMsg == 0) {
            msgBoxIntent.putExtra("cdnm", cdnmMsg);
        } else {
            if(codeNameCursor.getString(0) == null) {
                msgBoxIntent.putExtra("cdnm", "");
            } else {
                msgBoxIntent.putExtra("cdnm", codeNameCursor.getString(0));
            }
        }

        msgBoxIntent.putExtra("msg", arItem[0]);
        msgBoxIntent.putExtra("sd", cursor.getString(1));
        msgBoxIntent.putExtra("_id", -1);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; it is sent straight away, and a
        // CanceledException is only printed.
        PendingIntent pi = PendingIntent.getActivity(activity.context, 0, msgBoxIntent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        cursor.close();
        codeNameCursor.close();

        db.close();
    }

    @JavascriptInterface
    public void goHome() {
        AppLog.debug("msgbox.dev", "MessageListActivity  JavaScriptInterface  goHome()");
        // Code 2 is the home-navigation case in MessageListHandler.
        activity.handler.sendMessage(Message.obtain(activity.handler, 2));
    }

    @JavascriptInterface
    public void deleteMsg(String rowID) {
        AppLog.debug("msgbox.dev", "MessageListActivity  JavaScriptInterface  deleteMsg()");
        DatabaseHelper dbHelper = new DatabaseHelper(activity.context, 3);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // This is a soft delete: DEL_YN = 1 hides the row from the list query, which keeps only
        // rows with DEL_YN = 0.
        String query = "UPDATE br_msg_history SET DEL_YN = 1 WHERE _id=?";
        db.execSQL(query, new Object[] { rowID });
        db.close();
    }

    @JavascriptInterface
    public void close() {
        AppLog.debug("msgbox.dev", "MessageListActivity  JavaScriptInterface  close()");
        activity.handler.sendMessage(Message.obtain(activity.handler, 1));
    }
}
