package it.belneza.autovelox.android.fragment;

/**
 * Called when the user touches the map.
 */
public interface MapTouchListener {

	void onMapTouched();

}
