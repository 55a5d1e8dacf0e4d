package com.project.verbosetech.busdriverapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.gson.Gson;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.model.Driver;
import com.project.verbosetech.busdriverapp.model.MyLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void allowGps() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLog.clear();
    }

    /**
     * Delivers one GPS fix stamped with the current wall-clock and elapsed time, then runs the
     * main looper so the service handles it. It returns every FirebaseDatabase log message so far,
     * joined by newlines. It does not clear the log, so a caller clears it between fixes.
     */
    private String fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("FirebaseDatabase").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void fixesOfTheKeptDriversBusArePublishedWithSpeed() {
        SharedPreferenceUtil preferences = new SharedPreferenceUtil(application);
        // Only the route's bus id is given; it becomes the buses/7 prefix of every write.
        Helper.setDriver(preferences, new Gson().fromJson("{\"route\": {\"bus\": {\"id\": 7}}}", Driver.class));
        // Start flags 0 and start id 1.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // The service must post a foreground notification when it starts.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // The first fix writes only lat and lang, with no speed.
        assertEquals("buses/7/lat = 12.9716\nbuses/7/lang = 77.5946", fix(12.9716, 77.5946));
        // The kept fix is dated 10 s back; 0.001 degrees of latitude is about 110 m: 11 m/s.
        Helper.setLastLocation(preferences, new MyLocation(12.9716, 77.5946, System.currentTimeMillis() - 10_000));
        // Ten seconds of main-looper time pass before the next fix. The log is then cleared, so
        // only the second fix's writes are compared.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        ShadowLog.clear();
        // The speeds are published as strings, hence the quotes in the logged JSON.
        assertEquals("buses/7/lat = 12.9726\nbuses/7/lang = 77.5946\n"
                + "buses/7/speed_mps = \"11\"\nbuses/7/speed_kmph = \"39\"\nbuses/7/speed_mph = \"24\"", fix(12.9726, 77.5946));

        service.destroy();
        // Destroying the service must unregister its listener from the location manager.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void startWithGpsOffOpensLocationSettings() {
        // Overrides the @Before, which turned GPS on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Intent settings = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // A service has no task of its own to start it in.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());
    }

    @Test
    public void withoutKeptDriverNothingIsPublished() {
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // With no driver kept, a fix leads to no database write, so nothing is logged under the
        // tag.
        assertEquals("", fix(12.9716, 77.5946));
    }
}
