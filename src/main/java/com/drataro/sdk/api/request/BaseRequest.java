/*
 * Holds the state every API request shares: each instance builds its own Prefs and APIManager from
 * the context passed in and takes the database through PMSDB.getInstance, so a subclass only adds
 * its call and its result handling.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.db.PMSDB;

import org.json.JSONObject;

/**
 * Common state of the API requests: preferences, database and the API manager.
 */
public abstract class BaseRequest implements IPMSConsts {
	protected Context mContext;
	protected Prefs mPrefs;
	protected PMSDB mDB;
	protected APIManager apiManager;

	public BaseRequest(Context context) {
		mContext = context;
		mPrefs = new Prefs(context);
		mDB = PMSDB.getInstance(context);
		apiManager = new APIManager(context);
	}

	/**
	 * Each request implements this to handle the JSON its call returns; it is package-private, so
	 * only subclasses in this package can implement it.
	 */
	abstract boolean requiredResultProc(JSONObject result);
}
