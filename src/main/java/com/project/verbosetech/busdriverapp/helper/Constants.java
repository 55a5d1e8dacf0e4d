/*
 * Holds the string keys under which Helper stores JSON values in SharedPreferenceUtil, such as
 * settings, last location, trip info, driver and language choice.
 */
package com.project.verbosetech.busdriverapp.helper;

public class Constants {

    /**
     * Has the same value as KEY_STUDENTS, so the two compare equal by value.
     */
    public static final String BROADCAST_ = "students";

    public static final String KEY_API = "api key";
    public static final String KEY_DRIVER = "driver";
    public static final String KEY_BUS = "bus";
    public static final String KEY_ONLINE = "online";
    public static final String KEY_LAST_LOCATION = "last_location";
    public static final String KEY_TRIP_INFO = "trip_info";
    public static final String KEY_SETTING = "setting";
    public static final String KEY_STUDENTS = "students";
    public static final String KEY_LANGUAGE_SELECTION = "language_selected";

}
