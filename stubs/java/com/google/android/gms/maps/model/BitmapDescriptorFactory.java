// Stand-in for the Google Maps SDK (not available on this host): decodes icons with BitmapFactory, so a missing or non-bitmap resource fails here.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        Context context = MapsInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("BitmapDescriptorFactory is not initialized: call MapsInitializer.initialize first");
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null) {
            throw new IllegalArgumentException("Resource 0x" + Integer.toHexString(resourceId) + " is not a bitmap");
        }
        return new BitmapDescriptor(resourceId);
    }
}
