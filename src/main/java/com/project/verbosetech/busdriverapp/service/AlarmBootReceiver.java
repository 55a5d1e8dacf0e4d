/*
 * Re-arms a daily notification alarm after the device restarts, because the system clears
 * AlarmManager alarms on reboot. It reads the stored start time, falls back to the current time,
 * and schedules AlarmReceiver to repeat every day from then.
 */
package com.project.verbosetech.busdriverapp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;

public class AlarmBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Other broadcasts are ignored, so only boot completion reschedules the alarm.
        if (intent.getAction()!=null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            String time=new SharedPreferenceUtil(context).getStringPreference("demo_notified_at", null);
            long timeInMillis;
            if(time!=null){
                // The preference holds epoch milliseconds as a string, and a non-numeric value
                // makes Long.valueOf throw NumberFormatException.
                timeInMillis=Long.valueOf(time);
            }else{
                timeInMillis=System.currentTimeMillis();
            }

            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            // A PendingIntent with the same request code and target is updated rather than
            // duplicated, and setRepeating with a matching intent replaces an earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            // RTC fires by wall-clock time without waking the device, and a start time already in
            // the past fires at once.
            alarmManager.setRepeating(AlarmManager.RTC, timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
