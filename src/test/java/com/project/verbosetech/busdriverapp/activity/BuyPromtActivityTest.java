/*
 * Checks the buy prompt with Robolectric and no server. The contact button opens the vendor site.
 * Closing the prompt finishes the activity and sets a daily repeating alarm whose trigger time is
 * saved under demo_notified_at. Firing that alarm posts a notification and sets demo_notified, and
 * a boot broadcast sets the alarm again at the saved time. Once demo_notified is true, leaving the
 * prompt schedules nothing.
 */
package com.project.verbosetech.busdriverapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The buy prompt and the daily reminder it schedules (AlarmReceiver, AlarmBootReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPromtActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferenceUtil preferences = new SharedPreferenceUtil(context);
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    @Test
    public void contactOpensVendorSite() {
        BuyPromtActivity activity = Robolectric.buildActivity(BuyPromtActivity.class).setup().get();
        activity.findViewById(R.id.contactWhatsapp).performClick();
        // The click must start a view of the fixed site address, which is read back from the
        // started intent's data.
        assertEquals("https://vendor.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void closeSchedulesReminderThatPostsAndSurvivesReboot() throws Exception {
        BuyPromtActivity activity = Robolectric.buildActivity(BuyPromtActivity.class).setup().get();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The reminder repeats once a day, not once only.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The saved value is a decimal string of epoch milliseconds. It must equal the alarm's
        // trigger time, because that saved time is what gets restored after a reboot.
        String scheduledAt = preferences.getStringPreference("demo_notified_at", null);
        assertEquals(Long.parseLong(scheduledAt), alarm.getTriggerAtMs());

        // Fires the alarm's PendingIntent as the system would, and then runs the looper so the
        // receiver handles it.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under notification id 99, with the app's name as its title.
        assertEquals(context.getString(R.string.app_name), shadowOf(notifications).getNotification(99).extras.getString("android.title"));
        assertTrue(preferences.getBooleanPreference("demo_notified", false));

        // Simulates a reboot; the boot receiver must schedule again at the saved time rather than
        // pick a new one.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.parseLong(scheduledAt), shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void reminderIsNotScheduledAgainOnceShown() {
        // Marks the reminder as already shown before the activity starts.
        preferences.setBooleanPreference("demo_notified", true);
        BuyPromtActivity activity = Robolectric.buildActivity(BuyPromtActivity.class).setup().get();
        // Leaving by back must then neither set an alarm nor save a trigger time.
        activity.onBackPressed();
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        assertFalse(preferences.contains("demo_notified_at"));
    }
}
