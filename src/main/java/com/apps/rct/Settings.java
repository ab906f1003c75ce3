/*
 * Keeps the app settings in memory, loaded from and saved to the default SharedPreferences under
 * fixed keys. Initialize must run before SaveSettings, because it sets the context that
 * SaveSettings writes through. Setters change only the in-memory copy until SaveSettings applies
 * all four values together. Each caller builds its own instance, so the values are a snapshot:
 * another instance's later saves are not seen until Initialize runs again.
 */
package com.apps.rct;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

public class Settings {

    private Context mContext = null;

    private boolean mOnBoardingShown = false;
    private long mLastLocationGatherTime = 0;
    private long mLastDailyNotificationTime = 0;
    /**
     * Default interval between gatherings in milliseconds: 30 * 60 * 1000 = 1,800,000, or 30
     * minutes. It is also the fallback when no Frequency is stored, and it has no setter.
     */
    private int mFrequency = 30 * 60 * 1000;

    public void Initialize(Context context) {
        mContext = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mOnBoardingShown = prefs.getBoolean("OnBoardingShown", false);
        mLastLocationGatherTime = prefs.getLong("LastLocationGatherTime", 0);
        mLastDailyNotificationTime = prefs.getLong("LastDailyNotificationTime", 0);
        mFrequency = prefs.getInt("Frequency", 30 * 60 * 1000);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so a new
     * Settings built right afterwards reads these values, as the tests rely on.
     */
    public void SaveSettings() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("OnBoardingShown", mOnBoardingShown)
                .putLong("LastLocationGatherTime", mLastLocationGatherTime)
                .putLong("LastDailyNotificationTime", mLastDailyNotificationTime)
                .putInt("Frequency", mFrequency)
                .apply();
    }

    // Tracking needs the precise location permission; without it the worker fetches nothing.
    public boolean isEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isOnBoardingShown() {
        return mOnBoardingShown;
    }

    public void setOnBoardingShown(boolean onBoardingShown) {
        mOnBoardingShown = onBoardingShown;
    }

    public long getLastLocationGatherTime() {
        return mLastLocationGatherTime;
    }

    public void setLastLocationGatherTime(long lastLocationGatherTime) {
        mLastLocationGatherTime = lastLocationGatherTime;
    }

    public long getLastDailyNotificationTime() {
        return mLastDailyNotificationTime;
    }

    public void setLastDailyNotificationTime(long lastDailyNotificationTime) {
        mLastDailyNotificationTime = lastDailyNotificationTime;
    }

    public int getFrequency() {
        return mFrequency;
    }
}
