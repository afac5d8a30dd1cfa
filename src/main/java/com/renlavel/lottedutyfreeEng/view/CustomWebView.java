package com.renlavel.lottedutyfreeEng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The shop's WebView: tells a ScrollListener of its scrolls and knows when the page is at its top or bottom. */
public class CustomWebView extends WebView {

    /** Pixels short of the page's end that still count as its bottom. */
    static final int BOTTOM_SLOP = 10;

    private ScrollListener scrollListener;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    /** Whether the bottom of the view reaches the end of the page's drawn content. */
    @SuppressWarnings("deprecation")
    public boolean isAtBottom() {
        // getContentHeight is in page units. Scaling turns it into view pixels, for example 2000
        // at scale 1.5 is 3000.
        int contentHeight = (int) Math.floor(getContentHeight() * getScale());
        // With a view 800 high and content of 3000, any scrollY of 2190 or more counts, since 2190
        // + 800 reaches 3000 - 10.
        return getScrollY() + getHeight() >= contentHeight - BOTTOM_SLOP;
    }

    /** The bottom menu comes back at the page's top and at its bottom. */
    public boolean shouldShowBottomMenu() {
        // "<= 0" also catches an overscroll above the top.
        return getScrollY() <= 0 || isAtBottom();
    }
}
