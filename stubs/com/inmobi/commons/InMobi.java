// Stand-in for the InMobi SDK's entry point: it marks the SDK initialized for the application.
package com.inmobi.commons;

import android.content.Context;

public class InMobi {
	public enum LOG_LEVEL { DEBUG }

	private static Context initializedApplication;
	private static LOG_LEVEL logLevel;

	public static void initialize(Context context, String appId) {
		initializedApplication = context.getApplicationContext();
	}

	/** Whether initialize ran in this application's process. */
	public static boolean isInitialized(Context context) {
		return initializedApplication == context.getApplicationContext();
	}

	public static void setLogLevel(LOG_LEVEL level) {
		logLevel = level;
	}
}
