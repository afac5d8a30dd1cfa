/*
 * Lets page JavaScript end the barcode input activity in one of three ways. Each builds a result
 * Intent, sets it on the activity and then calls onBackPressed so the activity closes with that
 * result. Only finishWithBarcode returns RESULT_OK and the value; the other two return
 * RESULT_CANCELED and differ only in bar_close.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

final class BarCodeResultHandler {
  final InputBarCodeActivity activity;

  BarCodeResultHandler(final InputBarCodeActivity activity) {
    this.activity = activity;
  }


  @JavascriptInterface
  public void finishWithoutValue() {
	  Intent in = new Intent();
	  in.putExtra("bar_close", false);
	  activity.setResult(Activity.RESULT_CANCELED, in);
		AppLog.verbose("test","aaa");
	 	this.activity.onBackPressed();

  }
  @JavascriptInterface
  public void finishWithBarcode(String barCode) {
	  Intent in = new Intent();
	  in.putExtra("bar_input", true);
	  in.putExtra("bar_value", barCode);
	  activity.setResult(Activity.RESULT_OK, in);
		AppLog.verbose("test","ccc");
	  this.activity.onBackPressed();

  }

  @JavascriptInterface
  public void finishWithCancel() {
	  Intent in = new Intent();
	  in.putExtra("bar_close", true);
	  activity.setResult(Activity.RESULT_CANCELED, in);
	  AppLog.verbose("test","bbb");
	  this.activity.onBackPressed();
  }
}
