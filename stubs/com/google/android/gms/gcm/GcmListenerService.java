// Stand-in for com.google.android.gms.gcm.GcmListenerService of Google Cloud Messaging: a plain
// Service that receives no messages.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
