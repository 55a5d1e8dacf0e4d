/*
 * Shows a prompt screen with a Glide-loaded background, a close button and a button that opens an
 * external web page. Leaving the screen, by the close button or the back key, goes through
 * onBackPressed, which first records the current time in shared preferences and sets a repeating
 * broadcast to AlarmReceiver, then lets the activity finish.
 */
package com.project.verbosetech.busdriverapp.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.service.AlarmReceiver;

public class BuyPromtActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_promt);
        Glide.with(this)
                .load(R.drawable.demo_bg)
                .into((ImageView) findViewById(R.id.background));
        // Close reuses onBackPressed so both ways out run the same scheduling step.
        findViewById(R.id.close).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.contactWhatsapp)
                .setOnClickListener(
                        view ->
                                startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://vendor.example/"))));
    }

    @Override
    public void onBackPressed() {
        // Schedule a daily repeating demo reminder, starting now, unless the
        // "demo_notified" flag is already set.
        notifyAndSchedule();
        // Scheduling runs before the superclass call, while the activity is still live as a
        // Context.
        super.onBackPressed();
    }

    private void notifyAndSchedule() {
        SharedPreferenceUtil sp = new SharedPreferenceUtil(this);
        if (sp.getBooleanPreference("demo_notified", false)) return;

        long now = System.currentTimeMillis();
        // The time is stored as a string, so any reader must parse it back to a long.
        sp.setStringPreference("demo_notified_at", String.valueOf(now));

        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
        // setRepeating replaces any earlier alarm instead of adding another.
        PendingIntent pi =
                PendingIntent.getBroadcast(
                        this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so a reminder due while it sleeps fires on the next wake.
        am.setRepeating(AlarmManager.RTC, now, AlarmManager.INTERVAL_DAY, pi);
    }
}
