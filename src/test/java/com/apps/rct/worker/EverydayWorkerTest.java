/*
 * Robolectric test of the daily summary. It posts under id 101 the count of new places recorded
 * since the last summary. It posts nothing a second time on the same day, and the next day it
 * posts again, counting only the newer places.
 */
package com.apps.rct.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.apps.rct.R;
import com.apps.rct.db.LocDB;
import com.apps.rct.db.LocData;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EverydayWorkerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotificationManager = mContext.getSystemService(NotificationManager.class);

    @Test
    public void postsThePlacesOfEachDayOnce() {
        Calendar noon = Calendar.getInstance();
        // The clock is pinned to noon, so subtracting seconds stays on the same day and adding 24
        // hours lands on the next one.
        noon.set(2026, Calendar.DECEMBER, 17, 12, 0, 0);
        long today = noon.getTimeInMillis();
        SystemClock.setCurrentTimeMillis(today);
        addPlace(today - 2000, false);
        addPlace(today - 1000, true);
        // Of these three entries the middle one repeats the previous place, so the expected count
        // is 2.
        addPlace(today, false);

        EverydayWorker.CheckDailyNotification(mContext, true);
        assertEquals(mContext.getString(R.string.daily_notification, 2), text(shadowOf(mNotificationManager).getNotification(101)));

        // Clearing first lets the empty check below prove that no second notification was posted.
        mNotificationManager.cancelAll();
        EverydayWorker.CheckDailyNotification(mContext, true);
        assertTrue(shadowOf(mNotificationManager).getAllNotifications().isEmpty());

        long tomorrow = today + 24 * 60 * 60 * 1000;
        SystemClock.setCurrentTimeMillis(tomorrow);
        // Only this entry is newer than today's summary time, so the count is 1.
        addPlace(tomorrow - 1000, false);
        EverydayWorker.CheckDailyNotification(mContext, true);
        assertEquals(mContext.getString(R.string.daily_notification, 1), text(shadowOf(mNotificationManager).getNotification(101)));
    }

    /**
     * Each call reloads, appends and saves, so the stored list grows from one call to the next.
     */
    private void addPlace(long timeInMS, boolean sameAsPrevious) {
        LocDB loc = new LocDB();
        loc.Initialize(mContext, false);
        LocData locData = new LocData();
        locData.timeInMS = timeInMS;
        locData.isSameAsPreviousLocation = sameAsPrevious;
        loc.addData(locData);
        loc.SaveSettings();
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }
}
