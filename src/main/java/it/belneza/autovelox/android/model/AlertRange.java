/*
 * Serializable alert settings: a radius in kilometres, the same radius in metres, a bearing
 * tolerance and an integer range.
 */
package it.belneza.autovelox.android.model;

import java.io.Serializable;

public class AlertRange implements Serializable {
    private float rangeKm;
    private float rangeMeters;
    private int bearingTolerance;
    private int range;

    public AlertRange() {
    }

    public AlertRange(float rangeKm, int bearingTolerance, int range) {
        this.rangeKm = rangeKm;
        // Metres are derived once here, so 0.5 km gives 500.0; the no-argument constructor leaves
        // every field at zero.
        this.rangeMeters = rangeKm * 1000;
        this.bearingTolerance = bearingTolerance;
        this.range = range;
    }

    public int getBearingTolerance() {
        return bearingTolerance;
    }

    public float getRangeKm() {
        return rangeKm;
    }
}
