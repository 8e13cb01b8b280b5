// Stand-in for the Google Maps SDK (not available on this host): takes the settings it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    /**
     * Ignored here; the SDK shows or hides the button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
