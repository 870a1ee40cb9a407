/*
 * Stops AutoveloxService through an explicit intent whenever this receiver fires; if the service
 * is not running, stopService has no effect.
 */
package it.belneza.autovelox.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.belneza.autovelox.android.service.AutoveloxService;

public class ShutdownReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The explicit class makes the stop request target only AutoveloxService.
        Intent serviceIntent = new Intent(context, AutoveloxService.class);
        context.stopService(serviceIntent);
    }
}
