/*
 * The driver's main screen. It loads the driver, the settings and the student list from the REST
 * service using the stored API key, and shows the students in three tabbed lists. It also mirrors
 * bus status and trip data into the Firebase Realtime Database under buses/<bus id>. Student
 * fragments report changes through the listener methods, and each change recounts the students on
 * the bus, stores KEY_ONLINE, writes the trip and re-runs the location check. That check starts or
 * stops LocationService depending on KEY_ONLINE, the location permission and GPS. Drawer taps are
 * stored in CURRENT_TAG and acted on only once the drawer has finished closing.
 */
package com.project.verbosetech.busdriverapp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.adapter.DrawerListAdapter;
import com.project.verbosetech.busdriverapp.adapter.ViewPagerAdapter;
import com.project.verbosetech.busdriverapp.fragment.ContactFragment;
import com.project.verbosetech.busdriverapp.fragment.StudentsFragment;
import com.project.verbosetech.busdriverapp.helper.Constants;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.helper.LocaleHelper;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.model.Bus;
import com.project.verbosetech.busdriverapp.model.BusUpdateRequest;
import com.project.verbosetech.busdriverapp.model.Driver;
import com.project.verbosetech.busdriverapp.model.NavItem;
import com.project.verbosetech.busdriverapp.model.SettingResponse;
import com.project.verbosetech.busdriverapp.model.Student;
import com.project.verbosetech.busdriverapp.model.TripInfo;
import com.project.verbosetech.busdriverapp.network.ApiUtils;
import com.project.verbosetech.busdriverapp.network.BusService;
import com.project.verbosetech.busdriverapp.service.LocationService;
import com.project.verbosetech.busdriverapp.view.NonSwipeableViewPager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements StudentsFragment.StudentUpdateListener {
    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables
        // referenced from resources can be used on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Request code sent with the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private Driver driver;
    private Context mContext;
    private BusService busService;
    private Toolbar toolbar;
    private SwitchCompat busSwitch;
    private TextView txtName, txtWebsite;
    private ImageView imgDriver;
    private DrawerLayout drawer;
    private ListView mDrawerList;
    private ArrayList<NavItem> mNavItems;
    private NavigationView navigationView;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private ArrayList<Student> students = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set when the user is sent to the system location settings, so that the next onResume re-runs
     * the location check exactly once.
     */
    private boolean checkForGps;
    private ProgressDialog progressDialog;
    /**
     * Current trip. It is reloaded from preferences in onResume and saved in onPause, created on
     * demand by setAndCheckOnline, and dropped by updateTripInfo once it has both a start and an
     * end.
     */
    private TripInfo tripInfo;
    private NonSwipeableViewPager viewPager;
    private View dropPickupToggle, brandingView;
    private static final String TAG_CONTACT = "contact";
    private static final String TAG_LOGOUT = "logout";
    private static final String TAG_BUY = "buy";
    private static final String TAG_HOME = "home";
    /**
     * Written by the drawer click handler and read by setNavData when the drawer closes, then
     * reset to "" so a later close without a tap falls to the default branch.
     */
    public String CURRENT_TAG = TAG_HOME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext doubles as an "activity alive" flag. Async callbacks test it and skip UI work
        // once onDestroy has cleared it.
        mContext = this;
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = new SharedPreferenceUtil(MainActivity.this);
        // The locale is applied before setContentView so the inflated layout and later getString
        // calls use the chosen language.
        LocaleHelper.setLocale(MainActivity.this, Helper.getLanguageSelection(sharedPreferenceUtil).getCode());
        setContentView(R.layout.activity_main);
        // May be null on a first run. getUpdateSettings replaces it from the server later.
        driver = Helper.getDriver(sharedPreferenceUtil);
        busService = ApiUtils.getClient().create(BusService.class);

        // initUi must come first, because setupViewPager and setUpNavigationView use the pager,
        // tab layout, drawer and toolbar it looks up. The network calls and the location check
        // follow once the views exist.
        initUi();
        setupViewPager();
        setUpNavigationView();
        getUpdateSettings();
        getStudents();
        checkLocationPermission();
    }

    @Override
    protected void onDestroy() {
        mContext = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Overwrites the in-memory trip with the stored copy on every resume. onPause writes it
        // back.
        tripInfo = Helper.getTripInfo(sharedPreferenceUtil);
        // True only after requestGps sent the user to settings, so the check runs once on return
        // and the flag is then cleared.
        if (checkForGps) {
            checkLocationPermission();
            checkForGps = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the trip was dropped after finishing, nothing is written, so the stored copy from
        // the earlier pause stays and is reloaded on the next resume.
        if (tripInfo != null)
            Helper.setTripInfo(sharedPreferenceUtil, tripInfo);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then pops the contact screen (restoring the toggle and the
        // blank title), and only otherwise leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            dropPickupToggle.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("");
            super.onBackPressed();
        } else {
            // Leaving the demo shows the buy prompt.
            if (ApiUtils.isDemoMode())
                startActivity(new Intent(this, BuyPromtActivity.class));
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sign_in, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ones other than the language entry.
        if (item.getItemId() == R.id.action_language)
            startActivity(new Intent(this, SelectLanguageActivity.class));
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // Only one permission is requested, so only the first result is read. On a grant
                // the full check runs again and moves on to the GPS test and service start; a
                // denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        checkLocationPermission();
                    }
                }
            }
        }
    }

    /**
     * Writes the whole trip under buses/<bus id>/trip. Example: going online sets start with end
     * still null, so the trip is kept; later nobody is on the bus, end is set, both are non-null
     * and the trip is dropped, so the next recount begins a new TripInfo.
     */
    private void updateTripInfo() {
        if (driver != null && driver.getRoute() != null && driver.getRoute().getBus() != null) {
            FirebaseDatabase.getInstance().getReference()
                    .child("buses")
                    .child(driver.getRoute().getBus().getId().toString())
                    .child("trip")
                    .setValue(tripInfo);
            if (tripInfo.getEnd() != null && tripInfo.getStart() != null)
                tripInfo = null;
        }
    }

    /**
     * Three fragments over the same student list filter it as "all", "picked" and "absent". Tab
     * titles start with a count of 0 until setTabCount replaces them.
     */
    private void setupViewPager() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(StudentsFragment.newInstance("all", students), String.format(getString(R.string.tab_text_1), 0));
        adapter.addFrag(StudentsFragment.newInstance("picked", students), String.format(getString(R.string.tab_text_2), 0));
        adapter.addFrag(StudentsFragment.newInstance("absent", students), String.format(getString(R.string.tab_text_3), 0));
        viewPager.setSwipeAble(true);
        // A limit of 3 is at least the number of pages, so no page is torn down while swiping
        // between tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initUi() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.GoogleSansTextAppearance);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        drawer = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.navList);

        navigationView = findViewById(R.id.nav_view);
        brandingView = findViewById(R.id.brandingView);
        tabLayout = findViewById(R.id.tab_host);

        viewPager = findViewById(R.id.viewpager);
        busSwitch = findViewById(R.id.busSwitch);
        txtName = findViewById(R.id.name);
        txtWebsite = findViewById(R.id.website);
        imgDriver = findViewById(R.id.img_header_bg);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        dropPickupToggle = findViewById(R.id.dropPickupToggle);

        // The switch position comes from KEY_BUS, which defaults to false (drop).
        busSwitch.setChecked(sharedPreferenceUtil.getBooleanPreference(Constants.KEY_BUS, false));
        // The listener also fires when updateBus(boolean) sets the switch in code. Either way it
        // forces KEY_ONLINE to true so tracking can start, stores the direction, and sends PICKUP
        // or DROP to both the server and Firebase.
        busSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sharedPreferenceUtil.setBooleanPreference(Constants.KEY_ONLINE, true);
            sharedPreferenceUtil.setBooleanPreference(Constants.KEY_BUS, isChecked);
            updateBus(new BusUpdateRequest(isChecked ? "PICKUP" : "DROP"));
            checkLocationPermission();
        });
        brandingView.setOnClickListener(view -> {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();
            }
            // Closes the drawer if it is open, then opens a fixed web page in an external viewer.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/")));
        });

        // Pull-to-refresh reloads the students. Both request callbacks clear the refreshing
        // spinner.
        swipeRefresh.setOnRefreshListener(this::getStudents);
        if (driver != null) {
            setDriverDetails();
        }
        // The branding view appears only in demo mode.
        brandingView.setVisibility(ApiUtils.isDemoMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * Starting an already running service only delivers another start command, so repeated checks
     * do not create a second instance.
     */
    private void checkLocationUpdates(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            startService(new Intent(MainActivity.this, LocationService.class));
        } else {
            stopService(new Intent(MainActivity.this, LocationService.class));
        }
    }

    /**
     * KEY_ONLINE defaults to true here. When offline, tracking stops. When online without the
     * permission, it is requested, behind an explanation dialog when the system asks for one. When
     * online with the permission, tracking starts if GPS is on; otherwise the user is prompted to
     * turn GPS on.
     */
    private void checkLocationPermission() {
        if (sharedPreferenceUtil.getBooleanPreference(Constants.KEY_ONLINE, true)) {
            Log.e("checkSelfPermission", String.valueOf(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)));
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.dialog_permission_title)
                            .setMessage(R.string.dialog_permission_message)
                            .setPositiveButton(R.string.ok, (dialogInterface, i) -> ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION)
                            )
                            .create()
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }
            } else {
                if (isGpsEnabled()) {
                    checkLocationUpdates(true);
                } else {
                    requestGps();
                }
            }
        } else {
            checkLocationUpdates(false);
        }
    }

    /**
     * The dialog cannot be dismissed without pressing OK. OK opens the location settings and arms
     * checkForGps so that returning to this screen repeats the check.
     */
    private void requestGps() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_permission_title)
                .setMessage(R.string.enable_gps)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, ((dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    checkForGps = true;
                }))
                .create()
                .show();
    }

    /**
     * Only the GPS provider counts, so a device with network location alone still gets the prompt.
     */
    private boolean isGpsEnabled() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void setDriverDetails() {
        txtName.setText(driver.getName());
        txtWebsite.setText(driver.getLicense());
        // The logo placeholder is shown while the driver image loads.
        Glide.with(this)
                .load(driver.getImage_url())
                .apply(new RequestOptions().placeholder(R.drawable.logo))
                .into(imgDriver);
    }

    /**
     * The list order matters, because the click handler maps positions 0–3 to tags. The fourth
     * entry exists only in demo mode, so position 3 can be reached only then.
     */
    private void setUpNavigationView() {
        mNavItems = new ArrayList<>();
        mNavItems.add(new NavItem(getString(R.string.student_list_title), getString(R.string.student_list_message), R.drawable.ic_people_primary_14dp));
        mNavItems.add(new NavItem(getString(R.string.contact_management_title), getString(R.string.contact_management_body), R.drawable.ic_phone_primary_14dp));
        mNavItems.add(new NavItem(getString(R.string.logout_title), getString(R.string.logout_message), R.drawable.ic_exit_to_app_black_24dp));
        if (ApiUtils.isDemoMode()) {
            mNavItems.add(new NavItem(getString(R.string.nav_title_buy), String.format(getString(R.string.nav_sub_title_buy), getString(R.string.app_name)), R.drawable.ic_shopping_cart_24dp));
        }
        // Populate the drawer list
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            // Any position outside 0–3 leaves the home tag.
            CURRENT_TAG = TAG_HOME;

            switch (position) {
                case 0:
                    CURRENT_TAG = TAG_HOME;
                    break;
                case 1:
                    CURRENT_TAG = TAG_CONTACT;
                    break;
                case 2:
                    CURRENT_TAG = TAG_LOGOUT;
                    break;
                case 3:
                    CURRENT_TAG = TAG_BUY;
                    break;
            }

            // the selected entry is handled once the drawer has closed
            drawer.closeDrawer(GravityCompat.START);

        });

        // The drawer toggle turns drawer closes into navigation: the selected action runs when
        // closing finishes, not when the item is tapped.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View view) {
                // Must run before CURRENT_TAG is cleared, because setNavData reads it.
                setNavData();
                super.onDrawerClosed(view);
                // A close caused by a swipe or by back, with no tap, now reaches setNavData's
                // default branch, which only shows the toggle.
                CURRENT_TAG = "";
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(actionBarDrawerToggle);

        actionBarDrawerToggle.syncState();
        // Draws the drawer icon in white.
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(Color.WHITE);
    }

    private void setNavData() {
        // Only the contact screen hides the toggle. The home and default branches show it again.
        switch (CURRENT_TAG) {
            case TAG_HOME:
                // Pops at most one entry immediately, closing the contact screen before the title
                // and toggle are reset.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
                getSupportActionBar().setTitle("");
                dropPickupToggle.setVisibility(View.VISIBLE);
                break;
            case TAG_CONTACT:
                dropPickupToggle.setVisibility(View.GONE);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Adds the fragment on top rather than replacing, and records it on the back stack
                // so back or the home entry can pop it.
                fragmentTransaction.add(R.id.mainFrame, new ContactFragment(), TAG_CONTACT);
                fragmentTransaction.addToBackStack(TAG_CONTACT);
                fragmentTransaction.commit();
                getSupportActionBar().setTitle(R.string.contact);
                break;
            case TAG_LOGOUT:
                // On yes, logout removes the API key and signs out of Firebase, only logging
                // errors from that step. It then stops tracking and restarts at the splash screen
                // with the task cleared, so this activity is finished with it.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.logout_title);
                alertDialogBuilder.setMessage(R.string.logout_message_confirm);
                alertDialogBuilder.setPositiveButton(R.string.yes,
                        (dialog, which) -> {
                            try {
                                sharedPreferenceUtil.removePreference(Constants.KEY_API);
                                FirebaseAuth.getInstance().signOut();
                            } catch (Exception e) {
                                Log.e("FirebaseAuth.signOut", e.getMessage());
                            }
                            dialog.dismiss();
                            checkLocationUpdates(false);
                            Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        });

                alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                alertDialogBuilder.show();
                break;
            case TAG_BUY:
                // One progress dialog is reused across taps, and it cannot be cancelled while the
                // request runs.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                }
                progressDialog.setMessage(getString(R.string.just_moment));
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing())
                    progressDialog.show();
                // Fetches a link from the service and opens it when the reply has a "link" field.
                // Errors while reading it are swallowed, leaving nothing opened. A network failure
                // opens a fixed page instead. Both callbacks skip UI work once the activity is
                // destroyed.
                busService.getLink("https://dashboard.vendor.example/whatsapp.php?product_name=bustracking").enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        if (mContext != null) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (response.isSuccessful()) {
                                try {
                                    if (response.body().has("link")) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().get("link").getAsString())));
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (mContext != null) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/")));
                        }
                    }
                });
                break;
            default:
                dropPickupToggle.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Two independent requests using the stored API key. Failures are ignored, so the cached
     * driver and settings stay in use.
     */
    private void getUpdateSettings() {
        busService.driverDetail(sharedPreferenceUtil.getStringPreference(Constants.KEY_API, null)).enqueue(new Callback<Driver>() {
            @Override
            public void onResponse(@NonNull Call<Driver> call, @NonNull Response<Driver> response) {
                if (response.isSuccessful()) {
                    // Both the in-memory field and the preferences copy are replaced, so later
                    // screens read the fresh driver.
                    driver = response.body();
                    Helper.setDriver(sharedPreferenceUtil, response.body());
                    // Images can't load into a destroyed activity.
                    if (mContext != null)
                        setDriverDetails();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Driver> call, @NonNull Throwable t) {
            }
        });

        busService.settings(sharedPreferenceUtil.getStringPreference(Constants.KEY_API, null)).enqueue(new Callback<SettingResponse>() {
            @Override
            public void onResponse(@NonNull Call<SettingResponse> call, @NonNull Response<SettingResponse> response) {
                if (response.isSuccessful()) {
                    Helper.setSettings(sharedPreferenceUtil, response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<SettingResponse> call, @NonNull Throwable t) {
            }
        });
    }


    /**
     * Refills the shared list in place rather than reassigning it. ACTIVE students come first, and
     * each group keeps the server's order: statuses [INACTIVE a, ACTIVE b, ACTIVE c] become [b, c,
     * a].
     */
    private void getStudents() {
        busService.students(sharedPreferenceUtil.getStringPreference(Constants.KEY_API, null)).enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Student>> call, @NonNull Response<ArrayList<Student>> response) {
                swipeRefresh.setRefreshing(false);
                // An unsuccessful or empty reply leaves the previous list untouched. isSuccessful
                // is tested first, so the body is read only on success.
                if (response.isSuccessful() && !response.body().isEmpty() && students != null) {
                    students.clear();
                    for (Student student : response.body()) {
                        if (student.getBus_service_status().equals("ACTIVE")) {
                            students.add(student);
                        }
                    }
                    for (Student student : response.body()) {
                        if (!student.getBus_service_status().equals("ACTIVE")) {
                            students.add(student);
                        }
                    }
                }
                // Every fragment is told loading finished, whether or not the list changed, so
                // loading indicators stop.
                if (adapter != null && mContext != null) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        ((StudentsFragment) adapter.getItem(i)).doneLoading();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Student>> call, @NonNull Throwable t) {
                swipeRefresh.setRefreshing(false);
                if (adapter != null && mContext != null) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        ((StudentsFragment) adapter.getItem(i)).doneLoading();
                    }
                }
            }
        });
    }

    /**
     * The Firebase status is written only when the driver has a route with a bus. The REST update
     * is sent regardless, and its result is ignored.
     */
    private void updateBus(BusUpdateRequest busUpdateRequest) {

        if (driver != null && driver.getRoute() != null && driver.getRoute().getBus() != null) {
            FirebaseDatabase.getInstance().getReference()
                    .child("buses")
                    .child(driver.getRoute().getBus().getId().toString())
                    .child("status")
                    .setValue(busUpdateRequest.getCurrent_location());
        }
        busService.updateBus(sharedPreferenceUtil.getStringPreference(Constants.KEY_API, null), busUpdateRequest).enqueue(new Callback<Bus>() {
            @Override
            public void onResponse(@NonNull Call<Bus> call, @NonNull Response<Bus> response) {
            }

            @Override
            public void onFailure(@NonNull Call<Bus> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Each fragment applies the changed student before the on-bus count is redone from the shared
     * list.
     */
    @Override
    public void studentUpdated(Student student) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ((StudentsFragment) adapter.getItem(i)).updateStudent(student);
            }
        }
        setAndCheckOnline();
    }

    @Override
    public void studentsUpdated() {
        // Each fragment re-runs its filter over the shared list before the on-bus count is redone.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ((StudentsFragment) adapter.getItem(i)).reFilter();
            }
        }
        setAndCheckOnline();
    }

    @Override
    public void updateBus(boolean isOnline) {
        // Setting the switch only when it differs avoids firing its listener, and with it a
        // PICKUP/DROP update, when nothing changed.
        if (busSwitch.isChecked() != isOnline) {
            busSwitch.setChecked(isOnline);
        }
    }

    @Override
    public void setTabCount(int position, String msg) {
        if (tabLayout != null) {
            // The null test covers a position with no tab.
            if (tabLayout.getTabAt(position) != null)
                tabLayout.getTabAt(position).setText(msg);
        }
    }

    /**
     * A student counts as on the bus when their current location is "BUS". Example: 5 students, 2
     * of them "BUS", give a total of 2, online, and start = now. With 0 of them, end = now and the
     * bus is marked IDLE.
     */
    private void setAndCheckOnline() {
        if (tripInfo == null) {
            tripInfo = new TripInfo();
        }
        tripInfo.setTotal(0);
        boolean isOnline = false;
        for (Student student : students) {
            if (student.getCurrent_location().equals("BUS")) {
                isOnline = true;
                tripInfo.setTotal(tripInfo.getTotal() + 1);
            }
        }
        // This flag decides whether checkLocationPermission starts or stops LocationService.
        sharedPreferenceUtil.setBooleanPreference(Constants.KEY_ONLINE, isOnline);
        if (isOnline) {
            // The start time is overwritten on every recount while anyone is on the bus.
            tripInfo.setStart(System.currentTimeMillis());
        } else {
            tripInfo.setEnd(System.currentTimeMillis());
            updateBus(new BusUpdateRequest("IDLE"));
        }
        if (tripInfo != null)
            updateTripInfo();
        // The location check runs 200 ms later on this thread's looper, after the preference above
        // has been stored.
        new Handler().postDelayed(this::checkLocationPermission, 200);
    }
}
