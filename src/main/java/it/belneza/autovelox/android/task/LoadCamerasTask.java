/*
 * Queries AutoveloxStore for the cameras nearest a coordinate in the background, then passes the
 * list to a ResultsListener on the UI thread.
 */
package it.belneza.autovelox.android.task;

import android.content.Context;
import android.os.AsyncTask;

import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.listener.ResultsListener;
import it.belneza.autovelox.android.service.AutoveloxStore;

import java.util.List;

public class LoadCamerasTask extends AsyncTask<Object, Void, Object> {

	private ResultsListener callback;
	private Context context;
	private boolean running = false;

	public LoadCamerasTask(Context context, ResultsListener callback) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		return loadCameras(params);
		
	}

	@Override
	protected void onPostExecute(Object result) {

		deliverCameras((List<Autovelox>)result);

	}

	/**
	 * params[1] and params[2] must be Double values for the two coordinates. params[0] is not
	 * read. Returns null if the query throws.
	 */
	protected List<Autovelox> loadCameras(Object... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		List<Autovelox> result = null;

		try {
			result = AutoveloxStore.getInstance(context).queryNearest((Double)params[1], (Double)params[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The listener receives null when loading failed, so it must handle that case.
	 */
	protected void deliverCameras(List<Autovelox> result) {
		try {
			callback.onResults(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
