// Stand-in for com.parse.PushService of the Parse Android SDK: receives no push; it keeps the
// default callback it was given.
package com.parse;

import android.app.Activity;
import android.content.Context;

public final class PushService {

	private static Class<? extends Activity> defaultCallback;
	private static int defaultIcon;

	private PushService() {
	}

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls, int icon) {
		defaultCallback = cls;
		defaultIcon = icon;
	}
}
