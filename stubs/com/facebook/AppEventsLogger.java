// Stand-in for the Facebook SDK 3 com.facebook.AppEventsLogger: app events can't be sent to
// Facebook here, so activating the app logs nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
	}
}
