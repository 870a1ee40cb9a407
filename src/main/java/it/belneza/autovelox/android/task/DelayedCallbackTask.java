/*
 * Waits three seconds on a background thread, then hands Boolean.TRUE to a NullableBooleanListener
 * on the UI thread. The result is dropped if the task was cancelled, aborted through abort(), or
 * interrupted during its sleep. All three set the single cancelled flag that deliverResult checks.
 */
package it.belneza.autovelox.android.task;

import android.os.AsyncTask;

import it.belneza.autovelox.android.listener.NullableBooleanListener;

public class DelayedCallbackTask extends AsyncTask<Object, Void, Boolean>
{
    private NullableBooleanListener callback = null;
    private boolean cancelled = false;

    public DelayedCallbackTask(NullableBooleanListener callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Object... objects)
    {
        return waitBeforeResult(objects);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        deliverResult(result);
    }

    protected Boolean waitBeforeResult(Object... params)
    {
        /**
         * Name the thread after this task
         */
        Thread.currentThread().setName(this.getClass().getSimpleName());

        try
        {
            Thread.sleep(3000);
        }
        catch (InterruptedException e1)
        {
            // An interrupt still returns TRUE, but the flag makes deliverResult skip the callback.
            cancelled = true;
        }
        return Boolean.TRUE;
    }

    @Override
    protected void onCancelled() 
    {
        cancelled = true;
        super.onCancelled();
    }

    public void abort()
    {
        // Only suppresses the callback; the background sleep keeps running.
        cancelled = true;
    }

    protected void deliverResult(Boolean result)
    {
        if (!cancelled)
        {
             callback.onResult(result);
        }
    }
}
