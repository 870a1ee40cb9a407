/*
 * Decides on each broadcast whether a camera-data update is due and, if so, starts the download.
 * It compares the current time with the next-check timestamp stored under "dataRicercaUpdate".
 * UpdateTask moves that timestamp one day ahead after a successful save. When the check is due and
 * a network is connected, it runs UpdateTask on the service URL from resources and disables this
 * receiver. When the check is not yet due, it disables itself at once. When the check is due but
 * the device is offline, it stays enabled, so a later broadcast tries again.
 */
package it.belneza.autovelox.android.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.task.UpdateTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NetworkReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String dataRicerca;
            Date toDate;
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Without a saved value a fixed old default is used, so the first run counts as due.
            dataRicerca = prefs.getString("dataRicercaUpdate", "2014-05-16T00:00");
            // The pattern must match the one UpdateTask writes. An unparseable value ends in the
            // ParseException handler, and this broadcast then does nothing.
            toDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(dataRicerca);
            Date today = Calendar.getInstance().getTime();
            if (today.after(toDate))
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null)
                {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    // A missing active network, or one that is not yet connected, counts as
                    // offline and leaves the receiver enabled.
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if (isConnected)
                    {
                        // ottengo gli aggiornamenti
                        new UpdateTask(context).execute(context.getResources().getString(R.string.service_autovelox_aggiornati));
                        // disabilito il receiver
                        ComponentName component = new ComponentName(context, getClass());
                        // The component is disabled right after the task is launched, without
                        // waiting for its result.
                        context.getPackageManager().setComponentEnabledSetting(component,
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                }
            }
            else
            {
                 // disabilito il receiver
                 ComponentName component = new ComponentName(context, getClass());
                 context.getPackageManager().setComponentEnabledSetting(component,
                         PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }
}
