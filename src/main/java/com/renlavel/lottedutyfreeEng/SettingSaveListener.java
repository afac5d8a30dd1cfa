/*
 * Saves the settings screen's three checkboxes as "Y" or "N" strings in preferences: push consent
 * under c2dmSetTing, also copied to the application class's pushSetting field, auto login under
 * login_check and GPS under GPSSetTing.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class SettingSaveListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	SettingSaveListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// 메시지
		if(activity.pushCheck.isChecked()){	//푸시 수신 동의
			LotteDfsApplication.pushSetting = "Y";
			activity.prefEditor.putString("c2dmSetTing", "Y");
		}else{							// 푸시 거부
			LotteDfsApplication.pushSetting = "N";
			activity.prefEditor.putString("c2dmSetTing", "N");
		}

		// 자동로그인
		if(activity.loginCheck.isChecked()){
			// 로그인 체크시
			activity.prefEditor.putString("login_check", "Y");
		}else{
			//로그인 체크 해제시
			activity.prefEditor.putString("login_check", "N");
		}

		//GPS 설정
		if(activity.storeCheck.isChecked()){
			activity.prefEditor.putString("GPSSetTing", "Y");
		}else{
			activity.prefEditor.putString("GPSSetTing", "N");
		}
		// The editor writes nothing until this single commit, so all three values are stored
		// together.
		activity.prefEditor.commit();
	}

}
