/*
 * Static device and network queries built on Android system services: connectivity, telephony,
 * display metrics, package info and build constants. Each method stands alone and takes what it
 * needs from the passed Context or Activity. Several swallow failures and return "", null or
 * "unknown" instead of throwing.
 */
package com.drataro.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class PhoneState {

	/**
	 * Reports the mobile network as connected or still connecting, not only fully connected.
	 */
	public static boolean get3GState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile3g = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		return mobile3g.isConnectedOrConnecting();
	}

	/**
	 * GetAppVersion
	 * 
	 * @param context
	 * @return APP versionName
	 */
	public static String getAppVersion(Context context) {
		// "unknown" is returned only when the package lookup fails.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "unknown";
	}

	/**
	 * Get device unique key IMEI
	 * 
	 * @param context
	 * @return IMEI Key String
	 */
	public static String getDeviceId(Context context) {
		// Returns "" if the telephony call throws, for example a SecurityException without the
		// phone-state permission.
		String result = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Get device Name
	 * 
	 * @return Device Name ( Android model )
	 */
	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * Get device width,heigth
	 * 
	 * @param activity
	 * @return
	 */
	public static int[] getDeviceSize(Activity activity) {
		// Raw pixels of the default display, unlike the Context overload, which returns
		// density-independent units.
		Display disp = activity.getWindowManager().getDefaultDisplay();
		int w = disp.getWidth();
		int h = disp.getHeight();
		return new int[] { w, h };
	}

	/**
	 * Get device width,heigth
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getDeviceSize(Context context) {
		// Divides pixels by density and truncates: 1080 x 1920 pixels at density 3.0 give {360,
		// 640}.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float widthPx = dm.widthPixels;
		float heightPx = dm.heightPixels;
		float density = dm.density;
		int w = (int) (widthPx / density);
		int h = (int) (heightPx / density);
		return new int[] { w, h };
	}

	/**
	 * GetUUID
	 * 
	 * @param context
	 * @return Global device unique Key String
	 */
	public static String getGlobalDeviceToken(Context context) {
		// Stays null when any step throws, e.g. when ANDROID_ID is null and hashCode is called on
		// it.
		String result = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with "" turns a null result into the text "null", so hashCode still
			// works below.
			String tmDevice = "" + telephonyManager.getDeviceId();
			String tmSerial = "" + telephonyManager.getSimSerialNumber();
			String androidId = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			// The ANDROID_ID hash fills the high 64 bits; the low 64 bits place the device-id hash
			// in the upper half and OR in the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			String uuid = deviceUuid.toString();
			// Pads with "0" up to 36 characters when the UUID text is shorter.
			int length = 36 - uuid.length();
			StringBuilder sb = new StringBuilder();
			sb.append(deviceUuid.toString());
			for (int i = 0; i < length; i++) {
				sb.append("0");
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6; null
	 * when there is none.
	 */
	public static String getLocalIpAddress() throws SocketException {
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf
					.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()) {
					return inetAddress.getHostAddress();
				}
			}
		}
		return null;
	}

	/**
	 * Get OS Version
	 * 
	 * @return OS Version Code
	 */
	public static String getOsVersion() {
		String result = "";
		try {
			result = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * getPhoneNumber
	 * 
	 * @param context
	 * @return Device Phone Number
	 */
	public static String getPhoneNumber(Context context) {
		String result = "";
		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = telephony.getLine1Number();
			// Every "+82" becomes "0" and all hyphens are dropped, so "+82-10-1234" turns into
			// "0101234". Any exception, including a null number, leaves "".
			result = number.replace("+82", "0").replace("-", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * getTabletFlag
	 * 
	 * @param context
	 * @return use Tablet
	 */
	public static boolean getTabletFlag(Context context) {
		// Both the large and xlarge screen-size classes count as tablets; normal and small give
		// false.
		boolean tabletSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		boolean largeSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

		if (tabletSize || largeSize) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean getWifiState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return wifi.isConnectedOrConnecting();
	}

	/**
	 * isAvailablePush
	 * 
	 * @return Can Push use
	 */
	public static boolean isAvailablePush() {
		try {
			// True on API level 7 (ECLAIR_MR1) and above.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * @return check during around 4.1 android version
	 */
	public static boolean isNotificationNewStyle() {
		try {
			// True on API level 16 (JELLY_BEAN) and above.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static boolean permissionChecker(Context context, String permission) {
		// Only PERMISSION_GRANTED counts; any denial, including one from app ops, returns false.
		if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
			return true;
		else
			return false;

	}

}
