/*
 * A chosen language, made of a code and a display name, with a check for right-to-left scripts.
 */
package com.project.verbosetech.busdriverapp.model;

import android.text.TextUtils;

public class MyLanguage {
    String mCode;
    String mName;

    public MyLanguage() {
    }

    public MyLanguage(String code, String name) {
        // A null or empty code or name falls back to en or English. The no-arg constructor skips
        // this fallback.
        mCode = code == null || TextUtils.isEmpty(code) ? "en" : code;
        mName = name == null || TextUtils.isEmpty(name) ? "English" : name;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }


    public boolean isRTL() {
        // Matches Arabic and Hebrew; iw is Java's legacy code for Hebrew.
        return getCode().equals("ar") || getCode().equals("he") || getCode().equals("iw");
    }
}
