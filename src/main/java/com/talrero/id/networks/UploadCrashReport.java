/*
 * Sends one crash report to the backend. Every value, including the imei, time and description, is
 * passed through Algo.getEncrypted before it is sent. The constructor stores the application
 * context in a static field that the static getencrypted also reads, so an instance must exist
 * before either method runs. The request goes out asynchronously through ApiClass and
 * CallInterface.uploadCrashReport; failures are only logged or shown as a toast, and nothing is
 * returned to the caller.
 */
package com.talrero.id.networks;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.talrero.id.model.ModelApiResponse;
import com.talrero.id.utils.Algo;
import com.talrero.id.utils.CommonUtils;
import com.talrero.id.utils.SharedPrefrenceStorage;
import com.hypertrack.hyperlog.HyperLog;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadCrashReport {
    /**
     * Static, so the last constructed instance's context is the one every instance and
     * getencrypted use.
     */
    static Context context;


    public UploadCrashReport(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    public void uploadCrashReport(String crashDesc) {
        CommonUtils.getIMEI(context);
        String imeiServer = getencrypted(CommonUtils.getIMEI(context));
        String authKey = SharedPrefrenceStorage.INSTANCE.getApikeyAuth("app_key", context);

        // key_1, key_3 and f4 are all the same encrypted, trimmed serial number, while key_2 is
        // the encrypted device model.
        String key_1 = getencrypted(CommonUtils.getSerialNumber(context).trim());
        String key_2 = getencrypted( Build.MODEL);
        String key_3 = getencrypted(CommonUtils.getSerialNumber(context).trim());
        String f4 = getencrypted(CommonUtils.getSerialNumber(context).trim());

        // The timestamp is formatted as day-month-year and 24-hour time in the device's default
        // locale, then encrypted.
        String crashTime = getencrypted(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));

        String crash_desc = getencrypted(crashDesc);

        // field_1..field_3 reuse the encrypted key values
        Call<ModelApiResponse> call = ApiClass.getClient(SharedPrefrenceStorage.INSTANCE.getSSL(context), context).create(CallInterface.class).uploadCrashReport(authKey, key_1, key_2, key_3, imeiServer, crashTime, crash_desc, key_1, key_2, key_3, f4);

        // enqueue returns at once; the callbacks run later, and the outcome never reaches the
        // caller of uploadCrashReport.
        call.enqueue(new Callback<ModelApiResponse>() {
            @Override
            public void onResponse(Call<ModelApiResponse> call, Response<ModelApiResponse> response) {
                if (response.isSuccessful()) {

                } else {
                    int statusCode = response.code();
                    // A non-2xx status code is handed to CommonUtils.getErrorCode together with
                    // the context.
                    CommonUtils.getErrorCode(context, statusCode);
                }
            }

            @Override
            public void onFailure(Call<ModelApiResponse> call, Throwable t) {
                // Matching on the message text is the only way failures are told apart. A pinning
                // failure gets a visible toast as well as a log entry; every other failure is only
                // logged.
                if (t.getMessage() != null && t.getMessage().contains("Certificate pinning failure!")) {
                    Toasty.error(context, "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!", Toast.LENGTH_SHORT, true).show();
                    HyperLog.e("Exception:Uploading Crash Report:", "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!");
                } else
                    HyperLog.e("Exception:Uploading Crash Report:", t.getMessage());
            }
        });
    }

    private String deviceID() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Depends on the static context having been set by the constructor, and trims whatever
     * Algo.getEncrypted returns.
     */
    public static String getencrypted(String endata) {
        return Algo.getEncrypted(context, endata).trim();

    }
}
