package com.renlavel.lottedutyfreeEng.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    /** A page 1500 px high drawn at scale 2, i.e. 3000 px of content. */
    static class Page extends CustomWebView {
        Page() {
            super(RuntimeEnvironment.getApplication(), null);
        }

        @Override
        public int getContentHeight() {
            return 1500;
        }

        @Override
        public float getScale() {
            return 2f;
        }
    }

    @Test
    public void bottomIsTheEndOfTheScaledContentAndTheMenuShowsAtTopOrBottom() {
        Page page = new Page();
        final List<Integer> scrolls = new ArrayList<>();
        // Records each new y so the last assert can check that every scroll reached the listener.
        page.setOnScrollListener((x, y, oldX, oldY) -> scrolls.add(y));
        page.setRight(480); // WebView leaves its frame to the browser engine, so it is set here
        page.setBottom(800);

        assertFalse(page.isAtBottom());
        // The menu shows at scroll 0 and at the bottom, but not in between, as at 1000.
        assertTrue(page.shouldShowBottomMenu()); // at the top

        page.scrollTo(0, 1000);
        assertFalse(page.isAtBottom());
        assertFalse(page.shouldShowBottomMenu());

        page.scrollTo(0, 2190); // 10 px short of the end still counts
        assertTrue(page.isAtBottom());
        assertTrue(page.shouldShowBottomMenu());

        // The end is 3000 - 800 = 2200, so 2189 is 11 px short, one past the 10 px allowance.
        page.scrollTo(0, 2189);
        assertFalse(page.isAtBottom());
        assertEquals(List.of(1000, 2190, 2189), scrolls);
    }
}
