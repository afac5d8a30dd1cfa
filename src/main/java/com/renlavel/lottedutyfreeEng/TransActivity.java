/*
 * Relay activity that copies eight string extras from its launching intent into a new intent for
 * PopupActivity, starts that in a new task and finishes at once. Each extra is read with
 * getStringExtra, so a missing one, or one stored with another type, arrives as null.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class TransActivity extends Activity {
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String cd = intent.getStringExtra("cd");
        String title = intent.getStringExtra("title");
        String durl = intent.getStringExtra("durl");
        String mt = intent.getStringExtra("mt");
        String iurl = intent.getStringExtra("iurl");
        String msg = intent.getStringExtra("msg");
        String sd = intent.getStringExtra("sd");
        String _id = intent.getStringExtra("_id");
        Intent popupIntent = new Intent(this, PopupActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the popup start in a task of its own.
        popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popupIntent.putExtra("cd", cd);
        popupIntent.putExtra("title", title);
        popupIntent.putExtra("durl", durl);
        popupIntent.putExtra("mt", mt);
        popupIntent.putExtra("iurl", iurl);
        popupIntent.putExtra("msg", msg);
        popupIntent.putExtra("sd", sd);
        popupIntent.putExtra("_id", _id);

        startActivity(popupIntent);
        // Finishing right after startActivity takes this activity off the back stack, so only the
        // popup remains.
        finish();
	}
}
