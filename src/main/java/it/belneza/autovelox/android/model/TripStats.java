package it.belneza.autovelox.android.model;

import java.io.Serializable;

/**
 * Serializable record of one trip: distance, start and end times, and three counters.
 */
public class TripStats implements Serializable {
    private double distance;
    private long startTime;
    private long endTime;

    /**
     * Counters start at zero, so a new trip reads 0 until a setter runs.
     */
    private int first = 0;
    private int second = 0;
    private int third = 0;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
