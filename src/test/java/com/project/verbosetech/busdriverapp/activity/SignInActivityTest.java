/*
 * Drives the sign-in screen through its button: a demo-number sign-in, an empty number, a number
 * reported as unregistered, and a wrong code. Each test gets a fresh activity from open().
 * Asynchronous outcomes are polled with the inherited waitFor, and results are read from the
 * started activity, the kept api key, the Firebase user, toasts and the text1 view.
 */
package com.project.verbosetech.busdriverapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.firebase.auth.FirebaseAuth;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.ServerTest;
import com.project.verbosetech.busdriverapp.model.Country;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInActivityTest extends ServerTest {
    private SignInActivity activity;
    private EditText number;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        number = activity.findViewById(R.id.mobile_num);
    }

    @Test
    public void demoSignInKeepsTokenAndOpensMain() {
        AppCompatSpinner countries = activity.findViewById(R.id.countryCode);
        // The country list holds 227 entries, India is preselected and the demo number is
        // prefilled; any change to the country data changes this count.
        assertEquals(227, countries.getAdapter().getCount());
        assertEquals("India", ((Country) countries.getSelectedItem()).getName());
        assertEquals("9797979797", number.getText().toString());

        // The sign-in completes asynchronously, so the test polls for a started activity instead
        // of checking at once.
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the "Bearer " prefix of the kept key is checked, not the token after it.
        assertTrue(preferences.getStringPreference("api key", "").startsWith("Bearer "));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void emptyNumberAsksForAValidOne() {
        number.setText("");
        activity.findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.enter_valid_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unregisteredNumberIsReported() {
        // Spaces are accepted in the typed number: the expected text shows it joined with the +91
        // code as +919845012345.
        number.setText("98450 12345");
        // The press opens a dialog, and its positive button is pressed to go on.
        activity.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView text = activity.findViewById(R.id.text1);
        String expected = String.format(activity.getString(R.string.number_not_registered), "+919845012345");
        waitFor(() -> text.getText().toString().equals(expected));
    }

    @Test
    public void wrongCodeIsRefused() {
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        FirebaseAuth.getInstance().signOut();

        number.setText("654321");
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> activity.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()));
    }
}
