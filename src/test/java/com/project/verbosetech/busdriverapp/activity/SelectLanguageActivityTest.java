/*
 * Checks the language chooser: the language menu item of the sign-in and main screens starts it,
 * and its done button acts on the chosen language. A different language is stored through Helper,
 * applied to the activity's configuration, and the app restarts in a cleared task, at MainActivity
 * when an api key is kept and at SignInActivity otherwise. Choosing the language already in use
 * only finishes the chooser.
 */
package com.project.verbosetech.busdriverapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.ServerTest;
import com.project.verbosetech.busdriverapp.helper.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectLanguageActivityTest extends ServerTest {

    /**
     * Builds a fresh chooser, checks each radio button whose label equals name exactly, then
     * presses done. If no label matches, the default choice stays. The returned activity is where
     * the tests read started intents and finishing.
     */
    private SelectLanguageActivity choose(String name) {
        SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // Labels are compared as displayed, so "Français" must match the resource text, accent
            // included.
            if (button.getText().toString().equals(name)) {
                group.check(button.getId());
            }
        }
        activity.findViewById(R.id.done).performClick();
        return activity;
    }

    @Test
    public void languageMenuOpensTheChoiceFromSignInAndMain() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(signIn).clickMenuItem(R.id.action_language);
        assertEquals(SelectLanguageActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_language);
        assertEquals(SelectLanguageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedLanguageIsSavedAppliedAndRestartsMainWhenSignedIn() {
        // With an api key kept, the restart goes to MainActivity rather than SignInActivity
        // (compare the next test).
        preferences.setStringPreference("api key", "Bearer token");
        SelectLanguageActivity activity = choose("Français");

        assertEquals("fr", Helper.getLanguageSelection(preferences).getCode());
        // The locale must already be applied to this activity's resources, not only stored.
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK with NEW_TASK drops the existing task, so no screen from before the change
        // stays on the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void changedLanguageRestartsSignInWhenSignedOutInThatLanguage() {
        SelectLanguageActivity activity = choose("Français");
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), restart.getComponent().getClassName());

        // SignInActivity is started from the restart intent itself, and its text must come out in
        // French.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, restart).setup().get();
        assertEquals("Connectez-vous avec votre numéro de mobile", ((TextView) signIn.findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void unchangedLanguageGoesBack() {
        SelectLanguageActivity activity = choose("English");
        // English counts as unchanged here, so nothing is started and the chooser only finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
