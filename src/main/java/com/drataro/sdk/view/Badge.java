/*
 * Keeps one process-wide Badge that binds TextViews through addBadge, reads the unread count with
 * PMSDB.selectNewMsgCnt and posts the text to the main thread. The count is re-read on each
 * requery broadcast and, after addBadge(Context, int), on a repeating timer; unregisterReceiver
 * stops both and forgets the views.
 */
package com.drataro.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.db.PMSDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the unread message count on the bound views and re-reads it from PMSDB on each requery
 * broadcast.
 */
public class Badge implements IPMSConsts {
	private static Badge instance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<TextView> mViews = new ArrayList<TextView>();
	/**
	 * Contexts that mRequery is registered on, so it is registered at most once per context and
	 * can later be unregistered from each one.
	 */
	private final List<Context> mRegistered = new ArrayList<Context>();
	/**
	 * Timer period in seconds; 0 or less runs mTick once with no repeat.
	 */
	private int mSecond;
	private String mCount = "0";

	private final BroadcastReceiver mRequery = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	private final Runnable mTick = new Runnable() {
		public void run() {
			refresh();
			if (mSecond > 0) {
				// The period is read on every tick, so a later addBadge call changes it; with 30,
				// the next refresh comes 30000 ms later.
				mHandler.postDelayed(this, mSecond * 1000L);
			}
		}
	};

	public static synchronized Badge getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so an activity passed in is not held by the
			// singleton.
			instance = new Badge(context.getApplicationContext());
		}
		return instance;
	}

	private Badge(Context context) {
		mContext = context;
	}

	private void register(Context context) {
		if (!mRegistered.contains(context)) {
			context.registerReceiver(mRequery, new IntentFilter(RECEIVER_REQUERY));
			mRegistered.add(context);
		}
	}

	private void refresh() {
		updateBadge(String.valueOf(PMSDB.getInstance(mContext).selectNewMsgCnt()));
	}

	public void addBadge(TextView view) {
		if (!mViews.contains(view)) {
			mViews.add(view);
		}
		// Always the application context, so repeated calls register the receiver only once.
		register(mContext);
		refresh();
	}

	/** Follows the count on the given context; with second > 0 it is also re-read that often. */
	public void addBadge(Context context, int second) {
		register(context);
		mSecond = second;
		// Removing first keeps a single tick chain running when addBadge is called again.
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	public void updateBadge(final String count) {
		// A null or empty count is treated as "0".
		mCount = count == null || "".equals(count) ? "0" : count;
		mHandler.post(new Runnable() {
			public void run() {
				// mCount is read when the runnable runs, so a burst of updates shows the newest
				// value; "0" hides the views.
				boolean show = !"0".equals(mCount);
				for (TextView v : mViews) {
					v.setText(mCount);
					v.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public void unregisterReceiver() {
		mHandler.removeCallbacks(mTick);
		for (Context c : mRegistered) {
			try {
				c.unregisterReceiver(mRequery);
			} catch (IllegalArgumentException e) {
			}
		}
		// Views are dropped as well, so addBadge must be called again to show the count.
		mRegistered.clear();
		mViews.clear();
	}
}
