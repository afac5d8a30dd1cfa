/*
 * Hosts a local HTML message list in a WebView with JavaScript enabled and a bridge registered as
 * androidbridge. When a new intent brings a usable url, the activity stores it as direct_url,
 * clears isAlreadyStart, hands off to WebViewActivity and finishes itself. Pause and resume write
 * isAlreadyStart as N and an empty string, and resume also reloads the page.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

public class MessageListActivity extends Activity {
	
	WebView webView;
	Context context;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/** The handler. */
	public Handler handler = new MessageListHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug("hong.gildong", "MessageListActivity  onCreate()");
		overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
		
		context = this;
		prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagelist_activity);
		
		webView = (WebView) findViewById(R.id.message_webview);
	    webView.setWebChromeClient(new MessageListChromeClient(this));
	    webView.getSettings().setJavaScriptEnabled(true);
	    // The page's scripts reach MessageListJsInterface under the name androidbridge, which only
	    // works because JavaScript was enabled on the line above.
	    webView.addJavascriptInterface(new MessageListJsInterface(this), "androidbridge");
	    webView.loadUrl("file:///android_asset/shopping_notice.html");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.debug("hong.gildong", "MessageListActivity  onNewIntent()");
		webView = (WebView) findViewById(R.id.message_webview);
		
		String msg_url = intent.getStringExtra("url");
		if (msg_url == null || msg_url.equals("") || msg_url.equals("00") || msg_url.equals("http://")) {
			return;
		}else {
			webView.setWebViewClient(new MessageListWebClient(this));
			Intent startIntent = new Intent(this, WebViewActivity.class);			
			startIntent.putExtra("url", msg_url);						
			// CLEAR_TOP with SINGLE_TOP reuses a WebViewActivity already in the task, dropping the
			// screens above it, instead of creating a second instance.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			prefsEditor.putString("isAlreadyStart", "");
			prefsEditor.putString("direct_url", msg_url);
			// commit stores direct_url and the cleared start flag synchronously, before the
			// hand-off starts.
			prefsEditor.commit();
			
			startActivity(startIntent);
			

			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.top_up, R.anim.top_down);
	}

	@Override
	protected void onPause() {
		super.onPause();
		prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString("isAlreadyStart", "N");
		prefsEditor.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes the list each time the screen returns to the front. webView is always set,
		// because onCreate runs before the first onResume.
		webView.reload();
		
		prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString("isAlreadyStart", "");
		prefsEditor.commit();
	}
}
