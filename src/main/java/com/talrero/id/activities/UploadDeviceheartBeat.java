/*
 * Caches the values of the last battery broadcast and posts them to the device-status endpoint,
 * together with the device's identity, network, build and boot details. updateBatteryData must run
 * before an upload for the battery values to be filled; until then they go out empty. Every value
 * except the API key passes through enc before the call. The call runs asynchronously, and its
 * failures are only logged.
 */
package com.talrero.id.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.hypertrack.hyperlog.HyperLog;
import com.talrero.id.BuildConfig;
import com.talrero.id.model.ModelDeviceStatus;
import com.talrero.id.networks.ApiClass;
import com.talrero.id.networks.CallInterface;
import com.talrero.id.utils.Algo;
import com.talrero.id.utils.CommonUtils;
import com.talrero.id.utils.Constants;
import com.talrero.id.utils.SharedPrefrenceStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the battery values of the last ACTION_BATTERY_CHANGED broadcast and sends them with the
 * device status to the server.
 */
public enum UploadDeviceheartBeat {
    /**
     * The single instance holds the battery fields, so every caller reads what the latest
     * updateBatteryData wrote.
     */
    INSTANCE;

    private static final String TAG = "UploadDeviceheartBeat";
    private String batteryStatus = "";
    private String batteryStrength = "";
    private String batteryChargingStatus = "";
    private String batteryTemperature = "";

    public void updateBatteryData(Intent intent) {
        // Stored as the numeric code in text; a missing extra falls back to
        // BATTERY_STATUS_UNKNOWN.
        batteryStatus = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Percentage from level over scale: level 45 of scale 50 gives "90", and a missing level
        // leaves the field empty.
        batteryStrength = level < 0 ? "" : String.valueOf(level * 100 / scale);
        // The plug source code as text; 0, which is also the default, means not plugged in.
        batteryChargingStatus = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        // The extra is in tenths of a degree Celsius, so 312 becomes "31.2", and a missing extra
        // gives "0.0".
        batteryTemperature = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
    }

    /**
     * The description only reaches the log; the server receives the event.
     */
    public void uploadDeviceShutdownStatus(Context context, String event, String description) {
        HyperLog.i(TAG, event + " : " + description);
        // Encoded once and sent in four argument positions.
        String serial = enc(CommonUtils.getSerialNumber(context));
        long now = System.currentTimeMillis();
        // Boot time is now minus uptime: with an uptime of 3,600,000 ms at 10:00:00, the upload
        // sends uptime "3600" and a boot time of 09:00:00 the same day.
        long uptime = SystemClock.elapsedRealtime();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // getActiveNetworkInfo returns null when no network is active; both that case and a
        // network that is not connected send "Disconnected".
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // The arguments are positional and must follow the parameter order of
        // CallInterface.UploadDeviceStatus; the empty values keep their slots.
        Call<ModelDeviceStatus> call = ApiClass.getClient(SharedPrefrenceStorage.INSTANCE.getSSL(context), context)
                .create(CallInterface.class)
                .UploadDeviceStatus(SharedPrefrenceStorage.INSTANCE.getApikeyAuth(Constants.PREF_APP_KEY, context),
                        serial, enc(Build.MODEL), serial,
                        enc(SharedPrefrenceStorage.INSTANCE.getImeiId(Constants.PREF_APP_ID, context)),
                        enc(""), enc(""),
                        enc(batteryStatus), enc(batteryStrength), enc(batteryChargingStatus), enc(batteryTemperature),
                        enc(network != null && network.isConnected() ? network.getTypeName() : "Disconnected"),
                        enc(""), enc(CommonUtils.getSimIMSI(context)), enc(""), serial,
                        enc(format.format(new Date(now))), enc(Build.VERSION.RELEASE), enc(BuildConfig.VERSION_NAME),
                        enc(event), enc(""), enc(String.valueOf(uptime / 1000)), enc(format.format(new Date(now - uptime))),
                        enc(Build.DISPLAY), enc(String.valueOf(Build.VERSION.SDK_INT)), serial, enc(Build.MODEL),
                        enc(Build.ID), enc(Build.BOARD), enc(Build.VERSION.INCREMENTAL), enc(Build.DISPLAY),
                        enc(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)),
                        enc(Build.FINGERPRINT));
        // enqueue returns at once and the outcome arrives in the callback; nothing retries a
        // failed upload.
        call.enqueue(new Callback<ModelDeviceStatus>() {
            @Override
            public void onResponse(Call<ModelDeviceStatus> call, Response<ModelDeviceStatus> response) {
                // A non-2xx answer is only logged, with its status turned into text by
                // getErrorCode.
                if (!response.isSuccessful()) {
                    HyperLog.e(TAG, "device_status ," + CommonUtils.getErrorCode(context, response.code()));
                }
            }

            @Override
            public void onFailure(Call<ModelDeviceStatus> call, Throwable t) {
                HyperLog.e(TAG, "device_status ," + t.getMessage());
            }
        });
    }

    /**
     * Every sent value goes through Algo.getEncrypted with null as its first argument.
     */
    private static String enc(String value) {
        return Algo.getEncrypted(null, value);
    }
}
