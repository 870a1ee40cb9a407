/*
 * Reacts to broadcasts whose "LOCATION_MAP_CHANGED" extra is true by asking the MapActivity to
 * refresh its area.
 */
package it.belneza.autovelox.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MapUpdateReceiver extends BroadcastReceiver {
    final MapActivity activity;

    MapUpdateReceiver(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, so such broadcasts do nothing.
        boolean locationChanged = intent.getBooleanExtra("LOCATION_MAP_CHANGED", false);
        if (locationChanged) {
            activity.refreshAreaIfNeeded();
        }
    }
}
