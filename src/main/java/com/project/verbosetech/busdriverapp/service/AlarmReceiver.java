/*
 * Posts a promotional notification when the repeating alarm fires, then records in preferences
 * that it has been shown. On Android O and later it registers its channel first, because a
 * notification without a channel is not shown there. Tapping the notification opens a web page.
 */
package com.project.verbosetech.busdriverapp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Used both to create the channel and by the builder, so the two always match.
     */
    private static final String CHANNEL_ID="bus push";
    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so running this on every
            // alarm does not add channels.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Bus push", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context,CHANNEL_ID);
        } else {
            // Channels do not exist before O, so the single-argument builder is used there.
            builder = new NotificationCompat.Builder(context);
        }

        Intent i = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://vendor.example/"));
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 and this intent,
        // so the new one is the one delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentText("Hows are you liking " + context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText("You can head over to store and shop now or if you are having any query, let us know by messaging us!"))
                .setContentIntent(contentIntent);
        // Id 99 is fixed, so each alarm replaces the previous notification instead of stacking a
        // new one.
        notificationManager.notify(99 , builder.build());

        SharedPreferenceUtil sharedPreferenceUtil=new SharedPreferenceUtil(context);
        // Only this flag is written, and the start time that AlarmBootReceiver reads is left
        // unchanged.
        sharedPreferenceUtil.setBooleanPreference("demo_notified", true);

    }
}
