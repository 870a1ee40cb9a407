/*
 * Background task that sends an invite message to the server through AutoveloxClient. It produces
 * a Boolean that is false on any failure.
 */
package it.belneza.autovelox.android.task;

import android.os.AsyncTask;

import it.belneza.autovelox.android.api.InviteMessage;
import it.belneza.autovelox.android.service.AutoveloxClient;

public class CheckAuthTask extends AsyncTask<Object, Void, Object> {

	private boolean running = false;

	@Override
	protected Object doInBackground(Object... params) {
		
		return sendInvite(params);
		
	}

	/**
	 * params[0] must be the URL String and params[1] the InviteMessage. A wrong type or a short
	 * array throws inside the try and yields false.
	 */
	protected Boolean sendInvite(Object... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		Boolean result = false;

		try {
			AutoveloxClient client = new AutoveloxClient();
			String url = (String)params[0];
			result = client.sendInvite((InviteMessage)params[1], url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
