/*
 * Declares the Retrofit endpoints, all resolved against the base URL set in ApiClient. Most calls
 * send an auth_key header with either a RegisterDeviceRequestModel or a dedicated body model.
 * postApplicationOtaStatus and postCrashReport return Call<Void>, so only the status code reaches
 * the caller.
 */
package com.talrero.id.api;

import com.talrero.id.model.apis.AssignAppList;
import com.talrero.id.model.apis.CrashUpload;
import com.talrero.id.model.apis.DeviceInfo;
import com.talrero.id.model.apis.DeviceInfoResponce;
import com.talrero.id.model.apis.DeviceLogResponce;
import com.talrero.id.model.apis.DeviceResponseModel;
import com.talrero.id.model.apis.DeviceSettings;
import com.talrero.id.model.apis.RegisterDeviceRequestModel;
import com.talrero.id.model.apis.UploadOtaStatus;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {

    @Streaming
    @GET
    Call<ResponseBody> downloadApkFile(@Url String apkDownloadURL,  @Header("auth_key") String authkey, @Header("whitelist_id") String wl_id, @Header("imei") String imei, @Header("serial_no") String serial_no, @Header("model_no") String model_no, @Header("apk_path") String apk_path);

    /**
     * The only call here without an auth_key header; it sends the registration model alone.
     */
    @POST("create_device")
    Call<DeviceResponseModel> sendDeviceInfo(@Body RegisterDeviceRequestModel model);

    /**
     * Multipart upload with the log file part plus imei, serial_no and model_no as separate text
     * parts; the caller builds each RequestBody.
     */
    @Multipart
    @POST("postMdmLogs")
    Call<DeviceLogResponce> postLogsOnServer(@Header("auth_key") String authkey, @Part MultipartBody.Part file,@Part("imei") RequestBody imei, @Part("serial_no")RequestBody serialNumber, @Part("model_no") RequestBody modelNo);

    @POST("get_application_list")
    Call<AssignAppList> getAssignAppList(@Header("auth_key") String authkey, @Body RegisterDeviceRequestModel model);

    @POST("update_device_ota_status")
    Call<Void> postApplicationOtaStatus(@Header("auth_key") String aut_key, @Body UploadOtaStatus deviceUpdateStatus);

    @POST("crash_report")
    Call<Void> postCrashReport(@Header("auth_key") String aut_key, @Body CrashUpload deviceCrashDetail);

    @POST("device_info")
    Call<DeviceInfoResponce> postDeviceInformation(@Header("auth_key") String authKey, @Body DeviceInfo deviceinfo);

    @POST("factory_reset_update")
    Call<DeviceResponseModel> postFactoryReset(@Header("auth_key") String authkey, @Body RegisterDeviceRequestModel model);

    @POST("get_device_setting")
    Call<DeviceSettings> postDeviceSetting(@Header("auth_key") String authKey, @Body RegisterDeviceRequestModel model);
}
