/*
 * Posts and cancels status-bar notifications that open RootActivity: a missed-call notification
 * whose text and badge number follow a process-wide counter, and an ongoing in-call notification.
 * The two use different fixed ids, 2 and 20, so both can show at once, and each new post replaces
 * the earlier one with the same id.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalvevel.the.hell.are.you.R;
import com.dalvevel.the.hell.are.you.RootActivity;

public class NotificationUtil {

    /**
     * Static, so it lasts only as long as the process, and this class only ever increments it: it
     * counts missed calls since the process started.
     */
    private static int missedCallCount = 0;



    public static void showMissedCallNotification(Context context, String fromName) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Incremented before the text is built, so the first missed call yields 1 and shows the
        // caller, while the second yields 2 and switches to the count message.
        missedCallCount++;

        Intent resultIntent = new Intent(context.getApplicationContext(), RootActivity.class);
        int requestID = 0;
        // Request code 0 and no flags mean every post reuses the same PendingIntent for
        // RootActivity while one exists.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestID, resultIntent, 0);

        String message = buildMissedCallText(context, fromName, missedCallCount);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_app_icon)
                .setContentTitle(context.getString(R.string.missed_call_notification_title))
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setNumber(missedCallCount)
                        .setContentText(message);

        builder.setContentIntent(resultPendingIntent);
        // always the same id, so a new notification replaces the previous one
        int notifyId = 2;
        mNotificationManager.notify(notifyId, builder.build());
    }

    private static String buildMissedCallText(Context context, String fromName, int missedCallCount) {
        String text = "";
        // A null name falls back to R.string.unknown; with a count above 1 the name is dropped and
        // the count fills the format argument of R.string.missed_multiple_calls_notification.
        if (missedCallCount > 1) {
            text = context.getString(R.string.missed_multiple_calls_notification, missedCallCount);
        }
        else {
            // Show the name/number of single missed call
            final String name = fromName == null ? context.getString(R.string.unknown) : fromName;

            text = context.getString(R.string.missed_call_notification) + " " + name;
        }

        return text;
    }


    /**
     * Marked ongoing, so the user cannot swipe it away; it stays until cancelInCallNotification
     * removes it using the same id 20.
     */
    public static void showInCallNotification(Context context, String fromName) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String message = context.getString(R.string.in_call_with) + " " + fromName;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_android_notification_icon2)
                .setContentTitle(context.getString(R.string.return_to_call))
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setOngoing(true);

        Intent resultIntent = new Intent(context.getApplicationContext(), RootActivity.class);
        int requestID = 0;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestID, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);
        int notifyId = 20;
        mNotificationManager.notify(notifyId, builder.build());
    }

    public static void cancelInCallNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notifyId = 20;
        mNotificationManager.cancel(notifyId);
    }


}
