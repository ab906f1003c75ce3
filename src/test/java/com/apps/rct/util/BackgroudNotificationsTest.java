/*
 * Robolectric test of the notification helper. Posting with false gives an ongoing, low-importance
 * notification under id 100 on channel "100" that opens the launch screen. Posting with true gives
 * a dismissible notification under id 101 whose intent carries an origin and a date. Cancelling
 * removes only id 100, while clearing removes every notification.
 */
package com.apps.rct.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.apps.rct.CellTrackerActivity;
import com.apps.rct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroudNotificationsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotificationManager = mContext.getSystemService(NotificationManager.class);

    @Test
    public void postsCancelsAndClearsNotifications() {
        BackgroudNotifications.generateBackgroundNotification(mContext, "Fetching location info!", false);
        // The request code of each PendingIntent is the current time, so the two calls are a moment apart.
        SystemClock.sleep(1000);
        BackgroudNotifications.generateBackgroundNotification(mContext, "Daily", true);

        // The shadow manager keeps the posted notifications by id, so each kind is looked up by
        // the id it is expected to use.
        Notification progress = shadowOf(mNotificationManager).getNotification(100);
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(mContext.getString(R.string.app_name), progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fetching location info!", progress.extras.getString(Notification.EXTRA_TEXT));
        // Importance is read from the channel through the real manager, because it is set on the
        // channel and not on the notification.
        assertEquals(NotificationManager.IMPORTANCE_LOW, mNotificationManager.getNotificationChannel(progress.getChannelId()).getImportance());
        assertEquals("100", progress.getChannelId());
        assertEquals(CellTrackerActivity.class.getName(), shadowOf(progress.contentIntent).getSavedIntent().getComponent().getClassName());

        Notification daily = shadowOf(mNotificationManager).getNotification(101);
        // The daily notification must be one the user can swipe away, unlike the progress
        // notification.
        assertEquals(0, daily.flags & Notification.FLAG_ONGOING_EVENT);
        Intent intent = shadowOf(daily.contentIntent).getSavedIntent();
        assertEquals("1", intent.getStringExtra("origin"));
        // Any positive date passes, since the exact value depends on the clock.
        assertTrue(intent.getLongExtra("date", 0) > 0);

        BackgroudNotifications.cancelBackgroundNotification(mContext);
        assertNull(shadowOf(mNotificationManager).getNotification(100));
        assertNotNull(shadowOf(mNotificationManager).getNotification(101));

        BackgroudNotifications.clearAllNotification(mContext);
        assertTrue(shadowOf(mNotificationManager).getAllNotifications().isEmpty());
    }
}
