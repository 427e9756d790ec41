/*
 * Answers a request broadcast by reading the IMEI and serial number through CommonUtils and
 * sending them back as extras on a reply broadcast.
 */
package com.talrero.id.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrero.id.utils.CommonUtils;

/**
 * Broadcast receiver for fetching IMEI and Serial number of the device.
 */
public class ImeiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Check the action and fetch the IMEI and serial number
        if (intent.getAction().equals("com.talrero.hblmdm.ACTION_FETCH_IMEI_SERIAL")) {
            // Get IMEI and Serial Number
            String imei = CommonUtils.getIMEI(context);
            String serial = CommonUtils.getSerialNumber(context);

            // Create an intent to pass the data back to the calling app
            Intent resultIntent = new Intent("com.service.scanner.ACTION_SEND_IMEI_SERIAL");
            // The extra keys imei and serial form the contract with whatever listens for the reply
            // action; the values are passed exactly as CommonUtils returned them.
            resultIntent.putExtra("imei", imei);
            resultIntent.putExtra("serial", serial);

            // Send the broadcast with the result back to the calling app
            context.sendBroadcast(resultIntent);
        }
    }
}
