// Stand-in for the Google Analytics SDK's GoogleAnalytics, with a local queue of hits. The collection
// server can't be had: sending a hit logs it, with tag GAv4, as its key=value parameters.
package com.google.android.gms.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Context application;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable periodicDispatch = new Runnable() {
		@Override
		public void run() {
			dispatchLocalHits();
			handler.postDelayed(this, dispatchPeriod * 1000L);
		}
	};
	private int dispatchPeriod;
	private boolean appOptOut;
	private boolean dryRun;

	private GoogleAnalytics(Context application) {
		this.application = application;
		setLocalDispatchPeriod(1800);
	}

	/** One instance for the application's process. */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.application != application) {
			instance = new GoogleAnalytics(application);
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
		if (optOut) {
			hits.clear();
		}
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	/** Dispatches the queue every that many seconds; 0 or less dispatches only on request. */
	public void setLocalDispatchPeriod(int seconds) {
		dispatchPeriod = seconds;
		handler.removeCallbacks(periodicDispatch);
		if (seconds > 0) {
			handler.postDelayed(periodicDispatch, seconds * 1000L);
		}
	}

	public void dispatchLocalHits() {
		for (Map<String, String> hit : hits) {
			Log.d("GAv4", (dryRun ? "Dry run, hit not sent: " : "Hit sent: ") + hit);
		}
		hits.clear();
	}

	void queue(Map<String, String> hit) {
		if (!appOptOut) {
			hits.add(hit);
		}
	}
}
