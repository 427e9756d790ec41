/*
 * Reports a shutdown to the shared UploadDeviceheartBeat instance, with fixed status and message
 * strings, on every broadcast it receives.
 */
package com.talrero.id.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrero.id.activities.UploadDeviceheartBeat;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadDeviceheartBeat.INSTANCE.uploadDeviceShutdownStatus(context, "ShutDown", "Device ShutDown");
    }
}
