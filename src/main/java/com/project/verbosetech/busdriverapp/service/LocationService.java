/*
 * Runs as a foreground service that writes the device's GPS position to Firebase Realtime Database
 * under buses/<bus id> for the driver's assigned bus. onCreate posts the required foreground
 * notification. The first onStartCommand builds the fused location client, request and callback,
 * and each start command then checks permission and GPS before starting updates once. Each
 * location batch keeps its last fix, reloads the driver, writes the coordinates, and derives speed
 * from the previous fix, which Helper stores in preferences between callbacks.
 */
package com.project.verbosetech.busdriverapp.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.model.Driver;
import com.project.verbosetech.busdriverapp.model.MyLocation;

public class LocationService extends Service {
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private Driver driver;
    private Double latitude;
    private Double longitude;
    /**
     * Set after the first onStartCommand, so setupLocation runs once per service instance.
     */
    private boolean setup;
    private Location mLastLocation;
    /**
     * Stops repeated start commands from registering the callback twice, and stays true for the
     * life of this instance.
     */
    private boolean started;

    private static final String CHANNEL_ID_MAIN = "bus_channel_01";

    public LocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is null if onStartCommand never ran, because setupLocation creates it.
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        Log.d("LocationService", "onDestroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("LocationService", "onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_MAIN, "Bus location service", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null,null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification=new NotificationCompat.Builder(this, CHANNEL_ID_MAIN)
                .setSmallIcon(R.drawable.outline_my_location_white)
                .setContentTitle("Fetching Location")
                .setContentText("Fetching current location")
                .setSound(null)
                .build();

        // Runs in onCreate, so the service is already in the foreground before any location work
        // begins.
        startForeground(1,notification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("LocationService", "onStartCommand");

        if (!setup){
            sharedPreferenceUtil = new SharedPreferenceUtil(this);
            setupLocation();
            setup = true;
        }

        checkLocationPermission();

        // The default return lets the system restart the service after it is killed, possibly with
        // a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Without fine-location permission nothing happens, because this service never requests the
     * permission itself.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
            if (isGpsEnabled()){
                if (!started){
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                    started = true;
                }
            }else{
                // When GPS is off this opens the location settings, and updates start only on a
                // later start command once GPS is on.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    private void setupLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mLocationRequest = new LocationRequest();
        // Asks for a fix about every 10 s and accepts fixes as often as every 5 s, at high
        // accuracy.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Each iteration overwrites the previous one, so only the last location in the
                // batch is used.
                for (Location location : locationResult.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    mLastLocation = location;
                }
                // The driver is re-read on every batch, so a route or bus change stored in
                // preferences takes effect without restarting the service.
                driver = Helper.getDriver(sharedPreferenceUtil);
                updateLocation(latitude, longitude);
                calculateSpeed(latitude,longitude);
            }

        };
    }

    /**
     * Speed is the distance between this fix and the one stored by the previous call, divided by
     * the seconds between them. The new fix then replaces the stored one.
     */
    private void calculateSpeed(Double latitude, Double longitude) {
        MyLocation myLastLocation = Helper.getLastLocation(sharedPreferenceUtil);
        MyLocation myNewLocation = new MyLocation(latitude, longitude, System.currentTimeMillis());

        if (myLastLocation != null){
            //Calculate speed
            Location last = new Location("");
            last.setLatitude(myLastLocation.getLatitude());
            last.setLongitude(myLastLocation.getLongitude());

            Location current = new Location("");
            current.setLatitude(latitude);
            current.setLongitude(longitude);

            float meters = last.distanceTo(current);

            // Integer division truncates to whole seconds: for example, 5999 ms gives 5.
            long seconds = (myNewLocation.getTimeStamp()-myLastLocation.getTimeStamp())/1000;

            // For example, 50 m over 5 s gives 10 m/s, then 36 km/h and 22 mph (10 × 2.23694
            // truncated). A zero-second gap makes the float division give infinity or NaN, which
            // the int cast turns into Integer.MAX_VALUE or 0.
            int mps = (int) (meters/(int)seconds);
            int kmph = (int) (mps*3.6);
            int mph = (int) (mps*2.23694);

            updateSpeed(String.valueOf(mps),String.valueOf(kmph),String.valueOf(mph));

        }
        // The fix is stored even when there was no earlier one, so the first callback only sets
        // the starting point and the second produces a speed.
        Helper.setLastLocation(sharedPreferenceUtil,myNewLocation);
    }

    private void updateSpeed(String mps, String kmph, String mph) {
        // Nothing is written unless the driver has a route with a bus.
        if (driver != null &&
                driver.getRoute() != null &&
                driver.getRoute().getBus() != null){
            DatabaseReference database = FirebaseDatabase.getInstance()
                    .getReference();
            // Speeds are written as strings, unlike the numeric lat and lang values.
            database.child("buses").child(driver.getRoute().getBus().getId().toString()).child("speed_mps").setValue(mps);
            database.child("buses").child(driver.getRoute().getBus().getId().toString()).child("speed_kmph").setValue(kmph);
            database.child("buses").child(driver.getRoute().getBus().getId().toString()).child("speed_mph").setValue(mph);
        }
    }

    private void updateLocation(Double latitude, Double longitude) {
        if (driver != null &&
                driver.getRoute() != null &&
                driver.getRoute().getBus() != null){
            DatabaseReference database = FirebaseDatabase.getInstance()
                    .getReference();
            database.child("buses").child(driver.getRoute().getBus().getId().toString()).child("lat").setValue(latitude);
            // Longitude is stored under the key "lang", so readers of this node must use that key.
            database.child("buses").child(driver.getRoute().getBus().getId().toString()).child("lang").setValue(longitude);
        }
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Checks only the GPS provider, so network-based location being on does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
