/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location), the
 * device's fused location service, absent here. The client serves the platform LocationManager's
 * GPS fixes.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
