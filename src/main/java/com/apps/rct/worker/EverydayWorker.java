/*
 * Posts the daily summary notification at most once per local calendar day and records when the
 * day's check was done.
 */
package com.apps.rct.worker;

import android.content.Context;

import com.apps.rct.R;
import com.apps.rct.Settings;
import com.apps.rct.db.LocDB;
import com.apps.rct.db.LocData;
import com.apps.rct.util.BackgroudNotifications;

import java.util.Calendar;

public class EverydayWorker {

    // Posts, once per calendar day, how many places were recorded since the previous daily notification.
    public static void CheckDailyNotification(Context mContext, boolean showNotification) {
        Settings settings = new Settings();
        settings.Initialize(mContext);

        long lastTime = settings.getLastDailyNotificationTime();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastTime);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        // Compares year and day of year in the default time zone, so checks at 23:59 and 00:01
        // fall on different days. A stored time of 0 never matches today.
        if (last.get(Calendar.YEAR) == now.get(Calendar.YEAR) && last.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return;
        }

        if (showNotification) {
            LocDB loc = new LocDB();
            loc.Initialize(mContext, false);

            int places = 0;
            for (LocData locData : loc.getAllData()) {
                // Example: with lastTime 0 and entries at t-2000 (new place), t-1000 (same place)
                // and t (new place), the count is 2.
                if (locData.timeInMS > lastTime && !locData.isSameAsPreviousLocation) {
                    places++;
                }
            }

            BackgroudNotifications.generateBackgroundNotification(mContext, mContext.getString(R.string.daily_notification, places), true);
        }

        // Recorded even when showNotification is false, so such a call uses up the day without
        // posting anything.
        settings.setLastDailyNotificationTime(now.getTimeInMillis());
        settings.SaveSettings();
    }
}
