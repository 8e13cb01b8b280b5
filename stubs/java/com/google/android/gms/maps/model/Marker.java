// Stand-in for the Google Maps SDK (not available on this host): a marker that keeps its position, icon, anchor, title and tag.
package com.google.android.gms.maps.model;

public final class Marker {
    /**
     * Final here; the SDK's Marker can be moved with setPosition.
     */
    private final LatLng position;
    private final BitmapDescriptor icon;
    private String title;
    private Object tag;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Stand-in only: the icon given to this marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Which point of the icon sits on the position, in fractions of its width and height. */
    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
