/*
 * Builds the body of a marker's info window from the Autovelox that MapActivity.markerListings
 * maps to that marker: its type label, its address and, when known, its speed limit. Returning
 * null from getInfoWindow keeps the map's default window frame, so only the contents come from
 * here.
 */
package it.belneza.autovelox.android.activity;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.enums.AutoveloxType;

class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    final MapActivity activity;

    MapInfoWindowAdapter(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View root = null;

        try {
            root = activity.getLayoutInflater().inflate(R.layout.marker_info_window, null);
            // A marker with no entry in markerListings gets the inflated layout with its text
            // views left untouched.
            Autovelox autovelox = activity.markerListings.get(marker);
            if (autovelox != null) {
                TextView tipo = (TextView) root.findViewById(R.id.autovelox_tipo);
                // A null typeId makes intValue throw, which lands in the catch below.
                tipo.setText(AutoveloxType.fromCode(autovelox.getTypeId().intValue()).getLabel());

                TextView adress = (TextView) root.findViewById(R.id.autovelox_address);
                adress.setText(autovelox.getAddress());

                TextView limite = (TextView) root.findViewById(R.id.autovelox_limite);
                // A null or zero limit hides the row; otherwise the limit is truncated to an int,
                // so 49.9 shows as "Limite: 49 " followed by the km/h string.
                if (autovelox.getSpeedLimit() != null && autovelox.getSpeedLimit().doubleValue() != 0.0) {
                    limite.setText("Limite: " + autovelox.getSpeedLimit().intValue() + " " + activity.getString(R.string.km_h));
                } else {
                    limite.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Failures are only logged: root is then the layout as far as it was filled in, or
            // null if inflation itself failed, and a null body makes the map fall back to its
            // default contents.
            e.printStackTrace();
        }

        return root;
    }
}
