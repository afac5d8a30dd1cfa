/*
 * Opens the "urlLink" extra by sending a one-shot ACTION_VIEW PendingIntent, then finishes at
 * once. A missing link becomes an empty string, which parses to an empty Uri.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public class NotiMove extends Activity {
	private String[] extras = null;
	private String pendingLink = null;
	String brandCode = "KNE";
	private SharedPreferences prefs; 

	// 최초 생성
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();	
		intent.getStringExtra("message");
		String link = intent.getStringExtra("urlLink");

		if (link == null) {
			link = "";
		}

		Uri uri = Uri.parse(link);
		PendingIntent pending = PendingIntent.getActivity(this, 0,
				new Intent(Intent.ACTION_VIEW, uri),
				PendingIntent.FLAG_ONE_SHOT);
		try {
			pending.send();
		} catch (PendingIntent.CanceledException e) {
			// A cancelled PendingIntent is only printed; the activity still finishes.
			e.printStackTrace();
		}

		finish();
	}
}
