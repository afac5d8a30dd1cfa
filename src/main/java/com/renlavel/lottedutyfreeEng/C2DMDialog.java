/*
 * Shows a pushed message as an alert dialog, and can record a remote push in the local database.
 * onCreate opens a writable database, reads the intent extras and builds the dialog, and onDestroy
 * closes that database if it is still open. A separator inside the URL-decoded "msg" extra splits
 * it into text and an optional second part, which changes the buttons offered.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class C2DMDialog extends Activity {
	private ContentValues values;	
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private SharedPreferences prefs;
	private String message;
	String[] messages =null;
	String failCode = null;
	private final int requestCode = 100;
	
	/**
	 * Inserts the message with a yyyyMMddHHmmss timestamp into remote_push, then adds a msgbox row
	 * pointing at it. The msgbox link takes MAX(_id) right after the insert, so it relies on the
	 * new row having the largest id. It closes db, which onDestroy then skips.
	 */
	final void saveRemotePush(){
		
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		String regDate = dateformat.format(new Date());
		values = new ContentValues();
		values.put("SD", regDate);	
		values.put("MSG", message);
		db.insert("remote_push", null, values);
		
		values = new ContentValues();
		
		Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM remote_push",null);
		cursor.moveToLast();
		values.put("TYPE", "remote_push");
		values.put("MIDX", cursor.getInt(0));
		db.insert("msgbox", null, values);	
		cursor.close();
		db.close();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		dbHelper = new DatabaseHelper(getApplicationContext(), 3);
		db = dbHelper.getWritableDatabase();
		
		int failMsg = getIntent().getIntExtra("failMsg",0);
		int title = getIntent().getIntExtra("title", 0);
		// failCode is non-null only when the "failMsg" extra exists. Its int value, 0 when absent,
		// becomes the code text.
		failCode= getIntent().hasExtra("failMsg") ? failMsg+"" : null;
		
		// The title is the int "title" extra shown as text, so a missing extra gives the title
		// "0".
		String titleText = title+"";
		message ="";
		String okBtnName = getResources().getString(R.string.ok);		
		// The failure branch shows the numeric code as the message and clears the "GCMSetTing"
		// preference. It leaves messages null, so no dialog appears for it.
		if(failCode!=null || getIntent().getStringExtra("msg")==null){
			
		   prefs = getSharedPreferences("pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			message = getIntent().getIntExtra("failMsg", 0)+"";
			editor.putString("GCMSetTing", "");
			editor.commit();
			
		}else{

			messages = Uri.decode(getIntent().getStringExtra("msg")).split(",.,.,.");
			message = messages[0];
			// Two parts means the second is a target, so the positive button is labelled move
			// instead of ok.
			if(messages.length==2)okBtnName = getResources().getString(R.string.move);
		}
		
		// messages is set only in the else branch, so a dialog is built only for a real "msg"
		// extra with no failure code.
		if (messages != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titleText);
			builder.setMessage(message);
			builder.setIcon(R.drawable.icon_alert);
			builder.setPositiveButton(okBtnName, new ExitDialogListener(this));	
			if(messages!=null){
				if(failCode==null){
					// Reached only when failCode is null, so any two-part message gets a
					// cancel-labelled neutral button beside the positive one.
					if(messages.length==2){
					    builder.setNeutralButton(R.string.cancel, new C2DMDialogOkListener(this));
					}
				}
			}
			builder.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back on key-down finishes the activity and returns true to consume the key. All other
		// keys, and all key-up events, go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				C2DMDialog.this.finish();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// saveRemotePush closes db when the push is saved; any other way out closes it here.
		if (db.isOpen()) db.close();
	}

}
