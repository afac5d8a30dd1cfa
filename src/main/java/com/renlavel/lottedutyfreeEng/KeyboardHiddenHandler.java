/*
 * When the soft keyboard hides, sends message 11 to the UI handler only if KeyboardShownHandler
 * set isReserved. It then clears isSoftKeypadShown.
 */
package com.renlavel.lottedutyfreeEng;

class KeyboardHiddenHandler implements OnKeyboardHiddenListener {

    final WebViewActivity activity;

    KeyboardHiddenHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardHidden() {
        if (activity.isReserved) {
            activity.uiHandler.sendEmptyMessage(11);
        }
        activity.isSoftKeypadShown = false;
    }
}
