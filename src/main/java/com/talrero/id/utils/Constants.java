/*
 * Shared-preference key names, kept in one place so the code that writes a value and the code that
 * reads it use the same string.
 */
package com.talrero.id.utils;

public class Constants {


    public static final String PREF_APP_PAKAGES = "pakageList";
    public static final String PREF_APP_KEY = "app_key";
    public static final String PREF_APP_ID = "app_id";
    public static final String PREF_APP_WL = "app_wl";
    public static final String PREF_APP_FACTORY = "app_factory";


}
