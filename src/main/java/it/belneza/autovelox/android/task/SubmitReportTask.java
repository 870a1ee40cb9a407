/*
 * Sends a camera report to the server in the background and passes the Boolean outcome to a
 * BooleanListener on the UI thread.
 */
package it.belneza.autovelox.android.task;

import android.content.Context;
import android.os.AsyncTask;

import it.belneza.autovelox.android.api.Camera;
import it.belneza.autovelox.android.listener.BooleanListener;
import it.belneza.autovelox.android.service.AutoveloxClient;

public class SubmitReportTask extends AsyncTask<Object, Void, Object> {

	private BooleanListener callback;
	private Context context;
	private boolean running = false;

	public SubmitReportTask(Context context, BooleanListener callback) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		return submit(params);
		
	}

	@Override
	protected void onPostExecute(Object result) {

		notifyResult((Boolean)result);

	}

	/**
	 * params[0] must be the Camera and params[1] a String given as the second argument to
	 * reportAutovelox. Any exception leaves the result false.
	 */
	protected Boolean submit(Object... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		Boolean result = false;

		try {
			AutoveloxClient client = new AutoveloxClient();
			result = client.reportAutovelox((Camera)params[0], (String)params[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The listener always receives a non-null Boolean, because submit starts from false.
	 */
	protected void notifyResult(Boolean result) {
		try {
			callback.onResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
