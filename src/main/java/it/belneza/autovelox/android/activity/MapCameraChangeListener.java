package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Every camera move, including ones made by code, makes the activity refresh the cameras
 * and zones of the visible area if needed.
 */
class MapCameraChangeListener implements GoogleMap.OnCameraChangeListener 
{

	final SpeedActivity activity;

	MapCameraChangeListener(SpeedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		this.activity.refreshAreaIfNeeded();
	}

}
