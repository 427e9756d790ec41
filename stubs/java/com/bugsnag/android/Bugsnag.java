/*
 * Stand-in for the Bugsnag crash-reporting service: it sends nothing anywhere and only logs each
 * reported throwable with android.util.Log.
 */
package com.bugsnag.android;

import android.util.Log;

public class Bugsnag {

    public static void notify(Throwable exception) {
        Log.e("Bugsnag", "notify: " + exception.getMessage(), exception);
    }
}
