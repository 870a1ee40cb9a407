/*
 * Sets InterstitialAdManager.loaded when the interstitial finishes loading; a failed load leaves
 * it false, so the next showOrRequestAd call requests again.
 */
package it.belneza.ads;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	final InterstitialAdManager owner;

	InterstitialAdListener(InterstitialAdManager interstitialAdManager) {
		super();
		this.owner = interstitialAdManager;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {

	}

	@Override
	public void onAdLoaded() {
		owner.loaded = true;
	}

}
