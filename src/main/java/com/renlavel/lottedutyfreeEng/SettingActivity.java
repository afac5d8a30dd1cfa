/*
 * Deprecated settings screen with three checkboxes preset from the "pref" preferences and a
 * confirm button. onCreate checks the login, push and store boxes when "login_check",
 * "c2dmSetTing" and "GPSSetTing" are "Y"; missing keys default to "N". Confirm shows an alert
 * whose OK button is handled by SettingSaveListener, and the location row opens
 * LocationTermActivity. Resuming sets "isAlreadyStart" to empty and pausing sets it to "N", and
 * each finish runs a slide-out transition.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drataro.sdk.PMS;

@Deprecated
public class SettingActivity extends Activity implements View.OnClickListener {
	private SharedPreferences prefs;
	private Button confirmButton;
	private String pushSetting;
	private String loginSetting;
	private String gpsSetting;
	CheckBox pushCheck;
	CheckBox loginCheck;
	CheckBox storeCheck;
	SharedPreferences.Editor prefEditor;
	private transient PMS pms = null;

	@Override
	public void finish() {
		super.finish();

		// The transition is set right after super.finish so it applies to this screen's closing
		// animation.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.location:
			Intent location = new Intent(this, LocationTermActivity.class);
			startActivity(location);
			break;
		case R.id.confirm_button:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.internet);
			builder.setMessage("설정이 등록되었습니다.");
			builder.setIcon(R.drawable.icon_alert);
			builder.setPositiveButton(R.string.ok, new SettingSaveListener(
					this));
			builder.show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enter animation requested in onCreate, before the content view is set.
		overridePendingTransition(R.anim.left_in, R.anim.left_out);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity);

		prefs = getSharedPreferences("pref", MODE_PRIVATE);
		loginSetting = prefs.getString("login_check", "N");
		pushSetting = prefs.getString("c2dmSetTing", "N");
		gpsSetting = prefs.getString("GPSSetTing", "N");
		prefEditor = prefs.edit();

		ImageView back = (ImageView) findViewById(R.id.title_back);
		LinearLayout location = (LinearLayout) findViewById(R.id.location);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		pushCheck = (CheckBox) findViewById(R.id.push_check);
		loginCheck = (CheckBox) findViewById(R.id.login_check);
		storeCheck = (CheckBox) findViewById(R.id.store_check);

		// Each box is only ever turned on, never off, so a box checked in the layout stays checked
		// even when its setting is "N".
		if (!loginCheck.isChecked())
			if (loginSetting.equals("Y"))
				loginCheck.setChecked(true);

		if (!pushCheck.isChecked())
			if (pushSetting.equals("Y"))
				pushCheck.setChecked(true);

		if (!storeCheck.isChecked())
			if (gpsSetting.equals("Y"))
				storeCheck.setChecked(true);

		confirmButton.setOnClickListener(this);
		back.setOnClickListener(this);
		location.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Preferences and editor are fetched again here, so this write does not depend on
		// onCreate's fields.
		prefs = getSharedPreferences("pref", MODE_PRIVATE);
		prefEditor = prefs.edit();
		prefEditor.putString("isAlreadyStart", "N");
		prefEditor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resuming clears the marker that onPause set to "N".
		prefs = getSharedPreferences("pref", MODE_PRIVATE);
		prefEditor = prefs.edit();
		prefEditor.putString("isAlreadyStart", "");
		prefEditor.commit();
	}
}
