/*
 * Shows the push consent popup as a window with no title. Only the OK button sets a result itself
 * and finishes. The cancel button and the back key both send message 0 to AgreePushHandler.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks for consent to push messages: agree returns RESULT_OK, refuse or back RESULT_CANCELED (through AgreePushHandler).
 */
public class AgreePushPopupActivity extends Activity implements View.OnClickListener {

	AgreePushHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_pushpopup);
		// A touch outside the window does not close it, so only the two buttons and back can leave
		// the popup.
		setFinishOnTouchOutside(false);
		handler = new AgreePushHandler(this);
		findViewById(R.id.alert_push_ok).setOnClickListener(this);
		findViewById(R.id.alert_push_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_push_ok:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.alert_push_cancel:
			handler.sendEmptyMessage(0);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		handler.sendEmptyMessage(0);
	}
}
