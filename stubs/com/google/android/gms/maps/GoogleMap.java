// Stand-in for com.google.android.gms.maps.GoogleMap of the Google Maps Android API: a plain
// replacement bound to the view of its SupportMapFragment. It keeps the camera (target and zoom),
// the markers and the polygons, and draws no tiles. The visible region comes from the camera and
// the view's size (Projection). A move reports the new camera to the OnCameraChangeListener after
// the move, on the main looper; a click on the view reports the camera target to the
// OnMapClickListener; with my location enabled, GPS fixes from the LocationManager reach the
// OnMyLocationChangeListener; Marker.showInfoWindow() adds the InfoWindowAdapter's view on the map
// view.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	// Size used while the view has not been laid out yet (width 0): a 480 x 800 px portrait screen.
	private static final int DEFAULT_WIDTH = 480;
	private static final int DEFAULT_HEIGHT = 800;

	private final FrameLayout view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean trafficEnabled;
	private View infoWindow;
	private Marker infoWindowMarker;
	private LocationListener myLocationListener;

	private OnCameraChangeListener onCameraChangeListener;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMyLocationChangeListener onMyLocationChangeListener;
	private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(FrameLayout view) {
		this.view = view;
		// A tap on the map; the stand-in has no touch position, so it reports the camera target.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMapClickListener != null) {
					onMapClickListener.onMapClick(camera.target);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		int width = view.getWidth();
		int height = view.getHeight();
		if (width == 0 || height == 0) {
			width = DEFAULT_WIDTH;
			height = DEFAULT_HEIGHT;
		}
		return new Projection(camera, width, height);
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition moved = new CameraPosition(update.target, update.zoom);
		camera = moved;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(moved);
				}
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options) {
			@Override
			public void remove() {
				markers.remove(this);
				if (infoWindowMarker == this) {
					hideInfoWindow();
				}
			}

			@Override
			public void showInfoWindow() {
				GoogleMap.this.showInfoWindow(this);
			}
		};
		markers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	private void showInfoWindow(Marker marker) {
		hideInfoWindow();
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			TextView text = new TextView(view.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		infoWindow = window;
		infoWindowMarker = marker;
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow);
			infoWindow = null;
			infoWindowMarker = null;
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setTrafficEnabled(boolean enabled) {
		this.trafficEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (enabled && myLocationListener == null) {
			myLocationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (onMyLocationChangeListener != null) {
						onMyLocationChangeListener.onMyLocationChange(location);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myLocationListener);
		} else if (!enabled && myLocationListener != null) {
			locationManager.removeUpdates(myLocationListener);
			myLocationListener = null;
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	// Kept only: the stand-in has no marker hit test, so no tap reaches it.
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		this.onMyLocationChangeListener = listener;
	}

	// Kept only: the stand-in draws no my-location button.
	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		this.onMyLocationButtonClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}
}
