package com.renlavel.lottedutyfreeEng.view;

/** Told of each scroll of a CustomWebView. */
public interface ScrollListener {
    /**
     * Offsets are in pixels. A growing scrollY means the page moved toward its end.
     */
    void onScroll(int scrollX, int scrollY, int oldX, int oldY);
}
