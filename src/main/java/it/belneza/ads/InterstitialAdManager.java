/*
 * Manages one interstitial, and acts only on API levels above Honeycomb (12 and up). setUp creates
 * the interstitial and starts Presage. Each showOrRequestAd call then either shows an interstitial
 * that has already loaded or asks Presage for an ad, falling back to loading the interstitial when
 * Presage has no context or finds nothing. InterstitialAdListener and PresageAdListener set the
 * shared flags loaded and shown; once shown is true, setUp and showOrRequestAd do nothing.
 */
package it.belneza.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.presage.Presage;

import it.belneza.autovelox.R;

public class InterstitialAdManager {

	boolean shown = false;
	boolean loaded = false;
	private InterstitialAd interstitialAd;

	public void showIfLoaded(final Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
				&& loaded && interstitialAd.isLoaded()) {
			interstitialAd.show();
			// Both flags change together, so a later showOrRequestAd neither shows this ad again
			// nor requests another.
			loaded = false;
			shown = true;
		}

	}

	private void createInterstitial(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getString(R.string.admobkey_interstitial));
	}

	final void loadInterstitial() {
		if (interstitialAd != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new InterstitialAdListener(this));
		}
	}

	private void startPresage(final Activity activity) {
		Presage.getInstance().setContext(activity.getBaseContext());
		Presage.getInstance().h();
		Presage.getInstance().l();
	}

	/**
	 * Falls back to AdMob when Presage.getInstance() or its getContext() is null. Otherwise
	 * PresageAdListener picks the outcome.
	 */
	protected void requestPresageAd(Context context) {
		if ((Presage.getInstance() != null) && Presage.getInstance().getContext() != null) {
			Presage.getInstance().adToServe("interstitial", new PresageAdListener(this, context));
		} else {
			loadInterstitial();
		}
	}

	public void setUp(Activity activity) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && !shown) {
			createInterstitial(activity);
			startPresage(activity);
		}
	}

	public void showOrRequestAd(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && !shown) {
			if (loaded) {
				showIfLoaded(context);
			} else {
				requestPresageAd(context);
			}
		}

	}
}
