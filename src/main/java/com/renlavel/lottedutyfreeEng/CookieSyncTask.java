/*
 * Runnable that strips selected cookies from the shop host's WebView cookie store. It reads the
 * host's cookie string, wipes every stored cookie, writes back each piece whose name is not in
 * AppConstants.LOGIN_CLEAR_KEYS, syncs, waits briefly and logs what remains. If the host has no
 * cookies, nothing is changed.
 */
package com.renlavel.lottedutyfreeEng;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renlavel.lottedutyfreeEng.constants.AppConstants;
import com.renlavel.lottedutyfreeEng.notify.AppLog;

class CookieSyncTask implements Runnable {
    final LotteDutyfreeActivity activity;

    CookieSyncTask(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run () {
        final CookieManager cookieManager = CookieManager.getInstance();

        String cookieString = cookieManager.getCookie("m.shop.example");

        if (cookieString != null) {
            String[] cookies = cookieString.split(" ");

            // removeAllCookie clears cookies for every host, not only this one, and only pieces
            // read from this host are written back.
            cookieManager.removeAllCookie();

            // Re-set every cookie except the ones listed for removal
            for (int i = 0; i < cookies.length; i++) {
                // The name is the text before the first '='; for a piece such as sid=abc; the name
                // is sid.
                String item = (cookies[i].substring(0, cookies[i].indexOf("=")));

                if (!AppConstants.LOGIN_CLEAR_KEYS.contains(item)) {
                    AppLog.verbose("LotteDutyfreeActivity", "포함 : " + item);
                    cookieManager.setCookie("m.shop.example", cookies[i]);
                } else {
                    AppLog.verbose("LotteDutyfreeActivity", "미포함 : " + item);
                }
            }

            CookieSyncManager.getInstance().sync();

            try {
                // The half-second pause gives the sync time to take effect before the store is
                // read back for logging.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                AppLog.error(e);
            }

            String cookieStringConfirm = cookieManager.getCookie("m.shop.example");
            if (cookieStringConfirm != null) {
                String[] cookiesConfirm = cookieStringConfirm.split(" ");

                for (int i = 0; i < cookiesConfirm.length; i++) {
                    AppLog.verbose("LotteDutyfreeActivity", "수정 : " + cookiesConfirm[i]);
                }
            }
        }
    }
}
