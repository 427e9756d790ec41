/*
 * Keeps the device's registration values and a few settings in one private preferences file,
 * behind a single enum instance. Callers pass their own keys for the IMEI, whitelist and API key
 * values, so the same key must be used to write and to read. Reads never fail and fall back to a
 * default when the key is absent.
 */
package com.talrero.id.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;

public enum SharedPrefrenceStorage {
    INSTANCE;

    private static final String PREFS = "MdmPreferences";
    private static final String PREF_SSL = "ssl";
    private static final String PREF_SSL_KEY = "ssl_key";
    private static final String PREF_APP_NAME = "app_name";
    // Base64 of "false": the device has not registered with the server yet.
    private static final String NOT_REGISTERED = "ZmFsc2U=";

    /**
     * Looks the file up on every call rather than caching it, so any Context works, including a
     * different one on each call.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following get sees the value before the write finishes.
     */
    private void put(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public void setImeiId(String key, String value, Context context) {
        put(key, value, context);
    }

    public String getImeiId(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public void setWlId(String key, String value, Context context) {
        put(key, value, context);
    }

    /**
     * Unlike the other getters, a missing value gives NOT_REGISTERED rather than an empty string.
     */
    public String getWlId(String key, Context context) {
        return prefs(context).getString(key, NOT_REGISTERED);
    }

    public void setApikeyAuth(String key, String value, Context context) {
        put(key, value, context);
    }

    public String getApikeyAuth(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public boolean getSSL(Context context) {
        return prefs(context).getBoolean(PREF_SSL, false);
    }

    public String getSSLKey(Context context) {
        return prefs(context).getString(PREF_SSL_KEY, "");
    }

    public void setAppName(String appName, Context context) {
        put(PREF_APP_NAME, appName, context);
    }

    /**
     * Writes to a separate preferences file; the HashSet drops duplicate package names and any
     * order, and the new set replaces the stored one.
     */
    public void setPreflist(ArrayList<String> packages, Context context) {
        context.getSharedPreferences("PlayStorePakages", Context.MODE_PRIVATE).edit()
                .putStringSet(Constants.PREF_APP_PAKAGES, new HashSet<>(packages)).apply();
    }
}
