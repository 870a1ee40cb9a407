package it.belneza.autovelox.android.model;

/**
 * A position to look up the nearest cameras from, with the speed in km/h and the bearing (null
 * when unknown).
 */
public class CameraQuery {

    private double latitude;
    private double longitude;
    private int speed;
    private Float bearing;
    private int radius;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
