/*
 * Checks the splash screen's routing once its delay has run. With no Firebase user it opens
 * SignInActivity and finishes. With the demo number signed in, it opens MainActivity exactly once
 * and keeps a Bearer api key.
 */
package com.project.verbosetech.busdriverapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.project.verbosetech.busdriverapp.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends ServerTest {

    @Test
    public void withoutSignedInUserOpensSignInAfterDelay() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts before the delay, so the main looper is advanced one second by hand.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInUserRefreshesTokenAndOpensMain() {
        signIn(DEMO_NUMBER);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second poll gives null, so MainActivity was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(preferences.getStringPreference("api key", "").startsWith("Bearer "));
    }
}
