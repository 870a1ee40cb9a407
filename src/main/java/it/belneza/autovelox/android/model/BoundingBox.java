/*
 * A plain holder of a map area's four edges, each starting at 0. The setters accept any values, so
 * keeping south below north and west below east is left to whoever fills it.
 */
package it.belneza.autovelox.android.model;

/**
 * A map area: south and north are latitudes, west and east longitudes.
 */
public class BoundingBox {

    private double south;
    private double north;
    private double west;
    private double east;

    public double getSouth() {
        return south;
    }

    public void setSouth(double south) {
        this.south = south;
    }

    public double getNorth() {
        return north;
    }

    public void setNorth(double north) {
        this.north = north;
    }

    public double getWest() {
        return west;
    }

    public void setWest(double west) {
        this.west = west;
    }

    public double getEast() {
        return east;
    }

    public void setEast(double east) {
        this.east = east;
    }
}
