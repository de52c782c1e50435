// Stand-in for the Google Analytics SDK's Tracker: it keeps its parameters and puts them under each
// hit it sends to its GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private final GoogleAnalytics analytics;
	private final Map<String, String> params = new HashMap<String, String>();

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		params.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		params.put(key, value);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new TreeMap<String, String>(params);
		all.putAll(hit);
		analytics.queue(all);
	}
}
