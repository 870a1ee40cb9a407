// Stand-in for com.parse.Parse of the Parse Android SDK: connects to no server; it keeps the
// settings it was given.
package com.parse;

import android.content.Context;

public final class Parse {

	private static int logLevel;
	private static String applicationId;
	private static String clientKey;

	private Parse() {
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void initialize(Context context, String appId, String key) {
		applicationId = appId;
		clientKey = key;
	}
}
