// Stand-in for the Google Maps SDK (not available on this host).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
