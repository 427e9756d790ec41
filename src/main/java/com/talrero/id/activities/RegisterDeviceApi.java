/*
 * Registers the device with the server. Five device values (IMEI, serial twice, model and SIM
 * IMSI) are each passed through Algo.getEncrypted and sent with postImeiSerial. A successful
 * response stores the returned id, wl value and API key in SharedPrefrenceStorage under fixed
 * keys. Both exceptions while handling the response and transport failures are sent to
 * UploadCrashReport with a "create_device ," prefix.
 */
package com.talrero.id.activities;

import android.content.Context;
import android.os.Build;

import com.talrero.id.model.Model_IMEI_Post;
import com.talrero.id.networks.ApiClass;
import com.talrero.id.networks.CallInterface;
import com.talrero.id.networks.UploadCrashReport;
import com.talrero.id.utils.Algo;
import com.talrero.id.utils.CommonUtils;
import com.talrero.id.utils.SharedPrefrenceStorage;
import com.hypertrack.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterDeviceApi{

    public static void deviceRegistrationWithServer(final boolean SSL, final Context context){
        // Parameter order must match postImeiSerial. The serial number is encrypted and sent in
        // both the second and fourth positions.
        Call<Model_IMEI_Post> registerCall = ApiClass.getClient(SSL,context).create(CallInterface.class).postImeiSerial(
                getencrypted(CommonUtils.getIMEI(context),context),
                getencrypted(CommonUtils.getSerialNumber(context),context),
                getencrypted(Build.MODEL,context),
                getencrypted(CommonUtils.getSerialNumber(context),context),
                getencrypted(CommonUtils.getSimIMSI(context),context));
        registerCall.enqueue(new Callback<Model_IMEI_Post>() {
            @Override
            public void onResponse(Call<Model_IMEI_Post> call, Response<Model_IMEI_Post> response) {
                // Any exception while reading the body or storing the values is caught and
                // uploaded as a crash report instead of escaping the callback.
                try {
                    if (response.isSuccessful()) {
                        HyperLog.i("ContentValues", "Device register with server");
                        Model_IMEI_Post model_post = response.body();
                        SharedPrefrenceStorage.INSTANCE.setImeiId("app_id", model_post.getImeiId(), context);
                        SharedPrefrenceStorage.INSTANCE.setWlId("app_wl", model_post.getWl(), context);
                        SharedPrefrenceStorage.INSTANCE.setApikeyAuth("app_key", model_post.getApiKey(), context);
                    }
                }catch (Exception e){
                    final String exception = "create_device ," + e.getMessage();
                    new UploadCrashReport(context).uploadCrashReport(exception);
                }

            }

            @Override
            public void onFailure(Call<Model_IMEI_Post> call, Throwable t) {
                final String exception = "create_device ," + t.getMessage();
                new UploadCrashReport(context).uploadCrashReport(exception);
            }
        });
    }
    /**
     * Encrypts with Algo and trims leading and trailing whitespace from the result before it is
     * used as a request field.
     */
    public static String getencrypted(String data,Context context) {
        //Call encrypt function in Algo class here
        return Algo.getEncrypted(context,data).trim();
    }
    //decrypting data using this method
    public static String getdecrypted(String data,Context context) {
        //Call decrypt function in Algo class here
        return Algo.getDecrypted(context,data).trim();
    }
}
