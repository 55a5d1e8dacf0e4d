package com.project.verbosetech.busdriverapp.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.project.verbosetech.busdriverapp.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for BusService. The system property "api.base_url", when set, points
 * the app at another server (such as the tracking-server stand-in on this machine).
 */
public class ApiUtils {

    public static Retrofit getClient() {
        String baseUrl = TextUtils.isEmpty(BuildConfig.BASE_URL_SINGLE) ? BuildConfig.BASE_URL_MULTIPLE : BuildConfig.BASE_URL_SINGLE;
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base_url", baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                // Responses are handled on the main thread, where the callers update their views.
                .callbackExecutor(mainThread::post)
                .build();
    }

    public static boolean isDemoMode() {
        return BuildConfig.DEMO_MODE;
    }
}
