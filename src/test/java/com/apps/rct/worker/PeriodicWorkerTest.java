/*
 * Robolectric tests of the location worker, fed fixes through the location manager's shadow and
 * run directly without WorkManager. They check that scheduling is skipped while LocationPref is
 * off and that a first fix is stored as a new place and stamps the gather time. A fix about 33 m
 * away 15 minutes later counts as the same place, while one about 1.1 km away starts a new place
 * and retypes the previous one. Nothing is stored while the preference is off or when a gather
 * comes too soon.
 */
package com.apps.rct.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.apps.rct.Settings;
import com.apps.rct.TestWorkManager;
import com.apps.rct.db.LocDB;
import com.apps.rct.db.LocData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PeriodicWorkerTest {

    /**
     * A fixed starting clock, so stored times can be compared exactly.
     */
    private static final long START = 1797508800000L;
    /**
     * Half the default 30-minute frequency: 15 * 60 * 1000 = 900,000 ms.
     */
    private static final long HALF_FREQUENCY = 15 * 60 * 1000;

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(START);
        // Without precise location nothing is fetched, so every test grants it first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void startLocationWorkerSchedulesUniqueWorkUnlessLocationPrefIsOff() throws Exception {
        TestWorkManager.start();

        setLocationPref(false);
        PeriodicWorker.StartLocationWorker(mContext, 30 * 60 * 1000);
        // An empty list shows that no unique work was enqueued while the preference was off.
        assertTrue(WorkManager.getInstance(mContext).getWorkInfosForUniqueWork("periodicworker").get().isEmpty());

        setLocationPref(true);
        PeriodicWorker.StartLocationWorker(mContext, 30 * 60 * 1000);
        // WorkManager runs the first gathering at once and records its end on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        List<WorkInfo> work = WorkManager.getInstance(mContext).getWorkInfosForUniqueWork("periodicworker").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    public void firstFixIsStoredAsANewPlace() {
        gather(52.0, 4.0);

        List<LocData> stored = stored();
        assertEquals(1, stored.size());
        assertEquals(52.0, stored.get(0).latitude, 1e-5);
        assertEquals(4.0, stored.get(0).longitude, 1e-5);
        assertEquals(4, stored.get(0).locationType);
        assertFalse(stored.get(0).isSameAsPreviousLocation);
        Settings settings = new Settings();
        settings.Initialize(mContext);
        assertEquals(START, settings.getLastLocationGatherTime());
    }

    @Test
    public void nearbyFixHalfTheFrequencyLaterIsTheSamePlace() {
        gather(52.0, 4.0);
        SystemClock.setCurrentTimeMillis(START + HALF_FREQUENCY);
        // 0.0003 degrees of latitude is about 33 m, which counts as the same place.
        gather(52.0003, 4.0);

        LocData second = stored().get(1);
        assertTrue(second.isSameAsPreviousLocation);
        // The repeat keeps the start of the stay, and hereSinceTime shows the 15 minutes since
        // then.
        assertEquals(START, second.fromTimeInMs);
        assertEquals("15 min", second.hereSinceTime);
        assertEquals(4, second.locationType);
    }

    @Test
    public void farFixStartsANewPlaceAndRetypesThePrevious() {
        gather(52.0, 4.0);
        SystemClock.setCurrentTimeMillis(START + HALF_FREQUENCY);
        // 0.01 degrees of latitude is about 1.1 km, which is far enough to start a new place.
        gather(52.01, 4.0);

        List<LocData> stored = stored();
        // The earlier stay is closed by retyping it from 4 to 3.
        assertEquals(3, stored.get(0).locationType);
        assertFalse(stored.get(1).isSameAsPreviousLocation);
        assertEquals(START + HALF_FREQUENCY, stored.get(1).fromTimeInMs);
        assertEquals(4, stored.get(1).locationType);
    }

    @Test
    public void storesNothingWhenLocationPrefIsOffOrTooSoon() {
        setLocationPref(false);
        gather(52.0, 4.0);
        assertTrue(stored().isEmpty());

        setLocationPref(true);
        gather(52.0, 4.0);
        // One second short of 15 minutes after the first stored fix, so this gather is skipped and
        // the far fix is not stored.
        SystemClock.setCurrentTimeMillis(START + HALF_FREQUENCY - 1000);
        gather(52.01, 4.0);
        assertEquals(1, stored().size());
    }

    private void gather(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        // The simulated fix becomes the provider's last known location, which the fused client
        // passes on as soon as updates are requested.
        shadowOf(mContext.getSystemService(LocationManager.class)).simulateLocation(location);

        // Hand-built parameters let doWork run synchronously on the test thread. Its result is
        // ignored, and the tests check only what was stored.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        new PeriodicWorker(mContext, parameters).doWork();
    }

    private void setLocationPref(boolean trackGPS) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("LocationPref", trackGPS).commit();
    }

    private List<LocData> stored() {
        // A fresh LocDB reloads from the preferences, so the returned list is what the worker
        // saved.
        LocDB loc = new LocDB();
        loc.Initialize(mContext, false);
        return loc.getAllData();
    }
}
