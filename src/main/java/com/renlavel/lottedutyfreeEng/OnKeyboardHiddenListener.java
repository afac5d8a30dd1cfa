/*
 * Callback that KeyboardDetectView calls when the keyboard goes from shown to hidden.
 */
package com.renlavel.lottedutyfreeEng;

public interface OnKeyboardHiddenListener
{
    public void onKeyboardHidden();
}
