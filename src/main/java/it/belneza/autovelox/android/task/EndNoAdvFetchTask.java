/*
 * Downloads a text value in the background and stores it in the default preferences under
 * "END_NO_ADV". The fetch runs off the UI thread, and the save happens in onPostExecute.
 */
package it.belneza.autovelox.android.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import it.belneza.autovelox.android.service.AutoveloxClient;

public class EndNoAdvFetchTask extends AsyncTask<Object, Void, Object> {

	private Context context;
	private boolean running = false;

	public EndNoAdvFetchTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		return fetch(params);
		
	}

	@Override
	protected void onPostExecute(Object result) {

		saveEndNoAdv((String)result);

	}

	/**
	 * params[0] is the token and params[1] the address. They are passed to downloadText in swapped
	 * order, address first. Returns null on any exception.
	 */
	protected String fetch(Object... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		String result = null;

		try {
			AutoveloxClient client = new AutoveloxClient();
			String token = (String)params[0];
			result = client.downloadText((String)params[1], token);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * A null or empty result leaves any earlier "END_NO_ADV" value untouched, so a failed download
	 * does not erase it.
	 */
	protected void saveEndNoAdv(String result) {
		try {
			if (result != null && !result.isEmpty()) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edi = prefs.edit();
				edi.putString("END_NO_ADV", result);
				edi.commit();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
