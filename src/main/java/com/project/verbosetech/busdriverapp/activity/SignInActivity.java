/*
 * Signs a driver in by phone number in two phases that share one text field. In the first phase,
 * the fab validates the number, confirmPhone asks the user to confirm it, checkNumber asks the
 * backend whether it is registered, and sendOtp starts Firebase phone verification. When Firebase
 * reports the code sent, onCodeSent sets codeSent and turns the field into an OTP input, so the
 * next fab press builds a credential instead. A successful Firebase sign-in leads to done, which
 * stores a bearer ID token under Constants.KEY_API and opens MainActivity. The country spinner is
 * filled from a bundled JSON asset.
 */
package com.project.verbosetech.busdriverapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.project.verbosetech.busdriverapp.BuildConfig;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.Constants;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.helper.LocaleHelper;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.model.Country;
import com.project.verbosetech.busdriverapp.model.Driver;
import com.project.verbosetech.busdriverapp.network.ApiUtils;
import com.project.verbosetech.busdriverapp.network.BusService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {

    private TextView resend, text1;
    private EditText mobile_num;
    /**
     * Set by onCodeSent. The fab's verify path requires it to be non-empty before building a
     * credential.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * False while the field holds a phone number, and true once a code has been sent and the field
     * holds the OTP. It switches the fab between the two phases and is never reset to false in
     * this class.
     */
    private boolean codeSent;
    private AppCompatSpinner spinnerCountryCodes;
    /**
     * Full number with dial code. It is set by confirmPhone and reused by checkNumber, the resend
     * button and the status texts.
     */
    private String phone;
    private ProgressBar progressBar;
    private final int otpRequestCode = 159;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sign_in, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_language) {
            startActivity(new Intent(SignInActivity.this, SelectLanguageActivity.class));
        }

        // Every menu item is reported as handled, but only the language item does anything.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
        // The saved language is applied before setContentView, so the layout is inflated after the
        // locale is set.
        LocaleHelper.setLocale(SignInActivity.this, Helper.getLanguageSelection(sharedPreferenceUtil).getCode());
        setContentView(R.layout.driver_sign_in);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.GoogleSansTextAppearance);
        setSupportActionBar(toolbar);

        Glide.with(this).load(R.drawable.logo).into((ImageView) findViewById(R.id.app_icon));
        text1 = findViewById(R.id.text1);
        mobile_num = findViewById(R.id.mobile_num);
        resend = findViewById(R.id.resend);
        spinnerCountryCodes = findViewById(R.id.countryCode);
        progressBar = findViewById(R.id.progressBar);

        // Restarts verification for the last confirmed number, then hides the button until the
        // auto-retrieval timeout shows it again.
        resend.setOnClickListener(v -> {
            sendOtp(phone);
            resend.setVisibility(View.INVISIBLE);
        });

        findViewById(R.id.fab).setOnClickListener(view -> {
            Helper.closeKeyboard(view);
            // Verify phase: the field now holds the typed code, which Firebase checks against
            // mVerificationId.
            if (codeSent) {
                if (!TextUtils.isEmpty(mobile_num.getText().toString()) && !TextUtils.isEmpty(mVerificationId)) {
                    progressBar.setVisibility(View.VISIBLE);
                    Toast.makeText(SignInActivity.this, R.string.otp_verifying, Toast.LENGTH_SHORT).show();
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, mobile_num.getText().toString());
                    signInWithPhoneAuthCredential(credential);
                } else {
                    Toast.makeText(SignInActivity.this, R.string.otp_enter_valid, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (TextUtils.isEmpty(mobile_num.getText().toString())) {
                    Toast.makeText(SignInActivity.this, R.string.enter_valid_phone, Toast.LENGTH_LONG).show();
                    return;
                }
                // This local phone shadows the field, which is only set later in confirmPhone.
                // Whitespace is stripped from the typed part, e.g. dial code "+91" and "97979
                // 79797" give "+919797979797", which must then match Patterns.PHONE.
                String phone = ((Country) spinnerCountryCodes.getSelectedItem()).getDialCode() + mobile_num.getText().toString().replaceAll("\\s+", "");
                if (!Patterns.PHONE.matcher(phone).matches()) {
                    Toast.makeText(SignInActivity.this, R.string.enter_valid_phone, Toast.LENGTH_LONG).show();
                    return;
                }
                confirmPhone(phone);
            }
        });

        setupCountryCodes();
        // A non-empty build-time default code preselects its spinner entry; a code with no match
        // falls back to position 0.
        String defDialCode = BuildConfig.DEFAULT_COUNTRY_CODE;
        if (!TextUtils.isEmpty(defDialCode)) {
            spinnerCountryCodes.setSelection(getCountryPosition(defDialCode));
        }

        // Demo mode overrides that with +91 and a fixed number, and explains the demo login in a
        // dialog.
        if (ApiUtils.isDemoMode()) {
            spinnerCountryCodes.setSelection(getCountryPosition("91"));
            mobile_num.setText("9797979797");

            AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
            builder.setTitle(R.string.demo_login_title);
            builder.setMessage(R.string.demo_login_message);
            builder.setCancelable(true);
            builder.setPositiveButton(
                    R.string.ok,
                    (dialog, id) -> {
                        dialog.dismiss();
                    });
            builder.show();
        }
    }

    /**
     * Returns the adapter position whose dial code equals dialCode, with a leading "+" added if it
     * is missing, e.g. "91" is compared as "+91". With no match it returns 0, the first country by
     * name.
     */
    private int getCountryPosition(String dialCode) {
        int pos = 0;
        for(int i = 0; i < spinnerCountryCodes.getAdapter().getCount(); i++) {
            if(((Country)spinnerCountryCodes.getAdapter().getItem(i)).getDialCode().equals(dialCode.startsWith("+") ? dialCode: "+"+dialCode)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void setupCountryCodes() {
        ArrayList<Country> countryData = getCountries();
        if (countryData != null) {
            ArrayAdapter<Country> countryAdapter = new ArrayAdapter<>(this, R.layout.item_country_spinner, countryData);
            spinnerCountryCodes.setAdapter(countryAdapter);
        }
    }

    /**
     * The number is stored in the field first, because checkNumber and the later callbacks read it
     * from there.
     */
    private void confirmPhone(String phone) {
        this.phone = phone;
        // The demo number skips the confirm dialog. Otherwise, confirming continues to checkNumber
        // and Edit only closes the dialog so the number can be changed. The dialog can't be
        // dismissed any other way.
        if (ApiUtils.isDemoMode() && mobile_num.getText().toString().contains("9797979797")) {
            checkNumber();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
            builder.setTitle(phone);
            builder.setMessage(R.string.dialog_title_otp);
            builder.setCancelable(false);
            builder.setPositiveButton(
                    R.string.dialog_confirm,
                    (dialog, id) -> {
                        checkNumber();
                    });
            builder.setNegativeButton(
                    R.string.edit,
                    (dialog, id) -> {

                        dialog.dismiss();

                    });
            builder.show();
        }
    }

    /**
     * Asks the backend whether the number belongs to a driver before any SMS is sent.
     */
    private void checkNumber() {
        progressBar.setVisibility(View.VISIBLE);
        Call<Driver> call = ApiUtils.getClient()
                .create(BusService.class)
                .checkExists(phone);

        call.enqueue(new Callback<Driver>() {
            @Override
            public void onResponse(Call<Driver> call, Response<Driver> response) {
                progressBar.setVisibility(View.INVISIBLE);
                // Only a successful HTTP response sends the OTP. An error response and a network
                // failure both show the not-registered message, so the user can't tell them apart.
                if (response.isSuccessful()) {
                    sendOtp(phone);
                } else {
                    text1.setText(String.format(getString(R.string.number_not_registered), phone));
                }
            }

            @Override
            public void onFailure(Call<Driver> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                text1.setText(String.format(getString(R.string.number_not_registered), phone));
            }
        });
    }

    /**
     * Starts Firebase phone verification with a 60 second auto-retrieval timeout. Results arrive
     * on the callbacks below, bound to this activity.
     */
    private void sendOtp(String phone) {
        Toast.makeText(SignInActivity.this, R.string.sending, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.VISIBLE);
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder()
                        .setPhoneNumber(phone)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onCodeAutoRetrievalTimeOut(String s) {
                                super.onCodeAutoRetrievalTimeOut(s);
                                resend.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                                progressBar.setVisibility(View.INVISIBLE);
                                signInWithPhoneAuthCredential(phoneAuthCredential);
                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                progressBar.setVisibility(View.INVISIBLE);
                                Toast.makeText(SignInActivity.this, R.string.otp_verification_failed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                super.onCodeSent(verificationId, forceResendingToken);
                                progressBar.setVisibility(View.INVISIBLE);
                                resend.setVisibility(View.INVISIBLE);
                                mVerificationId = verificationId;
                                mResendToken = forceResendingToken;
                                text1.setText(String.format(getString(R.string.otp_sent), phone));
                                mobile_num.setText("");
                                mobile_num.setHint(getString(R.string.hint_otp));
                                // codeSent must be true before the demo auto-click below, so that
                                // click takes the verify path with "123456".
                                codeSent = true;
                                spinnerCountryCodes.setVisibility(View.GONE);
                                Toast.makeText(SignInActivity.this, R.string.otp_sent_1, Toast.LENGTH_SHORT).show();
                                if (ApiUtils.isDemoMode()) {
                                    mobile_num.setText("123456");
                                    findViewById(R.id.fab).performClick();
                                }
                            }
                        })
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Success continues to done. Failure only shows a toast, and the user stays in the OTP phase
     * and can enter the code again.
     */
    private void signInWithPhoneAuthCredential(final PhoneAuthCredential phoneAuthCredential) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCredential(phoneAuthCredential)
                .addOnSuccessListener(authResult -> done(authResult.getUser()))
                .addOnFailureListener(e -> {
                    Toast.makeText(SignInActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                });
    }

    private void done(FirebaseUser firebaseUser) {
        // Passing true forces a fresh ID token. It is stored with a "Bearer " prefix under
        // KEY_API, the key SelectLanguageActivity checks when choosing its restart screen.
        // finish() keeps back from returning to sign-in.
        firebaseUser.getIdToken(true).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String idToken = task.getResult().getToken();
                new SharedPreferenceUtil(this).setStringPreference(Constants.KEY_API, "Bearer " + idToken);
                startActivity(new Intent(SignInActivity.this, MainActivity.class));
                finish();
            } else {
                // On failure the error is only logged, and the user stays on this screen.
                Log.e("FirebaseUser", task.getException().getMessage());
            }
        });
    }

    /**
     * Each JSON element needs name, dial_code and code. If reading or parsing fails, whatever was
     * added so far is returned, so the list may be empty or partial and unsorted. Otherwise it is
     * sorted by name with case-sensitive String.compareTo.
     */
    private ArrayList<Country> getCountries() {
        ArrayList<Country> countryList = new ArrayList<>();
        try {
            JSONArray obj = new JSONArray(readEncodedJsonString());
            countryList = new ArrayList<>();
            for (int i = 0; i < obj.length(); i++) {
                JSONObject jo_inside = obj.getJSONObject(i);
                String name = jo_inside.getString("name");
                String dialCode = jo_inside.getString("dial_code");
                String code = jo_inside.getString("code");
                countryList.add(new Country(code, name, dialCode));
            }
            Collections.sort(countryList, (country1, country2) -> {
                return country1.getName().compareTo(country2.getName());
            });

        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countryList;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8.
     */
    private String readEncodedJsonString() throws IOException {
        InputStream is = getAssets().open("countrycodes.json");
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }
}
