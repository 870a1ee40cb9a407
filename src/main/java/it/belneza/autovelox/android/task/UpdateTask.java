/*
 * Downloads camera records changed since the last recorded update, stores them, and moves forward
 * the schedule that NetworkReceiver reads. fetchUpdates runs on the worker thread and passes the
 * "dataUltimoAggiornamento" timestamp and the URL given as the first execute argument to
 * AutoveloxClient. saveUpdates then runs on the UI thread with that list. Only a non-empty list
 * touches the store, both timestamps and the receiver state.
 */
package it.belneza.autovelox.android.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.receiver.NetworkReceiver;
import it.belneza.autovelox.android.service.AutoveloxClient;
import it.belneza.autovelox.android.service.AutoveloxStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class UpdateTask extends AsyncTask<Object, Void, List<Autovelox>>
{
    private boolean finished = false;
    private Context context;

    public UpdateTask(Context context)
    {
        super();
        this.context = context;
    }

    @Override
    protected List<Autovelox> doInBackground(Object... objects)
    {
        return fetchUpdates(objects);
    }

    protected void onPostExecute(List<Autovelox> result)
    {
        saveUpdates(result);
    }

    protected List<Autovelox> fetchUpdates(Object... params)
    {
        List<Autovelox> list = null;
        /**
         * Name the thread after this task
         */
        Thread.currentThread().setName(this.getClass().getSimpleName());

        try
        {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String lastUpdate = prefs.getString("dataUltimoAggiornamento", "2014-05-16T00:00");
            // The caller must pass the URL first; a missing or non-String argument throws inside
            // the try and yields null.
            String url = (String) params[0];
            AutoveloxClient client = new AutoveloxClient();
            list = client.fetchAutovelox(lastUpdate, url);
        }
        catch (Exception ex)
        {
            // Any failure returns null, which saveUpdates handles like an empty list, so the next
            // attempt reuses the same lastUpdate.
            ex.printStackTrace();
        }
        return list;
    }

    protected void saveUpdates(List<Autovelox> result)
    {
        try
        {
            if (result !=null && !result.isEmpty())
            {
                AutoveloxStore store = AutoveloxStore.getInstance(context);
                store.updateAll(result);
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Calendar calendar = Calendar.getInstance();
                // Both timestamps use the pattern NetworkReceiver parses. A save at 10:30 records
                // 10:30 as the last update and 10:30 on the next day as the next check. A
                // broadcast before that time only disables the receiver.
                prefs.edit().putString("dataUltimoAggiornamento",
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(calendar.getTime())).commit();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                prefs.edit().putString("dataRicercaUpdate",
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(calendar.getTime())).commit();
                // disabilito il receiver
                ComponentName component = new ComponentName(context, NetworkReceiver.class);
                context.getPackageManager().setComponentEnabledSetting(component,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        catch (Exception ex)
        {
             ex.printStackTrace();
        }
    }
}
