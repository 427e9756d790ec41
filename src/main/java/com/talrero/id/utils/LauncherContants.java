/*
 * Package names that launcher lookups compare against: the package treated as this app's launcher,
 * the stock launcher, settings and a diagnostic app.
 */
package com.talrero.id.utils;

public class LauncherContants {

    public static final String myAppPackage = "com.talrero.starmdm";
    public static final String androidDefaultPackage = "com.android.launcher3";
    public static final String defaultSettingPackage = "com.android.settings";
    public static final String diagnostic = "com.service.scanner";

}
