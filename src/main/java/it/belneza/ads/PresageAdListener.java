/*
 * Handles the outcome of a Presage interstitial request made by InterstitialAdManager. Each
 * outcome sends one analytics event with a fixed category, action and label, and value 1 for a
 * found ad or 0 for none. The event goes through the tracker of the application object, which must
 * be an AutoveloxApplication for the cast to hold. A found ad marks the manager as shown; when no
 * ad is found, the manager loads its own interstitial instead.
 */
package it.belneza.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.presage.utils.IADHandler;
import it.belneza.autovelox.AutoveloxApplication;

class PresageAdListener implements IADHandler {

	final InterstitialAdManager manager;
	final Context context;

	PresageAdListener(final InterstitialAdManager manager, final Context context) {
		super();
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onAdClosed() {
		Log.i("PRESAGE", "ad closed");

	}

	@Override
	public void onAdFound() {
		Log.i("PRESAGE", "ad found");

		AutoveloxApplication application = (AutoveloxApplication) context.getApplicationContext();
		Tracker t = application.getTracker();

		t.send(new HitBuilders.EventBuilder()
		// event category
				.setCategory("ADV")
				// action
				.setAction("ogury")
				.setLabel("request").setValue(1).build());
		manager.shown = true;

	}

	@Override
	public void onAdNotFound() {
		Log.i("PRESAGE", "ad not found");

		AutoveloxApplication application = (AutoveloxApplication) context.getApplicationContext();
		Tracker t = application.getTracker();

		t.send(new HitBuilders.EventBuilder()
		// event category
				.setCategory("ADV")
				// action
				.setAction("ogury")
				.setLabel("request").setValue(0).build());
		manager.loadInterstitial();
	}

}
