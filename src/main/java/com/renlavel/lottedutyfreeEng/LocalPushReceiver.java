package com.renlavel.lottedutyfreeEng;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Receives RESTART_ACTION broadcasts. Each one reloads the stored settings, and only between 00:00
 * and 00:15 local time starts an IniDownloadTask. It is also a LocationListener that keeps the
 * latest fix in currentLocation and lastLocation.
 */
public class LocalPushReceiver extends BroadcastReceiver implements LocationListener {

	/** The Constant RESTART_ACTION. */
    public static final String RESTART_ACTION ="RestartReceiverEng.restart";
	
	/** The context. */
	private Context context;
	
	/** The sex info. */
	private String sexInfo = "";

	/** The depart date. */
	private String departDate = "";

	/** The take-over product name. */
	private String takeOverProductName = "";
	
	/** The prefs. */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/** The values. */
	private ContentValues values;
	
	/** The gps flag p. */
	private boolean locationFlagP = false;
	
	/** The gps flag q. */
	private boolean locationFlagQ = false;

	/** The last location. */
	Location currentLocation = null;
	Location lastLocation = null;

	private String updateDate;
    private int updateCheck;
    String gpsSetting;

	/** The location manager. */
	private LocationManager locationManager;
	
	/** The provider name. */
	private String providerName;
	
	/**
	 * Gets the distance between a and b in meter unit.
	 *
	 * @param lat1            start latitude
	 * @param lon1            start Longitude
	 * @param lat2            end Latitude
	 * @param lon2            end Longitude
	 * @return the distance
	 */
	// 두 지점이 거리가 차이 계산
	private double vincentyDistance(double lat1, double lon1, double lat2,
			double lon2) {

		double result = 0.0;

		// Identical points return 0.0 straight away, so the ratios below never see a zero
		// distance.
		if (!(lat1 == lat2 && lon1 == lon2)) {

			// Ellipsoid constants in meters: a is the equatorial radius, b the polar radius, f the
			// flattening.
			double a = 6378137;
			double b = 6356752.31414091;
			double f = 0.0033528107;

			// Degrees are converted to radians; L is the longitude difference and u1, u2 are the
			// reduced latitudes.
			double L = Math.PI * lon2 / 180 - Math.PI * lon1 / 180;
			double u1 = Math.atan((1 - f) * Math.tan(Math.PI * lat1 / 180));
			double u2 = Math.atan((1 - f) * Math.tan(Math.PI * lat2 / 180));
			double sinU1 = Math.sin(u1);
			double cosU1 = Math.cos(u1);
			double sinU2 = Math.sin(u2);
			double cosU2 = Math.cos(u2);
			double lambda = L;

			double sinl;
			double cosl;
			double sin2s;
			double sins;
			double coss;
			double s;
			double sina;
			double cosa2;
			double bb2;
			double aa2;
			double deltas;
			double b2;
			double c1;
			double c2;

			// single pass of the Vincenty formula, no iteration
			sinl = Math.sin(lambda);
			cosl = Math.cos(lambda);
			sin2s = (cosU2 * sinl) * (cosU2 * sinl)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosl)
					* (cosU1 * sinU2 - sinU1 * cosU2 * cosl);
			sins = Math.sqrt(sin2s);
			coss = sinU1 * sinU2 + cosU1 * cosU2 * cosl;
			s = Math.atan(sins / coss);

			sina = 0 == sins ? 0 : cosU1 * cosU2 * sinl / Math.sqrt(sin2s);
			cosa2 = 0 == Math.cos(Math.asin(sina)) * Math.cos(Math.asin(sina)) ? 0
					: coss - 2 * sinU1 * sinU2
							/ (Math.cos(Math.asin(sina)) * Math.cos(Math.asin(sina)));
			c1 = f
					/ 16
					* Math.cos(Math.asin(sina))
					* Math.cos(Math.asin(sina))
					* (4 + f * (4 - 3 * Math.cos(Math.asin(sina))
							* Math.cos(Math.asin(sina))));
			lambda = L
					+ (1 - c1)
					* f
					* sina
					* (Math.acos(coss) + c1
							* Math.sin(Math.acos(coss))
							* (cosa2 + c1
									* coss
									* (-1 + 2 * cosa2
											* cosa2)));

			// bb2 is u² = cos²α·(a²−b²)/b², the input to the A (aa2) and B (b2) series below.
			bb2 = Math.cos(Math.asin(sina))
					* Math.cos(Math.asin(sina))
					* (a * a - b * b)
					/ (b * b);
			aa2 = 1 + bb2 / 16384 * (4096 + bb2 * (-768 + bb2 * (320 - 175 * bb2)));
			b2 = bb2 / 1024 * (256 + bb2 * (-128 + bb2 * (74 - 47 * bb2)));
			deltas = b2
					* sins
					* (cosa2 + b2 / 4 * (coss * (-1 + 2 * cosa2 * cosa2) - b2 / 6 * cosa2 * (-3 + 4 * sins * sins) * (-3 + 4 * cosa2 * cosa2)));
			// Distance in meters is b·A·(σ−Δσ).
			c2 = b * aa2 * (s - deltas);
			result = c2;
		}
		return result;
	}

	/**
	 * Second between.
	 *
	 * @param y_start  the start year
	 * @param mo_start the start month
	 * @param d_start  the start day
	 * @param h_start  the start hour
	 * @param m_start  the start minute
	 * @param s_start  the start second
	 * @param y_end    the end year
	 * @param mo_end   the end month
	 * @param d_end    the end day
	 * @param h_end    the end hour
	 * @param m_end    the end minute
	 * @param s_end    the end second
	 * @return the long
	 */
	private long secondsBetween(int y_start, int mo_start, int d_start, int h_start, int m_start, int s_start,
			int y_end, int mo_end, int d_end, int h_end, int m_end, int s_end) {
		// Calendar months are 0-based, so callers must pass month−1. Example: 10:00:00 to 10:01:30
		// on the same day gives 90. Division by 1000 truncates any leftover milliseconds.
		Calendar sCalendar = Calendar.getInstance();
		Calendar eCalendar = Calendar.getInstance();
		sCalendar.set(y_start, mo_start, d_start, h_start, m_start, s_start);
		eCalendar.set(y_end, mo_end, d_end, h_end, m_end, s_end);
		long diff = eCalendar.getTimeInMillis() - sCalendar.getTimeInMillis();

		return diff/1000;
	}
	
	/**
	 * Save start state.
	 *
	 * @param forWhat the for what
	 */
	private void saveStartState(String state) {
		// The "pref" file is shared with the activities that also write isAlreadyStart.
		SharedPreferences tmpPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor tmpEdit = tmpPref.edit();
		tmpEdit.putString("isAlreadyStart", state);
		tmpEdit.commit();
	}


	/**
	 * Save to msg history.
	 *
	 * @param brCd         the br cd
	 * @param resultStr the result str
	 */
	private void saveMessageHistory(String brCd, String resultStr) {

        DatabaseHelper dbHelper = null;

        AppLog.debug("twice", "LocalPushReceiver  saveToMsgHistory");

        SQLiteDatabase db = null;
        Cursor cursor = null;


        // The helper is opened with version 3.
        dbHelper = new DatabaseHelper(context, 3);

        db = dbHelper.getWritableDatabase();


        ContentValues values = new ContentValues();

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        String dTime = dateFormat.format(new Date());

        AppLog.debug("twice", "saveToMsgHistory  dTime : " + dTime);

        values.put("CD", brCd);
        values.put("SD", dTime);
        values.put("MSG", resultStr);
        values.put("READ_YN", 1);
        values.put("DEL_YN", 0);

        db.insert("br_msg_history", null, values);

        values = new ContentValues();

        // The newest _id is taken as the history row just inserted, and the msgbox entry points to
        // it through MIDX.
        cursor = db.rawQuery(
				"SELECT _id FROM br_msg_history order by _id desc ", null);

        cursor.moveToFirst();
        values.put("TYPE", "br_msg");
        values.put("MIDX", cursor.getInt(0));

        db.insert("msgbox", null, values);


        // The cursor and database are closed only after both inserts.
        cursor.close();
        db.close();
	}

	/**
	 * To double.
	 *
	 * @param val the val
	 * @return the double
	 */
	private double toDouble(String val) {

		return Double.parseDouble(val);
	}

	/**
	 * Check update time.
	 */
	private void checkUpdateTime() {
		Calendar calendar = Calendar.getInstance();

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		// The window is 00:00 through 00:15 inclusive, the same window onReceive checks.
		if (hour == 0  && min>=0 && min<=15 ) {
			startTimerTask();
		} else {
			if (gpsSetting.equals("Y")) {
			}
		}

		// The last-check time is stored on every call, whether or not the task ran.
		prefsEditor.putLong("updatetime", System.currentTimeMillis());
		prefsEditor.commit();
	}

	/**
	 * To int.
	 *
	 * @param val the val
	 * @return the int
	 */
	private int toInt(String val) {

		return Integer.parseInt(val);
	}

	private void startTimerTask() {

        // The listener wraps this receiver so the task can report back to it.
        IniDownloadTask task = new IniDownloadTask(context, new LocalPushListener(this));
		task.execute("timer", null, null, null);
	}

	/**
	 * Check gps setting.
	 */
	public void checkGpsSetting() {
		if (!"N".equals(gpsSetting)) {
		}
	}


	@Override
	public void onLocationChanged(Location location) {
		currentLocation = location;
		lastLocation = location;

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// The context is kept for saveStartState, saveMessageHistory and startTimerTask, which run
		// after this call.
		this.context = context;
		if (intent.getAction().equals(LocalPushReceiver.RESTART_ACTION)) {
            Calendar calendar = Calendar.getInstance();

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);

            /////////////////////// shared preference /////////////////////
            prefs = this.context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            sexInfo = prefs.getString("sexInfo", "");
            departDate = prefs.getString("departDate", "");
            takeOverProductName = prefs.getString("takeOverProNm", "");
            prefsEditor = prefs.edit();
            gpsSetting = prefs.getString("GPSSetTing", "");
            updateCheck = prefs.getInt("updateCheck", 0);
            updateDate = prefs.getString("update_date", "");
            ////////////////////////////////////////////////////////////////////////////

            IniDownloadTask task = new IniDownloadTask(context, null);
            if (hour == 0  && min>=0 && min<=15 ) {
                task.execute();
            }
		}
	}

}
