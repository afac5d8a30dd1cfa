/*
 * Shows the page's JavaScript alerts and confirms as non-cancelable native dialogs. On each
 * progress update it drives the activity's progress bar and back/forward buttons. When a load
 * reaches 100 on the local notice page, it reads undeleted br_msg_history rows newest first and
 * feeds them to the page through emptyMsgBox, clearMsgBox and appendMsg calls. Every value put
 * inside a JavaScript string literal, apart from the integer id, goes through toJsStringContent.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String msg, JsResult result) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.internet)
                .setMessage(msg)
                .setPositiveButton(R.string.ok,
                        new JsAlertOkListener(this, result))
                .setCancelable(false)
                .create()
                .show();
        // Returning true tells the WebView this client handles the alert, so the JsResult must be
        // settled by JsAlertOkListener. Being non-cancelable, the dialog cannot be closed by
        // back-press with the result unsettled.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String msg, JsResult result) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.internet)
                .setMessage(msg)
                .setPositiveButton(R.string.ok,
                        new JsConfirmOkListener(this, result))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel,
                        new JsConfirmCancelListener(this, result))
                .setCancelable(false)
                .create()
                .show();
        // Returning true makes the WebView wait until JsConfirmOkListener or
        // JsConfirmCancelListener settles the result.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int status) {
        // The bar is made visible on every update and hidden only in the 100 branch; reservedCount
        // is also reset to 0 each time.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.reservedCount = 0;

        // Back and forward button states are refreshed from the WebView history on every progress
        // update.
        if (!activity.webView.canGoBack())
            activity.previousButton.setEnabled(false);
        else
            activity.previousButton.setEnabled(true);

        if (!activity.webView.canGoForward())
            activity.nextButton.setEnabled(false);
        else
            activity.nextButton.setEnabled(true);

        // At 100 the bar is set full and hidden; the final setProgress below then repeats the same
        // value.
        if (status == 100) {
            activity.progressBar.setProgress(status);
            activity.progressBar.setVisibility(View.GONE);
            // The notice page is filled with the stored push message history
            if ("file:///android_asset/shopping_notice.html"
                    .equals(activity.webView.getUrl())) {
                // A new helper and writable database are opened on each full load of the notice
                // page, with 3 passed to the helper.
                DatabaseHelper dbHelper = new DatabaseHelper(activity.context, 3);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Columns by index are 0 MSG, 1 SD formatted by strftime as year.month.day
                // hour:minute, 2 _id, 3 CD and 4 DEL_YN. Only rows with DEL_YN 0 are read, highest
                // _id first.
                Cursor cursor = db
                        .rawQuery(
                                "SELECT MSG, strftime('%Y.%m.%d %H:%M', SD) DFSD , _id , CD ,DEL_YN FROM br_msg_history WHERE DEL_YN = 0  ORDER BY _id DESC",
                                null);
                cursor.moveToFirst();
                // With no rows only emptyMsgBox runs. Otherwise clearMsgBox runs once before the
                // rows are appended one by one.
                if (cursor.getCount() == 0) {
                    activity.webView.loadUrl("javascript:emptyMsgBox()");
                } else {
                    activity.webView.loadUrl("javascript:clearMsgBox()");
                    cursor.getInt(0);
                    // Runs getCount times, reading the current row and advancing with moveToNext
                    // at the end of each pass.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        int idx = cursor.getInt(2);
                        String code = cursor.getString(3);
                        String dateStr = cursor.getString(1);

                        String message;
                        // CD 00 prefixes the message with the online shop label and any other code
                        // uses the offline shop label, each followed by a space.
                        if (code.equals("00"))
                            message = activity.getResources().getString(
                                    R.string.online_shop)
                                    + " " + cursor.getString(0);
                        else
                            message = activity.getResources().getString(
                                    R.string.offline_shop)
                                    + " " + cursor.getString(0);
                        // Only the text before the first | is shown. For example, label plus "
                        // Sale|extra" gives label plus " Sale".
                        String[] msgParts = message.split("\\|");
                        // Escape the text so it stays inside the JavaScript string literal
                        String escapedMsg = toJsStringContent(msgParts[0]);

                        // The _id is an int, so it is inserted as is; code and date are escaped
                        // like the message.
                        activity.webView.loadUrl("javascript:appendMsg('" + idx + "','"
                                + toJsStringContent(code) + "','" + toJsStringContent(dateStr)
                                + "','" + escapedMsg
                                + "')");

                        cursor.moveToNext();
                    }
                }

                // Cursor and database are closed only in this branch, after every row has been
                // sent to the page.
                cursor.close();
                db.close();
            }

        }
        // Runs for every status, so partial progress values also reach the bar.
        activity.progressBar.setProgress(status);
    }

    private static String toJsStringContent(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == ',' || c == ':' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
