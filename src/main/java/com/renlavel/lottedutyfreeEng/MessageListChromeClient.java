/*
 * Chrome client for the message-list WebView that shows the page's JavaScript alert and confirm
 * calls as native dialogs and fills the list when a load completes. At progress 100 it reads every
 * non-deleted br_msg_history row, newest first, and calls the page's emptyMsgBox, or clearMsgBox
 * followed by one appendMsg per row.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

class MessageListChromeClient extends WebChromeClient {
    final MessageListActivity activity;

    MessageListChromeClient(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AppLog.debug("msgbox.dev", "MessageListActivity  onCreate  setWebChromeClient  onJsAlert");
        // The dialog is not cancelable, so the JsResult is settled only by the OK button through
        // AlertOkListener.
        new AlertDialog.Builder(activity).setTitle(R.string.dutyfree).setMessage(message).setPositiveButton(android.R.string.ok, new AlertOkListener(this, result)).setCancelable(false).create().show();

        // Returning true tells the WebView the dialog is handled here, so it does not show its
        // own.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AppLog.debug("msgbox.dev", "MessageListActivity  onCreate  setWebChromeClient  onJsConfirm");
        new AlertDialog.Builder(activity).setTitle(R.string.dutyfree).setMessage(message).setPositiveButton(android.R.string.ok, new ConfirmOkListener(this, result)).setCancelable(false).setNegativeButton(android.R.string.cancel, new ConfirmCancelListener(this, result)).setCancelable(false).create().show();

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        AppLog.debug("msgbox.dev", "MessageListActivity  onCreate  setWebChromeClient  onProgressChanged");
        String query;

        if (newProgress == 100) {
            DatabaseHelper dbHelper = new DatabaseHelper(activity.context, 3);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Columns come back as 0 MSG, 1 SD formatted as year.month.day hour:minute, 2 _id, 3
            // CD and 4 DEL_YN, which the index-based getters below rely on.
            query = "SELECT MSG, strftime('%Y.%m.%d %H:%M', SD) DFSD , _id , CD ,DEL_YN " +
                    "FROM br_msg_history " +
                    "WHERE DEL_YN = 0  " +
                    "ORDER BY _id DESC";

            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            int count = cursor.getCount();

            if (count == 0) {
                activity.webView.loadUrl("javascript:emptyMsgBox()");
            } else {
                activity.webView.loadUrl("javascript:clearMsgBox()");

                int rowID = cursor.getInt(0);

                for (int i = 0; i < count; i++) {
                    // Column 2 is the row's _id, passed to the page so later showDialogMsg and
                    // deleteMsg calls can name the row.
                    rowID = cursor.getInt(2);

                    String itemCode = cursor.getString(3);
                    String strDate = cursor.getString(1);
                    String commonMsgBox = "[온라인 샵] ";
                    String partnerMsgBox = "[오프라인 샵] ";

                    String itemMsgBox = "";
                    if (itemCode.equals("00")) {
                        itemMsgBox = commonMsgBox + cursor.getString(0);
                    } else {
                        itemMsgBox = partnerMsgBox + cursor.getString(0);
                    }

                    String delimiter = "\\|";
                    // The split pattern is an escaped '|', and only the part before the first one
                    // is listed; a message Sale|link is shown as the prefix followed by Sale.
                    String[] arItem = itemMsgBox.split(delimiter);
                    // Escape the text so it stays inside the JavaScript string literal
                    String msgText = jsString(arItem[0]);

                    // rowID is an int, so it is inserted without escaping; the three text values
                    // go through jsString.
                    activity.webView.loadUrl("javascript:appendMsg('" + rowID + "','" + jsString(itemCode) + "','" + jsString(strDate) + "','" + msgText + "')");

                    cursor.moveToNext();
                }
            }

            cursor.close();
            db.close();
        }
    }

    /**
     * Escapes a value for a single-quoted JavaScript string in a javascript: URL. '%' is escaped
     * too, because the URL is percent-decoded before the script runs.
     */
    private static String jsString(String s) {
        // Backslash is replaced first so the backslashes added for the other characters are not
        // doubled again; it's becomes it\'s, and a null input becomes the text null through
        // String.valueOf.
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
