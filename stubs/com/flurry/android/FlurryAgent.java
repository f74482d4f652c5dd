// Stand-in for the Flurry analytics agent (no served version has these calls): every call is accepted and nothing is sent.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setLogLevel(int level) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String event) {
	}
}
