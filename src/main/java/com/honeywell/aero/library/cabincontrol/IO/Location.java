package com.honeywell.aero.library.cabincontrol.IO;

/**
 * A class {@code Location} holds one waypoint of a flight plan.
 */
public class Location {

    public double latitude;
    public double longitude;

    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
