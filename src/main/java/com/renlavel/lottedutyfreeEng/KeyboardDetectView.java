/*
 * Infers whether the soft keyboard is open from this view's own size changes and reports each
 * change of state to an optional listener. On every resize it subtracts the visible frame's top
 * and the view's new height from the display height; a gap over 100 pixels counts as shown, under
 * 100 as hidden. The keyboardShown flag keeps repeated resizes from firing the same callback
 * twice.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

public class KeyboardDetectView extends View
{
    private OnKeyboardShownListener shownListener;
    private OnKeyboardHiddenListener hiddenListener;
    private boolean keyboardShown;

    public KeyboardDetectView(Context context)
    {
        this(context, null);
    }

    public KeyboardDetectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void notifyKeyboardHidden()
    {
        if(hiddenListener != null) hiddenListener.onKeyboardHidden();
    }

    public void notifyKeyboardShown()
    {
        if(shownListener != null) shownListener.onKeyboardShown();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The view's context must be an Activity, or this cast throws.
        final Activity activity = (Activity) getContext();
        final Rect rect = new Rect();
        final Window window = activity.getWindow();
        final View decor = window.getDecorView();
        final int top, keypadHeight;
        decor.getWindowVisibleDisplayFrame(rect);
        top = rect.top;
        // Example: display height 1920, frame top 72 and view height 1000 give 848, so the
        // keyboard counts as shown.
        keypadHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - top - h;
        // A gap of exactly 100 matches neither branch and leaves the state as it was.
        if(keypadHeight > 100 && !keyboardShown) {
            keyboardShown = true;
            notifyKeyboardShown();
        }
        else if(keypadHeight < 100 && keyboardShown) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnHiddenKeyboard(OnKeyboardHiddenListener listener)
    {
        hiddenListener = listener;
    }
    public void setOnShownKeyboard(OnKeyboardShownListener listener)
    {
        shownListener = listener;
    }
}
