package it.belneza.autovelox.android.service;

import android.content.Context;

/**
 * Removes the notification that AutoveloxService shows while it runs in the foreground.
 */
public class NotificationManager {

	// The id AutoveloxService passes to startForeground.
	static final int NOTIFICATION_ID = 123;

	private static NotificationManager INSTANCE = null;
	private Context context;

	public static NotificationManager getInstance(Context context) {

		// The application context keeps the singleton from holding on to an Activity.
		if (INSTANCE == null) {
			INSTANCE = new NotificationManager(context.getApplicationContext());
		}

		return INSTANCE;

	}

	private NotificationManager(Context context) {
		this.context = context;
	}

	public void cancel() {
		android.app.NotificationManager manager =
				(android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}

}
