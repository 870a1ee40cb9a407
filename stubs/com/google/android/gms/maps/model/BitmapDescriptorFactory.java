// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps Android
// API: makes BitmapDescriptors.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	// Keeps a copy, as the caller may recycle its bitmap right after.
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image.copy(image.getConfig(), false));
	}
}
