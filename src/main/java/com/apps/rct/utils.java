/*
 * Static location helpers: whether either the GPS or the network provider is switched on, and
 * whether two coordinates lie within a given distance of each other.
 */
package com.apps.rct;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class utils {

    // Stand-in: the ad network is a service that is not rebuilt here, so no banner is added.
    public static void AddAdView(Activity activity) {
    }

    public static boolean isLocationEnabled(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isWithinAccuracyDistance(double latitude1, double longitude1, double latitude2, double longitude2, long meters) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        // distanceBetween writes the distance in meters into results[0]. A distance exactly equal
        // to the limit counts as within.
        return results[0] <= meters;
    }
}
