/*
 * On scroll, when the WebView wants the bottom menu and no scroll is flagged yet, flags scrolling
 * and, if the menu is hidden and no tutorial is shown, sends message 11.
 */
package com.renlavel.lottedutyfreeEng;

import com.renlavel.lottedutyfreeEng.view.ScrollListener;

class ScrollStateListener implements ScrollListener {

	final WebViewActivity activity;

	ScrollStateListener(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onScroll(int scrollX, int scrollY, int oldX, int oldY) {
		if ( activity.webView.shouldShowBottomMenu() && activity.isScrolling == false ) {
			activity.isScrolling = true;
			// 11: 하단 메뉴 표시
			if ( !activity.isBottomMenuVisible() && activity.isTutorial == false)
				activity.uiHandler.sendEmptyMessage(11);
		}
	}

}
