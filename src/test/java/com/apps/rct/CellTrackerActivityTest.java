/*
 * Robolectric tests of the launch screen. On a first start it opens onboarding, asks for precise
 * location and enqueues the unique periodicworker job. Once onboarding is saved and the permission
 * is granted, it starts no activity at all. TestWorkManager.start gives each test a WorkManager
 * that runs synchronously.
 */
package com.apps.rct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.apps.rct.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CellTrackerActivityTest {

    @Test
    public void firstStartOpensOnboardingAndSchedulesGathering() throws Exception {
        TestWorkManager.start();

        CellTrackerActivity activity = Robolectric.setupActivity(CellTrackerActivity.class);

        // Started last, the permission request comes out first.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // get() returns at once because TestWorkManager runs WorkManager's tasks on the calling
        // thread.
        List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("periodicworker").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    public void startAfterOnboardingOpensNoOnboarding() {
        TestWorkManager.start();
        Settings settings = new Settings();
        settings.Initialize(RuntimeEnvironment.getApplication());
        // Saved before the activity is created, because the activity reads its settings in
        // onCreate.
        settings.setOnBoardingShown(true);
        settings.SaveSettings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        CellTrackerActivity activity = Robolectric.setupActivity(CellTrackerActivity.class);

        // Null means neither onboarding nor a permission request was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
