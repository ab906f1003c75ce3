// Stand-in for Google Play services' LocationCallback: receives the fixes of the stand-in fused client.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
