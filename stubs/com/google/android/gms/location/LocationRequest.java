// Stand-in for Google Play services' LocationRequest: the stand-in fused client reads its interval.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long mInterval;

    public LocationRequest setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    // The stand-in serves only the GPS provider at the request's interval, so these have no effect.
    public LocationRequest setFastestInterval(long fastestInterval) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
