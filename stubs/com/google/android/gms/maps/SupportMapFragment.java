// Stand-in for com.google.android.gms.maps.SupportMapFragment of the Google Maps Android API: a
// support Fragment whose view is a plain FrameLayout, with one stand-in GoogleMap bound to it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map = new GoogleMap(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.setMyLocationEnabled(false);
		super.onDestroyView();
	}

	// Null until the fragment's view is created, as with a map that is not ready.
	public final GoogleMap getMap() {
		return map;
	}
}
