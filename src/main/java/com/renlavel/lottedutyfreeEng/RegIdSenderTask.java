/*
 * Sends a push registration id to the shop server off the UI thread and dismisses a progress
 * dialog when done. doInBackground passes its arguments to sendRegId, which needs the id at index
 * 0 and the sendOk flag at index 1. It makes a GET request and reads the whole body; a trimmed
 * reply of "1" or "999" counts as success and saves the id through the application class.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

// Push regId를 서버에 전송하는 태스크
public class RegIdSenderTask extends AsyncTask<String, Void, Boolean> {

	ProgressDialog progressDialog;
	Context context;

	public RegIdSenderTask(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	protected Boolean sendRegId(String... args) {

		// Callers must pass both values; with fewer than two, reading the arguments throws on the
		// background thread.
		String regId    = args[0];
		String sendOk   = args[1];
		boolean success = false;

		HttpURLConnection con = null;
		BufferedReader br = null;
		try {
			AppLog.info("sh", "===================================REG_ID REQ_URL : https://m-eng.shop.example/handler/Push?regId=" + URLEncoder.encode(regId, "UTF-8") + "&phoneType=ANDROID&sendOk="+sendOk);
			AppLog.debug("dev.tester", "CheckAppVersionAsyncTask!! doInBackground");

			// Only the id is URL-encoded; sendOk is appended exactly as given.
			con = (HttpURLConnection) new URL("https://m-eng.shop.example/handler/Push?regId=" + URLEncoder.encode(regId, "UTF-8") + "&phoneType=ANDROID&sendOk="+sendOk).openConnection();

			br = new BufferedReader(new InputStreamReader(con.getInputStream()));

			int ch = 0;
			StringBuffer sb = new StringBuffer();

			// Reads one char at a time until end of stream so the whole reply is compared, not
			// just its first line.
			while ((ch = br.read()) != -1) {
				sb.append((char) ch);
			}

			String result = sb.toString().trim();

			if (result.equals("1") || result.equals("999")) {
				// 응답이 1 또는 999이면 성공으로 처리
				success = true;
				// 전송 성공한 regId 저장
				LotteDfsApplication.saveRegistrationId(regId);
				
				AppLog.verbose("KNE", "Success Of Sending REG-ID To SERVER ");				
			} else {
				AppLog.verbose("KNE", "Failure Of Sending REG-ID To SERVER ");				
			}

		} catch (MalformedURLException e) {
		} catch (IOException e) {
			System.out.println(e.toString());
		}
		// Stays false for any other reply and when the request throws an IOException.
		return success;
	}

	protected void hideProgress(Boolean result) {
		AppLog.debug("dev.tester", "CheckAppVersionAsyncTask!! onPostExecute");
		try {
			// Any exception from dismissing is ignored so finishing the task never throws.
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		super.onPostExecute(result);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return sendRegId(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		hideProgress(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
