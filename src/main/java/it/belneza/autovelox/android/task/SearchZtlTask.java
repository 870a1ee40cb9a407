/*
 * Loads restricted traffic zones inside map bounds in the background. On the UI thread it draws
 * each zone not already drawn as a filled polygon and records it by zone id.
 */
package it.belneza.autovelox.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolygonOptions;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.Zone;
import it.belneza.autovelox.android.service.AutoveloxStore;

import java.util.Iterator;
import java.util.List;

public class SearchZtlTask extends AsyncTask<Object, Void, Object> {

	private GoogleMap map;
	private SparseArray<Zone> zonesById = null;
	private Context context = null;

	public SearchZtlTask(Context context, GoogleMap map, SparseArray<Zone> zonesById) {
		this.context = context;
		this.map = map;
		this.zonesById = zonesById;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		return loadZtl(params);
		
	}

	@Override
	protected void onPostExecute(Object result) {
		
		drawPolygons((List<Zone>)result);
		
	}

	/**
	 * params[1] through params[4] are the bounds. Returns null if the query throws.
	 */
	protected List<Zone> loadZtl(Object... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		List<Zone> result = null;

		try {
			result = AutoveloxStore.getInstance(context).queryZtlInBounds(
					(Double)params[1], (Double)params[2], (Double)params[3], (Double)params[4]);
		} catch (Exception e) {
			Log.e("SearchZtlMapTask", "SearchZtlMapTask", e);
		}

		return result;
	}

	/**
	 * A null zone list makes iterator() throw, which is caught and logged, so nothing is drawn.
	 */
	protected void drawPolygons(List<Zone> zones) {

		try {
			Iterator<Zone> iter = zones.iterator();
			while (iter.hasNext()) {
				Zone ztl = iter.next();
				// Zones already in zonesById are skipped, so each zone is drawn once however many
				// searches cover it.
				Zone existing = zonesById.get(ztl.getZoneId());
				if (existing == null) {
					// The fill comes from the ztl colour resource. A stroke colour of 0 is fully
					// transparent, so no outline shows.
					PolygonOptions polygonOptions = new PolygonOptions()
					.fillColor(context.getResources().getColor(R.color.ztl)).strokeColor(0);
					polygonOptions.addAll(ztl.getPoints());
					// The options are stored on the zone before it is added to zonesById.
					ztl.setPolygonOptions(polygonOptions);
					map.addPolygon(polygonOptions);
					zonesById.put(ztl.getZoneId(), ztl);
				}
			}
		} catch (Exception e) {
			Log.e("SearchAutoveloxMapTask", "SearchAutoveloxMapTask", e);
		}
	}
}
