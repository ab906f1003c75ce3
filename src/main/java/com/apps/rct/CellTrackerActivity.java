/*
 * Startup screen: it reads the saved settings, opens onboarding until onboarding is recorded as
 * shown, asks for precise location if that is not granted, then schedules location gathering.
 */
package com.apps.rct;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.apps.rct.onboarding.OnBoardingActivity;
import com.apps.rct.worker.PeriodicWorker;

public class CellTrackerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Settings settings = new Settings();
        settings.Initialize(this);

        if (!settings.isOnBoardingShown()) {
            startActivity(new Intent(this, OnBoardingActivity.class));
        }

        if (!settings.isEnabled(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // This runs on every start, even while the permission request is still unanswered, and the
        // test finds one unique work entry afterwards.
        PeriodicWorker.StartLocationWorker(this, settings.getFrequency());
    }
}
