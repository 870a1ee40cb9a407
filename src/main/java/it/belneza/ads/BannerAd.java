/*
 * Creates a banner ad view inside a given container and loads it, and can replace it with a fresh
 * view, pause, resume or remove it. The constructor builds one ad request before creating the
 * view, because createAdView attaches a BannerAdListener, adds the view to the container and loads
 * it with that request. reset removes and destroys the current view, then repeats createAdView
 * with the same request.
 */
package it.belneza.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {

	/**
	 * Package-private so BannerAdListener can read it; after reset it refers to the new view.
	 */
	AdView adView;
	private ViewGroup container;
	private Context context;
	private String adUnitId;

	private Handler handler = new Handler();
	private AdRequest adRequest;

	public BannerAd(Context context, ViewGroup view, String adUnitId) {
		super();
		this.context = context;
		this.container = view;
		this.adUnitId = adUnitId;

		buildRequest();
		createAdView();

	}

	private void buildRequest() {
		adRequest = new AdRequest.Builder().build();
	}

	public void reset() {
		handler.removeCallbacksAndMessages(null);
		container.removeView(adView);
		adView.destroy();
		createAdView();
	}

	public void pause() {
		adView.pause();
	}

	public void resume() {
		adView.resume();
	}

	private void createAdView() {
		adView = new AdView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(params);
		adView.setAdListener(new BannerAdListener(this));
		adView.setVisibility(View.VISIBLE);
		adView.setAdUnitId(adUnitId);
		adView.setAdSize(AdSize.SMART_BANNER);
		container.addView(adView);
		adView.loadAd(adRequest);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		container.removeView(adView);
		adView.destroy();
	}
}
