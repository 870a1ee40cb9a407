/*
 * Pairs an Autovelox with the MarkerOptions used to draw it and, once set, the Marker shown on the
 * map for it.
 */
package it.belneza.autovelox.android.model;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

import it.belneza.autovelox.android.api.Autovelox;

public class MarkerData implements Serializable {
    private Autovelox autovelox;
    private MarkerOptions options;
    /**
     * Null until setMarker runs; options, by contrast, have no setter and come only from the
     * constructor.
     */
    private Marker marker;

    public MarkerData() {
    }

    public MarkerData(Autovelox autovelox, MarkerOptions options) {
        this.autovelox = autovelox;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public Autovelox getAutovelox() {
        return autovelox;
    }

    public void setAutovelox(Autovelox autovelox) {
        this.autovelox = autovelox;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
