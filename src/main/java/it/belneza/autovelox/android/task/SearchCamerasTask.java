/*
 * Fetches cameras inside a map bounding box and builds a custom icon for each camera that has no
 * marker yet. It adds those markers to the map, recording each in the id index and the
 * marker-to-camera map. Icons are rendered in doInBackground, and map.addMarker and the index
 * updates run in onPostExecute on the UI thread. The completion callback fires after the markers
 * are shown.
 */
package it.belneza.autovelox.android.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.listener.CompletionCallback;
import it.belneza.autovelox.android.model.MarkerData;
import it.belneza.autovelox.android.service.AutoveloxStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchCamerasTask extends AsyncTask<Object, Void, Object> {

	private GoogleMap map;
	private Map<Marker, Autovelox> camerasByMarker;
	private SparseArray<Marker> markersById;
	private Context context;
	private boolean running = false;
	/**
	 * Called with onFinished once all new markers have been added.
	 */
	CompletionCallback callback;

	public SearchCamerasTask(GoogleMap map, Map<Marker, Autovelox> camerasByMarker, SparseArray<Marker> markersById, Context context, CompletionCallback callback) {
		this.map = map;
		this.camerasByMarker = camerasByMarker;
		this.markersById = markersById;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		return searchCameras(params);
		
	}

	@Override
	protected void onPostExecute(Object result) {

		showMarkers((List<MarkerData>)result);

	}

	/**
	 * params[1] through params[4] are the bounds passed to queryAutoveloxInBounds. context must be
	 * an Activity, because the display metrics come from its window manager. If the cast fails,
	 * the exception is logged and an empty list is returned.
	 */
	protected List<MarkerData> searchCameras(Object... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		List<MarkerData> result = new ArrayList<MarkerData>();

		try {
			List<Autovelox> cameras = AutoveloxStore.getInstance(context).queryAutoveloxInBounds(
					(Double)params[1], (Double)params[2], (Double)params[3], (Double)params[4]);
			if (cameras != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
				display.getMetrics(metrics);
				Iterator<Autovelox> iter = cameras.iterator();
				while (iter.hasNext()) {
					Autovelox camera = iter.next();
					// Cameras that already have a marker are skipped, so repeated searches over
					// overlapping areas do not draw duplicates.
					Marker existingMarker = markersById.get(camera.getId());
					if (existingMarker == null) {
						LatLng coords = new LatLng(camera.getPosition().getLatitude(), camera.getPosition().getLongitude());
						// The fixed-camera icon is used when the type id is null or not listed
						// below.
						int markerResourceId = R.drawable.puntatore_autovelox_fisso;
						if (camera.getTypeId() != null) {
							// Type 2 uses the mobile icon, 4 the traffic-light icon and 5 the ZTL
							// icon. Types 1, 3 and any other value use the fixed icon.
							switch(camera.getTypeId()) {
							case 1:
								markerResourceId = R.drawable.puntatore_autovelox_fisso;
								break;
							case 2:
								markerResourceId = R.drawable.puntatore_autovelox_mobile;
								break;
							case 3:
								markerResourceId = R.drawable.puntatore_autovelox_fisso;
								break;
							case 4:
								markerResourceId = R.drawable.puntatore_semaforo;
								break;
							case 5:
								markerResourceId = R.drawable.puntatore_ztl;
								break;
							default:
								markerResourceId = R.drawable.puntatore_autovelox_fisso;
							}
						}

						// Marker
						LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View itemLayout = inflater.inflate(R.layout.marker_layout, null);

						ImageView markerImage = (ImageView)itemLayout.findViewById(R.id.marker_img);
						markerImage.setImageResource(markerResourceId);

						// A limit of 50 shows "50" in the badge. A null or zero limit hides the
						// badge view entirely.
						if (camera.getSpeedLimit() != null && camera.getSpeedLimit() != 0) {
							TextView speed = (TextView)itemLayout.findViewById(R.id.marker_limite);
							speed.setText("" + camera.getSpeedLimit().intValue());
						} else {
							View speedBg = itemLayout.findViewById(R.id.marker_view_limite);
							speedBg.setVisibility(View.GONE);
						}

						Bitmap markerBitmap = viewToBitmap(context, itemLayout, metrics);
						MarkerOptions options = new MarkerOptions()
						.position(coords) 
						.title("Title")
						.snippet("Description")
						.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));

						// Only the options are built here. The marker itself is created later on
						// the UI thread.
						result.add(new MarkerData(camera, options));
					}
				}
			}
		} catch (Exception e) {
			Log.e("SearchAutoveloxMapTask", "SearchAutoveloxMapTask", e);
		}

		return result;
	}

	/**
	 * The map and both shared indexes are only touched here, on the UI thread. If an exception
	 * occurs partway, the markers added so far stay recorded and the callback is not called.
	 */
	protected void showMarkers(List<MarkerData> result) {
		try {
			if (result != null) {
				Iterator<MarkerData> it = result.iterator();
				while (it.hasNext()) {
					MarkerData md = it.next();
					Marker marker = map.addMarker(md.getOptions());
					markersById.put(md.getAutovelox().getId(), marker);
					camerasByMarker.put(marker, md.getAutovelox());
				}
			}
			callback.onFinished();
		} catch (Exception e) {
			Log.e("SearchAutoveloxMapTask", "SearchAutoveloxMapTask", e);
		}
	}

	/**
	 * Measures the view against the display size and lays it out. It then draws the view into an
	 * ARGB_4444 bitmap sized to the measured width and height.
	 */
	public static Bitmap viewToBitmap(Context context, View view, DisplayMetrics metrics) {

		view.measure(metrics.widthPixels, metrics.heightPixels);
		view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
	
}
