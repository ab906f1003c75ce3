/*
 * Posts, cancels or clears the app's status notifications, each of which opens CellTrackerActivity
 * when tapped. generateBackgroundNotification uses id 100 for a normal notice and id 101 when
 * startForeground is true. It builds the notification with the Builder calls available on the
 * running Android version and, on Android 8 and later, registers a low-importance channel named
 * after the id before posting. cancelBackgroundNotification removes only id 100, so a 101 notice
 * stays until clearAllNotification or the user removes it. Every method swallows exceptions, so a
 * failure leaves the notifications unchanged and the caller is not told.
 */
package com.apps.rct.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.apps.rct.CellTrackerActivity;
import com.apps.rct.R;

public class BackgroudNotifications {

    // When startForeground is set, the notification uses id 101, carries origin/date extras and is not ongoing
    public static void generateBackgroundNotification(Context mContext, String description, boolean startForeground) {

        // The id also serves as the channel id string, so 100 and 101 each get their own channel.
        int notificationID = 100;

        try {
            Intent intent = new Intent(mContext, CellTrackerActivity.class);

            if (startForeground) {
                intent.putExtra("origin", "1");
                intent.putExtra("date", System.currentTimeMillis());
                notificationID = 101;
            }

            PendingIntent pendingIntent = null;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                // The truncated current time is the request code, so each call yields a separate
                // PendingIntent rather than matching an earlier one. Android 12 and later require
                // an explicit mutability flag, hence FLAG_MUTABLE here.
                pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent,                        PendingIntent.FLAG_MUTABLE);
            } else {
                // Before Android 12, FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent,                     PendingIntent.FLAG_ONE_SHOT);
            }

            String title = mContext.getResources().getString(R.string.app_name);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification n;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                // The channel id set here ties the notice to the channel that is created just
                // after it, before notify runs.
                Notification.Builder mBuilderN = new Notification.Builder(mContext)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setColor(Color.WHITE)
                        .setSmallIcon(R.drawable.icon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setChannelId("" + notificationID)
                        .setOnlyAlertOnce(true)
                        .setSound(null)
                        .setOngoing(!startForeground);

                n = mBuilderN.getNotification();

                // Low importance keeps the channel silent. Creating a channel whose id already
                // exists does not add a duplicate.
                NotificationChannel mChannel = new NotificationChannel("" + notificationID, mContext.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(mChannel);
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Android 5 to 7 have no channels, so the same fields are set without a channel
                // id.
                n = new Notification.Builder(mContext)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setColor(Color.WHITE)
                        .setSmallIcon(R.drawable.icon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setSound(null)
                        .setOngoing(!startForeground)
                        .setOnlyAlertOnce(true)
                        .getNotification();
            }
            else {
                // Below Android 5 setColor is left out, since the Builder does not offer it there.
                n = new Notification.Builder(mContext)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.icon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setSound(null)
                        .setOngoing(!startForeground)
                        .setOnlyAlertOnce(true)
                        .getNotification();
            }

            // Posting again with the same id replaces the earlier notice, and setOnlyAlertOnce
            // keeps the update from alerting again.
            notificationManager.notify(notificationID, n);
        } catch (Exception ex) {
        }
    }

    public static void cancelBackgroundNotification(Context mContext){
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels only the normal id 100 notice, the one posted when startForeground is false.
            notificationManager.cancel(100);
        }
        catch (Exception e) {

        }
    }


    public static void clearAllNotification(Context mContext){
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, including id 101.
            notificationManager.cancelAll();
        }
        catch (Exception e) {

        }
    }
}
