/*
 * Looks up the nearest camera for a CameraQuery in the background. It then hands the result,
 * together with the speed and location captured at construction, to a LocationCallback on the UI
 * thread.
 */
package it.belneza.autovelox.android.task;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import it.belneza.autovelox.android.listener.LocationCallback;
import it.belneza.autovelox.android.model.AutoveloxListHolder;
import it.belneza.autovelox.android.model.CameraQuery;
import it.belneza.autovelox.android.service.AutoveloxStore;

public class LoadCameraDetailTask extends AsyncTask<Object, Void, Object> {

	private LocationCallback callback;
	private int speed;
	private Location location;
	private Context context;
	
	public LoadCameraDetailTask(Context context, LocationCallback callback, int speed, Location location) {
		this.callback = callback;
		// Keeps the application context rather than the context passed in.
		// AutoveloxStore.getInstance and the lookup both receive it.
		this.context = context.getApplicationContext();
		this.speed = speed;
		this.location = location;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		return loadDetail(params);
		
	}

	@Override
	protected void onPostExecute(Object result) {

		showDetail((AutoveloxListHolder)result);

	}

	protected AutoveloxListHolder loadDetail(Object... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		AutoveloxListHolder result = null;

		try {
			// Only params[1] is read, and it must be a CameraQuery. On any exception the result
			// stays null.
			result = AutoveloxStore.getInstance(context).findNearestAutovelox(context, (CameraQuery)params[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The callback is always invoked, even with a null result. Exceptions it throws are printed,
	 * not rethrown.
	 */
	protected void showDetail(AutoveloxListHolder result) {
		try {
			callback.onLocation(speed, location, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
