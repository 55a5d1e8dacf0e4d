/*
 * Base for tests that run the app against a local TrackingServer. startServer opens a server on a
 * free port with the bundled data, points ApiUtils at it through the api.base_url property, signs
 * out of Firebase and clears the log, and stopServer shuts the server after each test. waitFor
 * pumps the main looper until a condition holds, because Retrofit delivers answers on the main
 * thread. signIn runs the phone sign-in flow and returns the bearer value the app stores.
 */
package com.project.verbosetech.busdriverapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tracking.TrackingServer;

/**
 * Each test gets a fresh tracking-server stand-in on a free port of this machine, with the shipped
 * data, and nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    public static final String DEMO_NUMBER = "+919797979797";
    protected TrackingServer server;
    protected SharedPreferenceUtil preferences;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick any free port, so tests never clash over one; getBaseUrl
        // then carries the port that was chosen.
        server = new TrackingServer(0, "stubs/tracking/data.json");
        // Must be set before any screen builds a client, because ApiUtils reads this property each
        // time getClient runs.
        System.setProperty("api.base_url", server.getBaseUrl());
        // Each test starts signed out, whatever the previous test left behind.
        FirebaseAuth.getInstance().signOut();
        preferences = new SharedPreferenceUtil(RuntimeEnvironment.getApplication());
        // Tests look for Firebase writes by scanning the log, so entries from earlier tests must
        // not remain.
        ShadowLog.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, as the server's answers arrive.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second limit: once it passes, the assertion fails with "timed out" instead of
        // hanging the run.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Runs the main-looper tasks that are due, including Retrofit callbacks posted there,
            // and advances the clock by 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            // Gives the server's threads a turn before the condition is checked again.
            Thread.yield();
        }
    }

    /**
     * Signs the number in through the auth stand-in; returns the Authorization value the app keeps.
     */
    protected static String signIn(String phoneNumber) {
        // A one-element array, so the anonymous callback can store the id it is handed.
        String[] verificationId = new String[1];
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder().setPhoneNumber(phoneNumber)
                .setTimeout(60L, TimeUnit.SECONDS).setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                }).build());
        // Lets the posted verification callbacks run, so verificationId[0] is set before the
        // credential is built from it.
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], "123456"));
        // getIdToken(true) asks for a fresh token, and the result is "Bearer " followed by it, the
        // form MainActivityTest stores under "api key".
        return "Bearer " + FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).getResult().getToken();
    }
}
