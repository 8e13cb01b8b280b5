// Stand-in for the Google Maps SDK (not available on this host): a marker icon, decoded from a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the drawable resource this icon was decoded from. */
    public int getResourceId() {
        return resourceId;
    }
}
