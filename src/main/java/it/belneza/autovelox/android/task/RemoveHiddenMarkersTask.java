/*
 * Finds markers whose cameras lie outside a latitude/longitude box and takes them off the map. It
 * also drops them from the marker-to-camera map and the id-to-marker index, so both stay
 * consistent with what is drawn. The search runs in the background, and removal runs in
 * onPostExecute on the UI thread.
 */
package it.belneza.autovelox.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.model.MarkerData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoveHiddenMarkersTask extends AsyncTask<Object, Void, Object> {

	private GoogleMap map;
	private Map<Marker, Autovelox> markers;
	private SparseArray<Marker> markersById;
	private Context context;
	private boolean running = false;

	public RemoveHiddenMarkersTask(GoogleMap map, Map<Marker, Autovelox> markers, SparseArray<Marker> markersById, Context context) {
		this.map = map;
		this.markers = markers;
		this.markersById = markersById;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		return findHiddenMarkers(params);
		
	}

	@Override
	protected void onPostExecute(Object result) {

		removeMarkers((List<MarkerData>)result);

	}

	/**
	 * params are min latitude, max latitude, min longitude and max longitude, in that order. With
	 * a box of latitude 45 to 46, a camera at latitude 46.2 is collected. The shared marker map is
	 * read here off the UI thread.
	 */
	protected List<MarkerData> findHiddenMarkers(Object... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		List<MarkerData> hidden = new ArrayList<MarkerData>();

		try {
			Iterator<Marker> it = markers.keySet().iterator();
			while (it.hasNext()) {
				Marker marker = it.next();
				Autovelox camera = markers.get(marker);
				if (camera.getPosition().getLatitude() < (Double)params[0] ||
						camera.getPosition().getLatitude() > (Double)params[1] ||
						camera.getPosition().getLongitude() < (Double)params[2] ||
						camera.getPosition().getLongitude() > (Double)params[3]) {
					MarkerData md = new MarkerData();
					md.setMarker(marker);
					md.setAutovelox(camera);
					hidden.add(md);
				}
			}
		} catch (Exception e) {
			// On an exception, the markers collected so far are still returned and removed.
			Log.e("RemoveHiddenMarkersMapTask", "RemoveHiddenMarkersMapTask", e);
		}

		return hidden;
	}

	/**
	 * Each hidden marker is removed from the map and from both indexes. Doing all three keeps
	 * SearchCamerasTask from seeing a stale id and skipping a camera it should redraw.
	 */
	protected void removeMarkers(List<MarkerData> hidden) {
		try {
			if (hidden != null) {
				Iterator<MarkerData> it = hidden.iterator();
				while (it.hasNext()) {
					MarkerData md = it.next();
					Marker marker = md.getMarker();
					marker.remove();
					markersById.remove(md.getAutovelox().getId());
					markers.remove(marker);
				}
			}
		} catch (Exception e) {
			Log.e("RemoveHiddenMarkersMapTask", "RemoveHiddenMarkersMapTask", e);
		}

	}
}
