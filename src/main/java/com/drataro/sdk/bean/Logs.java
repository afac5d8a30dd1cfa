/*
 * Holds one log row copied from a database cursor; every field starts as an empty string, so a
 * bean built with the no-argument constructor never holds null.
 */
package com.drataro.sdk.bean;

import android.database.Cursor;

/**
 * One row of TBL_LOGS: an API log (flag "A") or a private connection log (flag "P").
 */
public class Logs {
	public String date = "";
	public String time = "";
	public String logFlag = "";
	public String api = "";
	public String param = "";
	public String result = "";
	public String privateLog = "";

	public Logs() {
	}

	/**
	 * Reads only the cursor's current row, so the caller must first move the cursor onto a row; a
	 * column missing from the query makes getColumnIndexOrThrow throw IllegalArgumentException.
	 */
	public Logs(Cursor cursor) {
		date = cursor.getString(cursor.getColumnIndexOrThrow("_DATE"));
		time = cursor.getString(cursor.getColumnIndexOrThrow("_TIME"));
		logFlag = cursor.getString(cursor.getColumnIndexOrThrow("LOG_TYPE_FLAG"));
		api = cursor.getString(cursor.getColumnIndexOrThrow("API"));
		param = cursor.getString(cursor.getColumnIndexOrThrow("PARAM"));
		result = cursor.getString(cursor.getColumnIndexOrThrow("RESULT"));
		privateLog = cursor.getString(cursor.getColumnIndexOrThrow("PRIVATELOG"));
	}
}
