/*
 * Switches the process default locale and the given context's resource configuration to the
 * language code, including layout direction, so later string lookups and layouts follow it.
 */
package com.project.verbosetech.busdriverapp.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the chosen language to a context's resources, so strings loaded afterwards use it.
 */
public class LocaleHelper {

    public static void setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        // Changes the JVM-wide default as well, which also affects locale-sensitive formatting
        // done without an explicit locale.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Mirrors layouts for right-to-left languages along with the text.
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
