package it.belneza.autovelox.android.model;

import java.io.Serializable;

/**
 * Serializable record of one trip: distance, start and end times, and the current, average and
 * maximum speed.
 */
public class TripStats implements Serializable {
    private double distance;
    private long startTime;
    private long endTime;

    /**
     * Speeds start at zero, so a new trip reads 0 until a setter runs.
     */
    private int speed = 0;
    private int averageSpeed = 0;
    private int maxSpeed = 0;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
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
