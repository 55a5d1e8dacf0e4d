/*
 * Lets the user pick the app language from a fixed list shown as radio buttons, then saves and
 * applies it. onCreate reads the stored choice, builds one button per entry in availableLanguages
 * and checks the stored one. It attaches the change listener only afterwards, so that initial
 * check does not count as a change. The done button saves the choice. If the choice changed, it
 * clears the task and starts a fresh first screen; otherwise it just goes back.
 */
package com.project.verbosetech.busdriverapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.Constants;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.helper.LocaleHelper;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.model.MyLanguage;
import com.project.verbosetech.busdriverapp.view.GoogleSansMediumRadioButton;

import java.util.HashMap;
import java.util.Map;

public class SelectLanguageActivity extends AppCompatActivity {

    /**
     * Order here is the order of the buttons. A checked button is mapped back to its entry by
     * display name, so names must be unique. The code, such as "fr", is what gets matched against
     * the saved selection.
     */
    public static MyLanguage[] availableLanguages = {
            new MyLanguage("en", "English"),
            new MyLanguage("ar", "عربى"),
            new MyLanguage("fr", "Français"),
            new MyLanguage("es", "Española"),
            new MyLanguage("in", "bahasa Indonesia"),
            new MyLanguage("pt", "português"),
            new MyLanguage("tr", "Türk"),
            new MyLanguage("it", "Italiano"),
            new MyLanguage("sw", "Kiswahili")
    };
    private SharedPreferenceUtil sharedPreferenceUtil;
    private MyLanguage mSelectedLanguage;
    /**
     * Set only by the change listener, and read at done to choose between restarting the task and
     * going back. Once set it stays true, even if the user taps back to the original language.
     */
    private boolean mSelectedLanguageChanged = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Home-as-up acts as back, and every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        mSelectedLanguage = Helper.getLanguageSelection(sharedPreferenceUtil);
        setContentView(R.layout.activity_select_language);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.GoogleSansTextAppearance);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The arrow image is swapped when the saved selection's isRTL() is true, and the same flag
        // sets each button's text direction below.
        getSupportActionBar().setHomeAsUpIndicator(mSelectedLanguage.isRTL() ? R.drawable.ic_keyboard_arrow_right_white_36dp : R.drawable.ic_keyboard_arrow_left_white_36dp);

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Maps each language code to its button's generated id, e.g. "fr" to whatever id
        // ViewCompat gave the French button, so the saved code can be turned into a button to
        // check.
        HashMap<String, Integer> map = new HashMap<>();

        for (MyLanguage language : availableLanguages) {
            GoogleSansMediumRadioButton rdbtn = new GoogleSansMediumRadioButton(this);
            rdbtn.setId(ViewCompat.generateViewId());
            rdbtn.setText(language.getName());
            rdbtn.setTextDirection(mSelectedLanguage.isRTL() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, Math.round(Helper.getPxfromDp(this, 8)));//Left, Top, Right, Bottom
            rdbtn.setLayoutParams(layoutParams);
            radioGroup.addView(rdbtn);

            map.put(language.getCode(), rdbtn.getId());
        }

        // If the saved code matches no entry, no button is checked, and done keeps the saved
        // language.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getKey().equals(mSelectedLanguage.getCode())) {
                int id = entry.getValue();
                radioGroup.check(id);
                break;
            }
        }

        // This listener is set after the initial check above, so only the user's own taps reach
        // it. It finds the language by the checked button's text.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            String selectedRadioText = ((GoogleSansMediumRadioButton) findViewById(checkedId)).getText().toString();
            for (MyLanguage language : availableLanguages) {
                if (language.getName().equals(selectedRadioText)) {
                    mSelectedLanguage = language;
                    mSelectedLanguageChanged = true;
                    break;
                }
            }
        });

        findViewById(R.id.done).setOnClickListener(view -> {
            // Saving and applying the locale happen on every press, whether or not the choice
            // changed.
            Helper.setLanguageSelection(sharedPreferenceUtil, mSelectedLanguage);
            LocaleHelper.setLocale(SelectLanguageActivity.this, mSelectedLanguage.getCode());
            if(mSelectedLanguageChanged) {
                // Restart at the main screen when an API token is stored, else at sign-in. The
                // task flags drop all older screens, which were built under the previous language.
                Intent i = new Intent(this, sharedPreferenceUtil.contains(Constants.KEY_API) ? MainActivity.class : SignInActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                onBackPressed();
            }
        });
    }
}
