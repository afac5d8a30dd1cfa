/*
 * Callback that KeyboardDetectView calls when the keyboard goes from hidden to shown.
 */
package com.renlavel.lottedutyfreeEng;

public interface OnKeyboardShownListener
{
    public void onKeyboardShown();
}
