// Stand-in for Google Play services' GoogleApiClient: a bare type, as PeriodicWorker only declares a field of it.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
