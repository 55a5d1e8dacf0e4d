/*
 * Chooses the first screen at launch. After applying the saved locale and showing the logo,
 * refreshToken starts a forced ID token refresh when Firebase has a current user. When that
 * refresh finishes, the listener opens MainActivity or SignInActivity. With no current user, a
 * handler posted for SPLASH_TIME_OUT milliseconds opens SignInActivity instead.
 */
package com.project.verbosetech.busdriverapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.Constants;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.helper.LocaleHelper;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the no-user path opens sign-in.
     */
    private static int SPLASH_TIME_OUT = 1000;
    /**
     * Stores the refreshed token and opens the main screen. After a failed refresh, such as when
     * offline, the user signs in again.
     */
    private OnCompleteListener<GetTokenResult> refreshTokenCompleteListener = task -> {
        if (task.isSuccessful()) {
            String idToken = task.getResult().getToken();
            new SharedPreferenceUtil(this).setStringPreference(Constants.KEY_API, "Bearer " + idToken);
            startActivity(new Intent(this, MainActivity.class));
            finish();

        } else {
            Log.e("FirebaseUser", task.getException().getMessage());
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        }
    };
    /**
     * True when a Firebase user existed at launch, not when the refresh succeeded. In that case
     * the delayed runnable does nothing and leaves navigation to the listener.
     */
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
        LocaleHelper.setLocale(SplashActivity.this, Helper.getLanguageSelection(sharedPreferenceUtil).getCode());
        setContentView(R.layout.activity_splash);

        Glide.with(this).load(R.drawable.logo).into((ImageView) findViewById(R.id.app_icon));
        loggedIn = refreshToken();
        new Handler().postDelayed(() -> {
            if (!loggedIn) {
                startActivity(new Intent(SplashActivity.this, SignInActivity.class));
                // close this activity
                finish();
            }

        }, SPLASH_TIME_OUT);

    }

    private boolean refreshToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.getIdToken(true)
                    .addOnCompleteListener(refreshTokenCompleteListener);
        }
        // Reports only whether a user exists; the refresh result arrives later through
        // refreshTokenCompleteListener.
        return user != null;
    }
}
