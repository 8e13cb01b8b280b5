// Stand-in for Google Play services location (not available on this host): answers from Android's own LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    private final java.util.Map<LocationListener, android.location.LocationListener> forwarders =
            new java.util.HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    /** The newest last-known fix of any provider the LocationManager has, or null. */
    @SuppressLint("MissingPermission")
    public Location getLastLocation(GoogleApiClient client) {
        // The client's connection state is never checked here, while Play services throws when the
        // client is not yet connected.
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Hands the listener the last-known fix (if any) and every later fix of the enabled
     * providers, on the main thread.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        final Location last = getLastLocation(client);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        forwarders.put(listener, forwarder);
        for (String provider : manager.getProviders(true)) {
            // Only the fastest interval reaches the LocationManager here, as its minimum time
            // between fixes; the fused provider also uses the request's interval and priority,
            // which this stub ignores.
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, forwarder, Looper.getMainLooper());
        }
        if (last != null) {
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(last);
                }
            });
        }
    }

    /** The listener gets no more fixes. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forwarder);
        }
    }
}
