/*
 * Builds the ComponentName that names the myadmin_reciver class within this app's package.
 */
package com.talrero.id.admin;

import android.content.ComponentName;
import android.content.Context;

import com.talrero.id.utils.myadmin_reciver;

public class LegacyUtils {
    public static ComponentName getAdminComponentName(Context context) {
        // The ComponentName constructor reads only the context's package name, which is the same
        // for the application context.
        Context appContext = context.getApplicationContext();
        return new ComponentName(appContext, myadmin_reciver.class);
    }
}
