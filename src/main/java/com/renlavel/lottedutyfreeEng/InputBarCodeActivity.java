/*
 * Hosts the bundled barcode.html asset in a WebView with JavaScript on, and exposes a
 * BarCodeResultHandler to the page under the name "androidbridge". Back finishes the activity with
 * a right-out exit animation and no enter animation.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class InputBarCodeActivity extends Activity {

	private static final int requestCode = 10;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_barcode);

		webView = (WebView) this.findViewById(R.id.webView);
		// JavaScript must be on before the bridge is added and the page loaded, or the page cannot
		// call the handler.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new BarCodeResultHandler(this), "androidbridge");
		webView.loadUrl("file:///android_asset/barcode.html");
	}

	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(0, R.anim.right_out);
	}

}
