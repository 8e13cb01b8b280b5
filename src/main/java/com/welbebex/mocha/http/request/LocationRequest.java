/*
 * Holds a fixed point and a search radius. The constructor sets all three values once and the
 * getters only read them, so a new search needs a new object.
 */
package com.welbebex.mocha.http.request;

/**
 * A point and a search radius. Every caller passes the longitude first, so the constructor takes
 * (lng, lat, distance).
 */
public class LocationRequest {
    private double lat;
    private double lng;
    private double distance;

    /**
     * The two coordinates are adjacent doubles of the same type, so the compiler cannot catch a
     * swapped latitude and longitude at a call site.
     */
    public LocationRequest(double lng, double lat, double distance) {
        this.lng = lng;
        this.lat = lat;
        this.distance = distance;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getDistance() {
        return distance;
    }
}
