/*
 * Launches HomeActivityNew in a new task whenever this receiver gets a broadcast, and checks
 * connectivity first when the action is boot completed. The current broadcast's context is kept in
 * the ctx field so the helper methods can reach system services. Those helpers depend on that
 * field, so they can only run after onReceive has set it.
 */
package com.talrero.id.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrero.id.activities.newUI.HomeActivityNew;

public class BootUpReceiver extends BroadcastReceiver {
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        try {
            String action = intent.getAction();

            // boot complete check
            if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                isInternetAvailable();
            }

        } catch (Exception e) {
            throw e;
        }

        // The launch sits outside the action check, so it runs for every action delivered to this
        // receiver; FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no activity
        // task.
        Intent i = new Intent(context, HomeActivityNew.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);



    }


    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Matches by fully qualified class name against every running service that ActivityManager
     * reports; Integer.MAX_VALUE sets no limit on the list size.
     */
    private boolean isFakeLauncherServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
