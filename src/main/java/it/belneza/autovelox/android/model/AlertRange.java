package it.belneza.autovelox.android.model;

import java.io.Serializable;

public class AlertRange implements Serializable {
    private float rangeKm;
    private float rangeMeters;
    private int limit;
    private int type;

    public AlertRange() {
    }

    public AlertRange(float rangeKm, int limit, int type) {
        this.rangeKm = rangeKm;
        // Meters are derived once from kilometres, so 0.5 km gives 500. The no-arg constructor
        // leaves both at 0.
        this.rangeMeters = rangeKm * 1000;
        this.limit = limit;
        this.type = type;
    }

    public int getLimit() {
        return limit;
    }

    public float getRangeKm() {
        return rangeKm;
    }
}
