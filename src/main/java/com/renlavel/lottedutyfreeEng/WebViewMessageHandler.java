/*
 * Runs activity UI work by message code: 1 selects the home button, 2 refreshes badges from
 * preferences, 3 loads the pending URL, 10 and 11 hide and show the bottom menu.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class WebViewMessageHandler extends Handler {

	final WebViewActivity activity;

	WebViewMessageHandler(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg){
		switch ( msg.what ) {
			case 1:
				activity.homeButton.setSelected(true);
				break;

			case 2:
				activity.prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
				// Badges show only when LoginYN is "Y"; a missing value counts as "N" and hides
				// them.
				if ( "Y".equals ( activity.prefs.getString ( "LoginYN", "N" ) ) ) {
					activity.setBadge ( activity.customerBadge, activity.prefs.getInt ( "customerBadgeCount", 0 ) );
					activity.setBadge ( activity.interestProductBadge, activity.prefs.getInt ( "interstProductBadgeCount", 0 ) );
				} else {
					activity.hideBadges();
				}
				break;
			case 3:
				activity.webView.setWebViewClient(new MyWebClient(activity));	//webViewClient 셋팅
				activity.webView.loadUrl(activity.pendingUrl);
				// The pending URL and the saved direct_url are cleared after loading, so the URL
				// is loaded once.
				activity.pendingUrl = "";
				activity.prefsEditor.putString ( "direct_url", "" );
				activity.prefsEditor.commit();
				break;
			case 10:
				activity.setBottomMenuVisible(false);
				break;

			case 11:
				activity.setBottomMenuVisible(true);
				break;
		}
	}

}
