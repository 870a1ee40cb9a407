/*
 * Initializes AutoveloxStore on a background thread when the application starts.
 */
package it.belneza.autovelox;

import android.os.AsyncTask;

import it.belneza.autovelox.android.service.AutoveloxStore;

class InitTask extends AsyncTask {
	final AutoveloxApplication app;

	InitTask(AutoveloxApplication app) {
		super();
		this.app = app;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast holds because AutoveloxApplication calls execute with a Void[] array, which
		// arrives here as params unchanged.
		return runInit((Void[]) params);
	}

	protected Void runInit(Void[] params) {
		AutoveloxStore.getInstance(app).initialize();
		return null;
	}

}
