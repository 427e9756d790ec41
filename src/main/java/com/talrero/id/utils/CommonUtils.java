/*
 * Reads device identifiers and build values, turning any exception or null into an empty string so
 * callers never handle failures. It also maps HTTP status codes to text for the log.
 */
package com.talrero.id.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class CommonUtils {

    /**
     * If a permission is missing or the call is unsupported, it throws and the method returns an
     * empty string.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            return orEmpty(telephony(context).getImei());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the subscriber id the same way; with no SIM or no permission it returns an empty
     * string.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimIMSI(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * context is not used; Build.getSerial throws when the app lacks the needed permission, which
     * yields an empty string.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber(Context context) {
        try {
            return orEmpty(Build.getSerial());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBluetoothMacAddress(Context context) {
        try {
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            // getAdapter returns null on hardware without Bluetooth, which also gives an empty
            // string.
            return adapter == null ? "" : orEmpty(adapter.getAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Build.MODEL needs no permission, so there is no try block here.
     */
    public static String getDeviceModel(Context context) {
        return orEmpty(Build.MODEL);
    }

    /**
     * context is unused; codes outside the list give the number followed by " Unexpected
     * Response", so 418 gives "418 Unexpected Response".
     */
    public static String getErrorCode(Context context, int statusCode) {
        switch (statusCode) {
            case 400:
                return "400 Bad Request";
            case 401:
                return "401 Unauthorized";
            case 403:
                return "403 Forbidden";
            case 404:
                return "404 Not Found";
            case 408:
                return "408 Request Timeout";
            case 500:
                return "500 Internal Server Error";
            case 502:
                return "502 Bad Gateway";
            case 503:
                return "503 Service Unavailable";
            case 504:
                return "504 Gateway Timeout";
            default:
                return statusCode + " Unexpected Response";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Turns null into an empty string so results can be concatenated or encoded directly.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
