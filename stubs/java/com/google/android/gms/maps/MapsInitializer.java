// Stand-in for the Google Maps SDK (not available on this host): keeps the context that icons are decoded with.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private static Context context;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext();
        // Always SUCCESS here; the SDK can return an error code.
        return ConnectionResult.SUCCESS;
    }

    /** Stand-in only: the context given to initialize, or null before it. */
    public static synchronized Context getContext() {
        return context;
    }
}
