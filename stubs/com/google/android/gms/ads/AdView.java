// Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK: a plain, empty view
// that shows no ad and so takes no height. loadAd reports a load to the listener afterwards, on the
// main looper, so the code's paths run.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest adRequest) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
