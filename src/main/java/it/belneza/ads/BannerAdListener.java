/*
 * Sizes the owning banner's view to its content height when an ad loads, and collapses it to zero
 * height after logging the error code when loading fails.
 */
package it.belneza.ads;

import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
	final BannerAd owner;

	BannerAdListener(BannerAd bannerAd) {
		super();
		this.owner = bannerAd;
	}

	@Override
	public void onAdLoaded() {
		// Reads owner.adView when the callback runs, which after BannerAd.reset is the newest
		// view.
		ViewGroup.LayoutParams params = owner.adView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		owner.adView.setLayoutParams(params);
		super.onAdLoaded();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.e("Ads", String.format("onAdFailedToLoad(%s)", errorCode));
		ViewGroup.LayoutParams params = owner.adView.getLayoutParams();
		params.height = 0;
		owner.adView.setLayoutParams(params);
		super.onAdFailedToLoad(errorCode);
	}

}
