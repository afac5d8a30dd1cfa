/*
 * Downloads the app's ini file in the background and hands it to VersionCheckManager, skipping the
 * download when one already succeeded today. onPreExecute stamps today's date as yyyyMMdd, and
 * downloadIni fetches only when the date saved in the "pref" preferences differs or the file is
 * missing. handleResult then runs on the main thread: it checks the file, keeps or deletes it by
 * the check's code, saves the date and notifies the DownloadListener. The outcome passes between
 * the threads as one of four status strings.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.renlavel.lottedutyfreeEng.notify.AppLog;
import com.renlavel.lottedutyfreeEng.notify.DensityUtil;

public class IniDownloadTask extends AsyncTask<String, Void, String> {
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private static final String datePattern = "yyyyMMdd";
	private SimpleDateFormat dateFormat;

	private static final String downDateKey = "ini_down_date";
	public static final String statusTimeout = "timeout";
	public static final String statusComplete = "complete";
	public static final String statusNotDown = "not_down";
	public static final String statusSplash = "splash";

	private DownloadListener listener = null;

	private String currentDate = null;

	private String iniFilePath = null;
	/**
	 * Set through setSplashMode before execute. It only changes the status string, and
	 * handleResult treats splash like complete, so in splash mode the existing file is checked
	 * even when nothing was downloaded.
	 */
	private boolean splashMode = false;

	public IniDownloadTask(Context context, DownloadListener listener) {
		this.context = context;

		this.listener = listener;

		// getExternalFilesDir can return null when external storage is unavailable; the exception
		// is swallowed here and the path, date format and preferences stay null.
		try {
			// INI 파일 경로 가져오기
			this.iniFilePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
			this.iniFilePath += "/dutyfree_en_info.ini";
			dateFormat = new SimpleDateFormat(datePattern);
			prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.verbose("HttpAsyncTask","**** GHHttpAsyncTask -> onPreExecute");
		// Taking the date here, before the background work, gives downloadIni and handleResult the
		// same day even if midnight passes during the download.
		Date d = new Date(System.currentTimeMillis());
		currentDate = dateFormat.format(d);

	}

	@Override
	protected String doInBackground(String... params) {
		return this.downloadIni(params);
	}


	protected String downloadIni(String... urls) {

		AppLog.verbose("HttpAsyncTask","**** GHHttpAsyncTask -> doInBackground");

		// This default survives unless a download finishes or fails, so a skipped download still
		// reports not_down, or splash in splash mode.
		String result = splashMode ? statusSplash : statusNotDown; // 버전이 일치함.


		String downDate = prefs.getString(downDateKey, "");
		AppLog.verbose("test", "curdate : " + currentDate);
		AppLog.verbose("test", "downDate : " + downDate);
		File iniFile = new File(this.iniFilePath);

		// A fetch happens when the saved day isn't today or the file is gone; for example, a date
		// saved yesterday, or the empty default, forces a download.
		if(!downDate.equals(currentDate) || !iniFile.exists()) {
			// The old file is removed first, so a failed download leaves no stale copy to be read
			// later.
			DensityUtil.deleteFile(this.iniFilePath);
			prefsEditor.putString(downDateKey, "");

			try {

				// The current millis in the timeval parameter make every request URL different, so
				// an HTTP cache can't answer with an earlier copy.
				String effectiveUrl = AppConfig.VERSION_INFO_URL + "?timeval=" + System.currentTimeMillis();


				URL url = new URL(effectiveUrl);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.connect();

				// The bytes are read from conn, so the timeouts set above apply to this read.
				InputStream input = new BufferedInputStream(conn.getInputStream());
				OutputStream output = new FileOutputStream(this.iniFilePath);

				byte data[] = new byte[1024];

				int count;
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}


				output.flush();

				output.close();
				input.close();
				if(splashMode) {
					AppLog.verbose("HttpAsyncTask","**** GHHttpAsyncTask -> doInBackground ->RESULT_CODE_SPLASH_COMPLETE");
					result = statusSplash;
				} else {
					AppLog.verbose("HttpAsyncTask","**** GHHttpAsyncTask -> doInBackground ->RESULT_CODE_COMPLETE");
					result = statusComplete;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				AppLog.verbose("HttpAsyncTask","**** GHHttpAsyncTask -> doInBackground ->RESULT_CODE_TIMEOUT");
				result = statusTimeout;
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		this.handleResult(result);
	}

	/**
	 * Runs on the main thread with the status string from downloadIni and picks the listener call
	 * from it.
	 */
	protected void handleResult(String result) {
		AppLog.verbose("HttpAsyncTask","**** GHHttpAsyncTask -> onPostExecute");

		if(result.equals(statusComplete) || result.equals(statusSplash)) {
			VersionCheckManager versionCheckManager = new VersionCheckManager();

			versionCheckManager.syncFromIniFile(this.iniFilePath, this.context);

			// The check receives the status string as well, so splash and complete runs reach it
			// with different values.
			DownloadResult updateResult = versionCheckManager.checkSplashUpdate(this.iniFilePath, this.context, result);

			switch(updateResult.getCode()) {

				// Code 7 deletes the file and leaves the saved date as it was, so the next run
				// downloads again; every other code saves today's date, so later runs today skip
				// the download.
				case 7:
					DensityUtil.deleteFile(this.iniFilePath);
					break;
				default:

					if(currentDate != null) {

						prefsEditor.putString(downDateKey, currentDate);
						prefsEditor.commit();

					}
			}
			if(this.listener != null) {
				this.listener.onResult(updateResult);
			}
		} else if(result.equals(statusTimeout)) {
			DensityUtil.deleteFile(this.iniFilePath);
			if(this.listener != null) {
				this.listener.onTimeout();
			}
		} else if(result.equals(statusNotDown)) {
			// not_down reports a default DownloadResult (code -1, null message and detail) without
			// reading the file.
			if(this.listener != null) {
				DownloadResult downloadResult = new DownloadResult();

				this.listener.onResult(downloadResult);
			}
		}
	}

	public void setSplashMode(boolean mode) {
		splashMode = mode;
	}
}
