/*
 * Static utilities used across the app: parsing and formatting date strings, hiding the keyboard,
 * converting dp to pixels, and get/set pairs that store model objects as JSON strings in
 * SharedPreferenceUtil under keys from Constants. Each setter serializes its object with Gson and
 * overwrites the stored string. Each getter reads the string with null as the missing-value
 * default, deserializes it, and returns null when nothing was stored. The language getter is the
 * exception and falls back to BuildConfig defaults. A getter sees data only after its matching
 * setter has run.
 */
package com.project.verbosetech.busdriverapp.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.verbosetech.busdriverapp.BuildConfig;
import com.project.verbosetech.busdriverapp.model.Driver;
import com.project.verbosetech.busdriverapp.model.MyLanguage;
import com.project.verbosetech.busdriverapp.model.MyLocation;
import com.project.verbosetech.busdriverapp.model.SettingResponse;
import com.project.verbosetech.busdriverapp.model.TripInfo;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Helper {
    public static boolean isToday(String dateTime) {

        // Expects text such as "yyyy-MM-dd HH:mm:ss". Input that cannot be parsed is logged and
        // the method returns false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            long now = System.currentTimeMillis();
            long start = simpleDateFormat.parse(dateTime).getTime();
            // Compares the parsed time with the current time. Any past time gives a negative
            // difference and returns true. A time 3 hours ahead gives 10,800,000 ms, which is
            // under the 86,400,000 ms of INTERVAL_DAY, so it also returns true. A time 25 hours
            // ahead returns false.
            return (start - now < AlarmManager.INTERVAL_DAY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getReadableDateTime(String dateTime) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            Date date = simpleDateFormat.parse(dateTime);

            // Reformats the parsed value as 12-hour time with an AM/PM marker; for example,
            // 13:05:00 becomes 01:05 PM under an English default locale. A parse failure returns
            // an empty string instead.
            simpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            return simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setSettings(SharedPreferenceUtil preferenceUtil, SettingResponse settings) {
        Gson gson = new Gson();
        // The TypeToken gives Gson the exact type to serialize. Passing null settings stores the
        // JSON text null, which getSettings later decodes back to null.
        Type type = new TypeToken<SettingResponse>() {
        }.getType();
        String json = gson.toJson(settings, type);
        preferenceUtil.setStringPreference(Constants.KEY_SETTING, json);
    }

    public static SettingResponse getSettings(SharedPreferenceUtil preferenceUtil) {
        // A missing key returns null here, so Gson is skipped and the method returns null. The
        // other getters follow the same pattern.
        String json = preferenceUtil.getStringPreference(Constants.KEY_SETTING, null);
        SettingResponse settings = null;
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<SettingResponse>() {
            }.getType();
            settings = gson.fromJson(json, type);
        }
        return settings;
    }

    public static MyLocation getLastLocation(SharedPreferenceUtil preferenceUtil) {
        String json = preferenceUtil.getStringPreference(Constants.KEY_LAST_LOCATION, null);
        MyLocation location = null;
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<MyLocation>() {
            }.getType();
            location = gson.fromJson(json, type);
        }
        return location;
    }

    public static void setLastLocation(SharedPreferenceUtil preferenceUtil, MyLocation location) {
        Gson gson = new Gson();
        Type type = new TypeToken<MyLocation>() {
        }.getType();
        String json = gson.toJson(location, type);
        preferenceUtil.setStringPreference(Constants.KEY_LAST_LOCATION, json);
    }

    public static TripInfo getTripInfo(SharedPreferenceUtil preferenceUtil) {
        String json = preferenceUtil.getStringPreference(Constants.KEY_TRIP_INFO, null);
        TripInfo tripInfo = null;
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<TripInfo>() {
            }.getType();
            tripInfo = gson.fromJson(json, type);
        }
        return tripInfo;
    }

    public static void setTripInfo(SharedPreferenceUtil preferenceUtil, TripInfo tripInfo) {
        Gson gson = new Gson();
        Type type = new TypeToken<TripInfo>() {
        }.getType();
        String json = gson.toJson(tripInfo, type);
        preferenceUtil.setStringPreference(Constants.KEY_TRIP_INFO, json);
    }

    public static void setDriver(SharedPreferenceUtil preferenceUtil, Driver driver) {
        Gson gson = new Gson();
        Type type = new TypeToken<Driver>() {
        }.getType();
        String json = gson.toJson(driver, type);
        preferenceUtil.setStringPreference(Constants.KEY_DRIVER, json);
    }

    public static Driver getDriver(SharedPreferenceUtil preferenceUtil) {
        String json = preferenceUtil.getStringPreference(Constants.KEY_DRIVER, null);
        Driver driver = null;
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<Driver>() {
            }.getType();
            driver = gson.fromJson(json, type);
        }
        return driver;
    }

    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the view's own context and window token, so any view in the current window can
        // close the keyboard. Flag 0 adds no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static float getPxfromDp(Context context, float dp) {
        // Scales by the display density; for example, 16 dp at a density of 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setLanguageSelection(SharedPreferenceUtil preferenceUtil, MyLanguage myLanguage) {
        Gson gson = new Gson();
        Type type = new TypeToken<MyLanguage>() {
        }.getType();
        String json = gson.toJson(myLanguage, type);
        preferenceUtil.setStringPreference(Constants.KEY_LANGUAGE_SELECTION, json);
    }

    public static MyLanguage getLanguageSelection(SharedPreferenceUtil preferenceUtil) {
        // Starts from the build-time default, so a missing key returns that default unchanged.
        MyLanguage language = new MyLanguage(BuildConfig.DEFAULT_LANGUAGE_CODE, BuildConfig.DEFAULT_LANGUAGE_NAME);
        String json = preferenceUtil.getStringPreference(Constants.KEY_LANGUAGE_SELECTION, null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<MyLanguage>() {
            }.getType();
            language = gson.fromJson(json, type);
        }
        // Gson turns stored JSON null into null, as after setLanguageSelection(null), so a fresh
        // default is built instead of returning null.
        return language == null ? new MyLanguage(BuildConfig.DEFAULT_LANGUAGE_CODE, BuildConfig.DEFAULT_LANGUAGE_NAME) : language;
    }

}
