/*
 * Runs the main screen end to end against the local tracking server. Each test signs the demo
 * driver in, stores the token under "api key", opens MainActivity and waits for the students and
 * the drawer header to load. It then acts through row buttons, the drawer, the bus switch or
 * changes made directly at the server. It checks tab counts, rows, preferences, started intents
 * and services, toasts, and Firebase writes found in the log. Most helpers idle the main looper
 * first, because list rows and server answers only appear after posted work runs.
 */
package com.project.verbosetech.busdriverapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.ServerTest;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.model.StudentUpdateRequest;
import com.project.verbosetech.busdriverapp.network.ApiUtils;
import com.project.verbosetech.busdriverapp.network.BusService;
import com.project.verbosetech.busdriverapp.service.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Each test gets a fresh server and a signed-out state from ServerTest. The shipped data gives the
 * demo driver bus 7 and three students, one of them absent.
 */
public class MainActivityTest extends ServerTest {
    private MainActivity activity;
    /**
     * The Authorization value from the last open call, reused for direct HTTP checks of the
     * server's state.
     */
    private String token;

    /**
     * Signs the demo driver in and opens the main screen once its students have loaded.
     */
    private void open(boolean locationAllowed) {
        token = signIn(DEMO_NUMBER);
        // MainActivity reads the token it sends to the server from this preference key.
        preferences.setStringPreference("api key", token);
        Application application = RuntimeEnvironment.getApplication();
        // Sets whether GPS reads as enabled; the bus switch test relies on it being off so that
        // the enable-GPS dialog appears.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, locationAllowed);
        if (locationAllowed) {
            // Fine location is granted only when location is allowed, so open(false) leaves it
            // ungranted and the screen has to request it.
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The server answers once the screen is laid out, as over a real network.
        synchronized (server) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the layout work posted during setup inside the same block, before any of the
            // server's answers are handled.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // The screen is ready once the All tab reads "All (3)" and the header shows a name.
        waitFor(() -> tab(0).equals("All (3)") && header(R.id.name).length() > 0);
        // Forgets what setup started, so later checks of started services and activities see only
        // what the test itself triggers.
        shadowOf(application).clearStartedServices();
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * Puts the student on the bus at the server, behind the screen's back.
     */
    private void pickUpAtServer(int studentId) throws Exception {
        // Uses its own client and a fresh token to mark the student PICKED with location BUS
        // directly at the server. execute runs synchronously on the test thread, so the change is
        // in place when it returns.
        ApiUtils.getClient().create(BusService.class).updateStudent(signIn(DEMO_NUMBER), studentId, new StudentUpdateRequest("BUS", "PICKED")).execute();
    }

    /**
     * Reads a text view inside the drawer header, looked up under nav_view.
     */
    private String header(int id) {
        return ((TextView) activity.findViewById(R.id.nav_view).findViewById(id)).getText().toString();
    }

    private String tab(int position) {
        // Tab labels carry a count in parentheses, such as "On bus (1)", which is the text the
        // tests wait on.
        return ((TabLayout) activity.findViewById(R.id.tab_host)).getTabAt(position).getText().toString();
    }

    private View page(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id, a colon and
        // the position, which finds a page's fragment without going through the adapter.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return fragment.getView();
    }

    private View row(int position) {
        // Lets the RecyclerView lay out pending changes first; findViewHolderForAdapterPosition
        // returns null for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        RecyclerView list = page(0).findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private boolean published(String line) {
        // Firebase writes are checked through log lines under the FirebaseDatabase tag, matched by
        // prefix, such as a path followed by " = " and the value.
        return ShadowLog.getLogsForTag("FirebaseDatabase").stream().anyMatch(log -> log.msg.startsWith(line));
    }

    private void selectDrawerItem(int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the list is laid out and clickable after a short idle.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        ListView items = activity.findViewById(R.id.navList);
        // Passes the position as both the position and the id, matching the ids DrawerListAdapter
        // gives.
        items.performItemClick(null, position, position);
        // Nothing draws here, so the drawer's closing slide is finished at once.
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private String nextAction() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Formats the intent as its action, a space and its data string; missing data prints as
        // "null", as in the GPS settings check.
        return next.getAction() + " " + next.getDataString();
    }

    @Test
    public void showsDriverSettingsAndStudentsActiveFirst() throws Exception {
        open(false);
        assertEquals("Ravi Kumar", header(R.id.name));
        assertEquals("DL-0420110012345", header(R.id.website));
        assertEquals("office@school.example", Helper.getSettings(preferences).getEmail());
        // Nobody is aboard yet, and one of the three students is absent.
        assertEquals("On bus (0)", tab(1));
        assertEquals("Absent (1)", tab(2));
        assertEquals("Asha Rao", name(row(0)));
        assertEquals("Imran Khan", name(row(1)));
        assertEquals("Meera Iyer", name(row(2)));

        // Student 12 is picked up only at the server, so the screen still counts nobody aboard
        // until it reloads.
        pickUpAtServer(12);
        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.swipeRefresh);
        // The refresh listener is private, so it is fetched by reflection and called directly, as
        // a swipe gesture would; setRefreshing alone does not call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        waitFor(() -> tab(1).equals("On bus (1)"));
    }

    @Test
    public void pickUpAndDropPublishTripAndRunLocationService() {
        open(true);
        Application application = RuntimeEnvironment.getApplication();

        row(0).findViewById(R.id.studentAction).performClick();
        waitFor(() -> tab(1).equals("On bus (1)"));
        // Once the student is aboard, the row's button turns from pick to drop.
        assertEquals(activity.getString(R.string.drop_small), ((Button) row(0).findViewById(R.id.studentAction)).getText().toString());
        // No theme tint covers the row's own background.
        assertNull(ViewCompat.getBackgroundTintList(row(0).findViewById(R.id.studentAction)));
        // Matched by prefix only, because the start time differs on every run.
        assertTrue(published("buses/7/trip = {\"start\":"));
        assertTrue(published("buses/7/status = \"PICKUP\""));
        assertEquals(LocationService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());

        row(0).findViewById(R.id.studentAction).performClick();
        waitFor(() -> tab(1).equals("On bus (0)"));
        assertTrue(published("buses/7/status = \"IDLE\""));
        // Dropped at school, so the next drop takes her home.
        assertTrue(preferences.getBooleanPreference("11fromschool", false));
        // Gives the service stop time to happen on the main looper before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(LocationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tripCountsEveryStudentAboard() throws Exception {
        pickUpAtServer(12);
        open(false);
        row(0).findViewById(R.id.studentAction).performClick();
        waitFor(() -> tab(1).equals("On bus (2)"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseDatabase").stream().anyMatch(log -> log.msg.startsWith("buses/7/trip = ") && log.msg.endsWith("\"total\":2}")));
    }

    @Test
    public void pickAllTakesThoseAtSchoolAndDropAllThoseGoingToSchool() throws Exception {
        // Asha was picked at home; Imran, dropped at school this morning, waits there to go home.
        pickUpAtServer(11);
        // The key is the student id followed by "fromschool"; setting it to true marks student 12
        // as waiting at school.
        preferences.setBooleanPreference("12fromschool", true);
        open(false);
        View students = page(0);
        // The pick-all and drop-all bar starts hidden.
        assertEquals(View.GONE, students.findViewById(R.id.studentActionAllContainer).getVisibility());

        Button pickAll = students.findViewById(R.id.pickAll);
        // Student 11 is already aboard, so pick all takes only student 12, bringing the count to
        // two.
        pickAll.performClick();
        waitFor(() -> tab(1).equals("On bus (2)"));
        // After picking, the button shows the to-school pick-all label.
        assertEquals(activity.getString(R.string.to_school_pick_all), pickAll.getText().toString());

        Button dropAll = students.findViewById(R.id.dropAll);
        // Drop all takes only students headed to school, so student 11 leaves while student 12
        // stays aboard and is listed on the On bus page.
        dropAll.performClick();
        waitFor(() -> tab(1).equals("On bus (1)"));
        assertEquals("Imran Khan", name(((RecyclerView) page(1).findViewById(R.id.recyclerView)).getChildAt(0)));
        assertTrue(preferences.getBooleanPreference("11fromschool", false));
    }

    @Test
    public void failedPickUpIsReportedAndChangesNothing() {
        open(false);
        // Stopped only after loading, so just the pick request meets the closed port.
        server.stop();
        row(0).findViewById(R.id.studentAction).performClick();
        waitFor(() -> activity.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("On bus (0)", tab(1));
        assertEquals(activity.getString(R.string.pick_small), ((Button) row(0).findViewById(R.id.studentAction)).getText().toString());
    }

    @Test
    public void failedDropKeepsItsDestination() throws Exception {
        // Student 11 is aboard, so a failed drop must not record where 11 was left.
        pickUpAtServer(11);
        open(false);
        server.stop();
        row(0).findViewById(R.id.studentAction).performClick();
        waitFor(() -> activity.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(preferences.getBooleanPreference("11fromschool", false));
    }

    @Test
    public void answersAfterTheScreenIsGoneAreKeptWithoutTouchingIt() {
        preferences.setStringPreference("api key", signIn(DEMO_NUMBER));
        SwipeRefreshLayout swipeRefresh;
        // Inside the same lock as in open, so the screen is already destroyed by the time the
        // answers are handled.
        synchronized (server) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            swipeRefresh = controller.get().findViewById(R.id.swipeRefresh);
            swipeRefresh.setRefreshing(true);
            controller.pause().stop().destroy();
        }
        // The students' answer stops the spinner.
        waitFor(() -> !swipeRefresh.isRefreshing() && Helper.getDriver(preferences) != null && Helper.getSettings(preferences) != null);
    }

    @Test
    public void dropAllWithNobodyToDropSendsNothing() {
        open(false);
        Button dropAll = page(0).findViewById(R.id.dropAll);
        dropAll.performClick();
        assertEquals(activity.getString(R.string.no_students_to_drop), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, page(0).findViewById(R.id.dropAllProgress).getVisibility());
    }

    @Test
    public void busSwitchSendsDirectionThenChecksPermissionAndGps() throws Exception {
        open(false);
        SwitchCompat busSwitch = activity.findViewById(R.id.busSwitch);
        busSwitch.setChecked(true);
        assertTrue(published("buses/7/status = \"PICKUP\""));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Polls the server's driver endpoint with the stored token until the bus's
        // current_location reads PICKUP, since that update reaches the server asynchronously.
        waitFor(() -> {
            try {
                HttpURLConnection driver = (HttpURLConnection) new URL(server.getBaseUrl() + "driver").openConnection();
                driver.setRequestProperty("Authorization", token);
                JsonObject bus = JsonParser.parseReader(new InputStreamReader(driver.getInputStream())).getAsJsonObject()
                        .getAsJsonObject("route").getAsJsonObject("bus");
                return bus.get("current_location").getAsString().equals("PICKUP");
            } catch (Exception e) {
                // Any network or parsing error fails the test at once instead of being retried by
                // waitFor.
                throw new AssertionError(e);
            }
        });

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        busSwitch.setChecked(false);
        assertTrue(published("buses/7/status = \"DROP\""));
        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        // Discards earlier starts, so nextAction reads the one triggered by the dialog's positive
        // button.
        shadowOf(activity).clearNextStartedActivities();
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings intent carries no data, so its data part prints as null.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS null", nextAction());
    }

    @Test
    public void studentCardOpensMapAndGuardians() throws Exception {
        pickUpAtServer(11);
        open(false);

        // Tapping the address opens a view intent on a maps query built from the student's
        // latitude and longitude.
        row(0).findViewById(R.id.studentAddress).performClick();
        assertEquals("android.intent.action.VIEW https://maps.google.com/?q=12.9352,77.6245", nextAction());
        row(1).findViewById(R.id.studentAddress).performClick();
        assertEquals("android.intent.action.VIEW https://maps.google.com/?q=12.9801,77.6012", nextAction());

        RecyclerView guardians = row(0).findViewById(R.id.subGuardians);
        // Tapping the photo expands the guardians list, and tapping the name section later
        // collapses it.
        row(0).findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, guardians.getVisibility());
        // Lets the nested list lay out so that its view holders exist.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        View father = guardians.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Suresh Rao", ((TextView) father.findViewById(R.id.father_name)).getText().toString());
        assertEquals("Mother", ((TextView) guardians.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relation)).getText().toString());
        father.findViewById(R.id.phone1).performClick();
        // The dialled number is URL-encoded, so its leading plus reads as %2B.
        assertEquals("android.intent.action.DIAL tel:%2B919800000021", nextAction());
        row(0).findViewById(R.id.nameSectionContainer).performClick();
        assertEquals(View.GONE, guardians.getVisibility());
    }

    @Test
    public void drawerOpensContactThenHome() {
        open(false);
        selectDrawerItem(1);
        assertEquals(activity.getString(R.string.contact), activity.getSupportActionBar().getTitle().toString());
        assertEquals("+918000000000", ((TextView) activity.findViewById(R.id.contact2)).getText().toString());
        assertEquals("1 School Road, Bengaluru", ((TextView) activity.findViewById(R.id.address)).getText().toString());
        activity.findViewById(R.id.viewPhone).performClick();
        assertEquals("android.intent.action.DIAL tel:%2B918000000000", nextAction());
        activity.findViewById(R.id.viewMail).performClick();
        // Mail goes through a chooser, so the actual mailto intent is the chooser's EXTRA_INTENT,
        // and the address is its scheme-specific part.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("office@school.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        selectDrawerItem(0);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dropPickupToggle).getVisibility());
    }

    @Test
    public void drawerLogoutSignsOutAndStartsOver() {
        open(false);
        selectDrawerItem(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(preferences.contains("api key"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Together the two flags clear the old task, so back cannot return to the signed-out
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
    }

    @Test
    public void drawerBuyAndBrandingOpenTheVendorSite() {
        open(false);
        selectDrawerItem(3);
        // The vendor page may be started only after posted work runs, so the test waits until a
        // start is recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("android.intent.action.VIEW https://vendor.example/", nextAction());

        activity.findViewById(R.id.brandingView).performClick();
        // The branding view opens the same vendor page.
        assertEquals("android.intent.action.VIEW https://vendor.example/", nextAction());
    }

    @Test
    public void backOnHomeOpensBuyPromptInDemo() {
        open(false);
        activity.onBackPressed();
        assertEquals(BuyPromtActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
