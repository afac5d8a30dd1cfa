/*
 * Sends a push registration id to the shop's push handler in the background and, once done, may
 * open the main WebView screen. doInBackground stores the id locally, requests the handler with
 * the id, phone type and consent flag, and reads the whole reply; it returns true in every case.
 * onPostExecute closes the progress dialog if one was given, then handleResult launches
 * WebViewActivity only on the first run after the application is initialized.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RegisterPushTask extends AsyncTask<String, Void, Boolean> {

	Context context;
	ProgressDialog progressDialog;

	public RegisterPushTask(Context context, ProgressDialog progressDialog) {
		super();
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		// args must hold at least two values: the registration id first, then the consent flag
		// sent as sendOk.
		String regId = args[0];
		String sendOk = args[1];
		LotteDfsApplication.saveRegistrationId(regId);
		try {
			AppLog.verbose("test", regId +":"+ sendOk);
			AppLog.verbose("KNE", "REG_ID REQ_URL : https://m-eng.shop.example/handler/Push" + "?regId=" + URLEncoder.encode(regId, "UTF-8") + "&phoneType=ANDROID" + "&sendOk=" + sendOk);
			// url을 객체로
			URL url = new URL("https://m-eng.shop.example/handler/Push"
						+ "?regId=" + URLEncoder.encode(regId, "UTF-8")
						+ "&phoneType=ANDROID"
						+ "&sendOk=" + sendOk);
			//주소로 접속 연결
			HttpURLConnection connection =(HttpURLConnection) url.openConnection();
			// Connect and read each wait at most 10 seconds before throwing, and the catch below
			// absorbs that.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			int ch;
			StringBuffer sb = new StringBuffer();
			
			while((ch=br.read()) != -1){
				sb.append((char)ch);
			}
			
			String returnValue = sb.toString().trim();
			
		    // The reply is trimmed first, so "1" with a trailing newline still counts; only "1" or
		    // "999" is logged as success.
		    if (returnValue.equals("1") || returnValue.equals("999")) {
		    	LotteDfsApplication.saveRegistrationId(regId);
		    	AppLog.verbose("KNE", "Success Of Sending REG-ID To SERVER ");
			} else {
				AppLog.verbose("KNE", "Failure Of Sending REG-ID To SERVER ");
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			if ( progressDialog != null ) {
				progressDialog.dismiss();
			}
		} catch ( Exception e ) {
			AppLog.error ( e );
		}

		handleResult(result);
	}

	protected void handleResult(Boolean result) {
		Intent intent;

		SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// isFirst defaults to true, so the first pass with the application initialized sets it
		// false and launches the screen; later passes skip this.
		if (prefs.getBoolean("isFirst", true) && LotteDfsApplication.initialized) {
			editor.putBoolean("isFirst", false);
			editor.commit();

			PendingIntent pendingIntent = null;
			
			try {
				intent = new Intent(context, WebViewActivity.class);

				pendingIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_ONE_SHOT);
				pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}

		super.onPostExecute(result);
	}
}
