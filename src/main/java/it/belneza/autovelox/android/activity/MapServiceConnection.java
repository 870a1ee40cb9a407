/*
 * Keeps a MapActivity's service and serviceBound fields in step with the binding: on connect it
 * takes the service from the ServiceBinder and sets the flag, and on disconnect it clears both.
 */
package it.belneza.autovelox.android.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import it.belneza.autovelox.android.service.ServiceBinder;

class MapServiceConnection implements ServiceConnection {
    final MapActivity activity;

    MapServiceConnection(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a ServiceBinder, or this cast throws ClassCastException.
        activity.service = ((ServiceBinder) iBinder).getService();
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.service = null;
        activity.serviceBound = false;
    }
}
