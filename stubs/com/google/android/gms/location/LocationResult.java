// Stand-in for Google Play services' LocationResult: the fixes handed to a LocationCallback.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public class LocationResult {

    private final List<Location> mLocations;

    LocationResult(Location location) {
        mLocations = Collections.singletonList(location);
    }

    public List<Location> getLocations() {
        return mLocations;
    }
}
