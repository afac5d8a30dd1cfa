/*
 * Shows a static terms screen whose back image closes it, with custom slide transitions on entry
 * and exit. Like the other screens, it writes isAlreadyStart into the shared "pref" file: N when
 * paused and an empty string when resumed.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

public class LocationTermActivity extends Activity implements View.OnClickListener{
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug("hong.gildong", "LocationTermActivity  onCreate()");
		prefs = getSharedPreferences("pref", MODE_PRIVATE);
		prefsEditor = prefs.edit();	
		overridePendingTransition(R.anim.left_in, R.anim.left_out);	
		// requestWindowFeature has to come before setContentView, or the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locationterm_activity);		

		ImageView back = (ImageView)findViewById(R.id.title_back);
		back.setOnClickListener(this);
	}
	
	@Override
	  public void onClick(View v) {
	AppLog.debug("hong.gildong", "LocationTermActivity  onClick()");
	    switch (v.getId()) {
        case R.id.title_back:
          finish();  
          break;
        default:
          break;
	    }
	  }
	
	@Override
	public void finish() {
		AppLog.debug("hong.gildong", "LocationTermActivity  finish()");
		super.finish();
		// Called after super.finish() so the platform slide animations replace the default exit
		// transition.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		prefs = getSharedPreferences("pref", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// commit writes synchronously, so the N is already stored by the time another screen
		// resumes.
		prefsEditor.putString("isAlreadyStart", "N");
		prefsEditor.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		prefs = getSharedPreferences("pref", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// An empty string, not N, marks this screen as in the foreground again.
		prefsEditor.putString("isAlreadyStart", "");
		prefsEditor.commit();
	}
}
