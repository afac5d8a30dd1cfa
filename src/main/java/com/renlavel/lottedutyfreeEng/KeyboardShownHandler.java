/*
 * When the soft keyboard shows, sends message 10 at once and sets isReserved only if the bottom
 * menu is visible. This makes KeyboardHiddenHandler send message 11 later. It then sets
 * isSoftKeypadShown.
 */
package com.renlavel.lottedutyfreeEng;

class KeyboardShownHandler implements OnKeyboardShownListener {

    final WebViewActivity activity;

    KeyboardShownHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown() {
        if (activity.isBottomMenuVisible()) {
            activity.uiHandler.sendEmptyMessageDelayed(10, 0L);
            activity.isReserved = true;
        } else {
            activity.isReserved = false;
        }
        activity.isSoftKeypadShown = true;
    }
}
