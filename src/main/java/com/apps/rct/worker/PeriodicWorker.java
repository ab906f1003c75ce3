/*
 * Runs as a periodic WorkManager job that takes one location fix, reverse-geocodes it, and appends
 * it to the LocDB history with a stay duration and a location type. doWork checks the LocationPref
 * preference and the Settings gates, shows a progress notification, and listens for fused location
 * updates on a helper HandlerThread. It polls for up to ten seconds for an accepted fix, then
 * hands the result to LocationUpdateCallBack. The callback thread and the worker thread share the
 * fix fields, and the two flags are volatile so the polling loop sees the callback's writes.
 * StartLocationWorker schedules the job under one unique name.
 */
package com.apps.rct.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.apps.rct.Settings;
import com.apps.rct.db.LocDB;
import com.apps.rct.db.LocData;
import com.apps.rct.util.BackgroudNotifications;
import com.apps.rct.utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PeriodicWorker extends Worker {

    private static final String TAG = "PeriodicWorker";
    private Context mContext = null;

    private float mLatitude, mLongitude , mSpeed, mSpeedAccuracy ;
    /**
     * Starts at 1000 m, so the 50 m stop check fails until a real fix is stored.
     */
    private float accuracy = 1000;
    private volatile boolean mKeepTryingForBetterAccuracy = true;

    private long timeInMS = 0;
    private volatile boolean mIsLocationAvailable = false;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;

    public PeriodicWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
        mLatitude = 0;
        mLongitude = 0;
        mSpeed = 0;
        mSpeedAccuracy = 0;
    }

    @Override
    public Result doWork() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The preference defaults to true, so tracking runs unless it has been turned off.
        boolean trackGPS = prefs.getBoolean("LocationPref", true);

        if(!trackGPS) {
            return Result.success();
        }

        mContext = getApplicationContext();

        mLatitude = 0;
        mLongitude = 0;

        Settings settings = new Settings();
        settings.Initialize(mContext);

        // Gathers only when tracking is enabled, half the configured frequency has passed since
        // the last stored fix, and location services are on; with a 30-minute frequency that is 15
        // minutes. Otherwise only the daily notification check runs.
        if (settings.isEnabled(mContext) && (System.currentTimeMillis() - settings.getLastLocationGatherTime()) >= settings.getFrequency() / 2 && utils.isLocationEnabled(mContext)) {

            BackgroudNotifications.generateBackgroundNotification(mContext, "Fetching location info!", false);

            mIsLocationAvailable = false;
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

            // Location callbacks run on this thread's looper because the worker thread is blocked
            // in the sleep loop below.
            HandlerThread handlerThread = new HandlerThread("RequestLocation");
            handlerThread.start();

            mLocationCallback = new LocationCallback() {
                @Override
                    public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);

                    // Only the first location in each batch is examined.
                    Location loc = locationResult.getLocations().get(0);

                    // Fixes worse than 100 m are ignored. An accepted fix ends the wait loop at
                    // once through mIsLocationAvailable.
                    if(loc.getAccuracy() < 100){
                        mLatitude = (float) loc.getLatitude();
                        mLongitude = (float)loc.getLongitude();
                        accuracy = loc.getAccuracy();
                        mSpeed = loc.getSpeed();
                        timeInMS = System.currentTimeMillis();

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            mSpeedAccuracy = loc.getSpeedAccuracyMetersPerSecond();
                        }
                        else{
                            mSpeedAccuracy = 0;
                        }

                        mIsLocationAvailable = true;

                    }

                    // accuracy keeps its last accepted value, so a rejected fix cannot trigger
                    // this stop on its own.
                    if(accuracy <= 50){
                        mKeepTryingForBetterAccuracy = false;
                    }
                }
            };

            LocationRequest locationRequest = new LocationRequest();
            // One-second, high-accuracy updates aim to get a usable fix within the ten-second
            // window.
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Without location permission the request throws SecurityException, no fix arrives,
            // and the loop below waits the full ten seconds.
            try {
                mFusedLocationClient.requestLocationUpdates(locationRequest,
                        mLocationCallback, handlerThread.getLooper());
            }
            catch (SecurityException e) {

            }

            int nSleepSecond = 0;

            // Polls once a second for at most 10 seconds; the daily notification check runs only
            // on the first pass.
            while (!mIsLocationAvailable && mKeepTryingForBetterAccuracy && nSleepSecond < 10){

                if(nSleepSecond == 0){
                    EverydayWorker.CheckDailyNotification(mContext, true);
                }

                SystemClock.sleep(1000);
                nSleepSecond++;
            }

            // Stops updates and ends the helper looper so neither keeps running after the job
            // returns.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            handlerThread.quit();

            // A zero longitude counts as no fix, since the coordinates were reset to 0 at the
            // start.
            if (mIsLocationAvailable && mLongitude != 0) {
                LocationUpdateCallBack(getApplicationContext(), mLatitude, mLongitude, accuracy, mSpeed, mSpeedAccuracy, timeInMS);
            }

            // Indicate whether the work finished successfully with the Result
            BackgroudNotifications.cancelBackgroundNotification(mContext);
            return Result.success();
        }
        else {
            EverydayWorker.CheckDailyNotification(mContext, true);
            return Result.success();
        }
    }

    public static void StartLocationWorker(Context mContext, int workRequestDelayInMS){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean trackGPS = prefs.getBoolean("LocationPref", true);

        if(!trackGPS) {
            return;
        }

        // WorkManager raises periodic intervals below its 15-minute minimum to that minimum, so
        // smaller delays still run about every 15 minutes.
        PeriodicWorkRequest.Builder mBuilder = new PeriodicWorkRequest.Builder(PeriodicWorker.class, workRequestDelayInMS, TimeUnit.MILLISECONDS);
        PeriodicWorkRequest mWorkRequest = mBuilder.build();
        // REPLACE under the single name periodicworker means each call swaps out the earlier
        // schedule rather than adding another.
        WorkManager.getInstance().enqueueUniquePeriodicWork("periodicworker", ExistingPeriodicWorkPolicy.REPLACE, mWorkRequest);
    }

    /**
     * Stores one fix. It resolves an address, then appends a LocData entry only if the history is
     * empty or the newest entry is at least half the configured frequency older. It also decides
     * whether the user is still at the same place.
     */
    private static void LocationUpdateCallBack(Context context, float latitude,  float longitude, float accuracy, float speed, float speedAccuracy, long timeOfLocationUpdate) {

        String address = null;

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for one address. On failure or no result, address stays null and the entry is
            // still saved.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (null != addresses && addresses.size() > 0) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
        }

        try {
            Settings settings = new Settings();
            settings.Initialize(context);

            LocDB loc = new LocDB();
            loc.Initialize(context, false);

            List<LocData> mLocationList = loc.getAllData();

            if(mLocationList.size() == 0 || (timeOfLocationUpdate - mLocationList.get(mLocationList.size()-1).timeInMS >= settings.getFrequency() / 2)) {

                LocData locData = new LocData();

                locData.latitude = latitude;
                locData.longitude = longitude;
                locData.accuracy = accuracy;
                locData.address = address;
                locData.speed = (int)speed;
                locData.speedAccuracy = speedAccuracy;

                locData.timeInMS = timeOfLocationUpdate;
                // Equals timeOfLocationUpdate when the newest stored entry is not nearby, which
                // marks a new place.
                locData.fromTimeInMs = getLastTimeAtSameLocation(latitude, longitude, accuracy, timeOfLocationUpdate, mLocationList);

                if(locData.fromTimeInMs == timeOfLocationUpdate) {
                    //Its a new location
                    //Reuse the type of the latest nearby entry that is neither type 4 nor type 3

                    for(int i = mLocationList.size()-1; i >= 0; i--) {
                        LocData mLocData = mLocationList.get(i);
                        if(mLocData != null) {
                            if(mLocData.locationType == 4 || mLocData.locationType == 3) {
                                continue;
                            }
                            else {
                                if(utils.isWithinAccuracyDistance(latitude, longitude, mLocData.latitude, mLocData.longitude, 100)) {
                                    locData.locationType = mLocData.locationType;
                                    break;
                                }
                            }
                        }
                    }

                    // When the user arrives at a new place and the newest entry is type 4 and was
                    // itself a new place, that entry is changed to type 3 in mLocationList before
                    // the new entry is added.
                    if(mLocationList.size() > 0 &&
                            !mLocationList.get(mLocationList.size()-1).isSameAsPreviousLocation &&
                            mLocationList.get(mLocationList.size()-1).locationType == 4) {
                        mLocationList.get(mLocationList.size()-1).locationType = 3;
                    }
                }
                else {
                    //still at the same place as the previous entries
                    locData.isSameAsPreviousLocation = true;
                    // Reached only when getLastTimeAtSameLocation matched an entry, so the list is
                    // non-empty. The stay is measured from the oldest entry in the unbroken run of
                    // nearby ones.
                    locData.hereSinceTime = getDurationInString(timeOfLocationUpdate - locData.fromTimeInMs);

                    //Since its same as previous location pull the locationType from last entry
                    locData.locationType = mLocationList.get(mLocationList.size()-1).locationType;
                }

                loc.addData(locData);
                loc.SaveSettings();

                // The gather time is updated only after the entry is saved, so doWork's
                // half-frequency gate counts from the last stored fix. Any exception above skips
                // both.
                settings.setLastLocationGatherTime(timeOfLocationUpdate);
                settings.SaveSettings();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Walks back from the newest entry while each one lies within the larger of the two
     * accuracies, with a floor of 50 m, and returns the time of the oldest entry in that run. For
     * example, current 20 m against an entry at 30 m gives 50 m, and against 80 m gives 80 m. With
     * a null or empty list, or a newest entry out of range, it returns timeOfLocationUpdate.
     */
    private static long getLastTimeAtSameLocation(float currentLatitude, float currentLongitude, float currentAccuracy, long timeOfLocationUpdate, List<LocData> mLocationList) {

        long lastTimeAtSameLocation = timeOfLocationUpdate;
        if(mLocationList != null && mLocationList.size() != 0) {
            for (int i = mLocationList.size() - 1; i >= 0; i--) {
                LocData loc = mLocationList.get(i);

                long accuracyToUse = currentAccuracy > loc.accuracy ? (long) currentAccuracy : (long) loc.accuracy;

                if (accuracyToUse < 50) {
                    //Assume min of 50m accuracy distance
                    accuracyToUse = 50;
                }

                if(utils.isWithinAccuracyDistance(currentLatitude, currentLongitude, loc.latitude, loc.longitude, accuracyToUse)) {
                    lastTimeAtSameLocation = loc.timeInMS;
                    continue;
                }
                else {
                    break;
                }
            }
        }
        return lastTimeAtSameLocation;
    }

    /**
     * Returns whole hours above one hour and whole minutes otherwise, truncated: 5,400,000 ms
     * gives 1 hr, exactly 3,600,000 ms gives 60 min, and 59,000 ms gives 0 min.
     */
    private static String getDurationInString(long milliSeconds) {

        if (milliSeconds > (60 * 60 * 1000)) {
            return (int) milliSeconds / (60 * 60 * 1000) + " hr";
        } else {
            return ((int) milliSeconds / (60 * 1000)) + " min";
        }
    }

}
