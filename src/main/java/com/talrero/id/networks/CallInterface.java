/*
 * Declares the backend endpoints as Retrofit calls. Most device calls identify the caller twice
 * over: an "imei" header, an "authorization" header and three key headers named "key-1" to
 * "key-3". Form-encoded calls put their data in form fields, JSON calls send a serialized model as
 * the body, and one multipart call uploads a log file. Arguments are positional, so callers must
 * pass values in exactly the declared order. For example, uploadCrashReport takes auth, the three
 * keys, imei, time, description and then field_1 to field_4.
 */
package com.talrero.id.networks;

import com.talrero.id.model.ModelApiResponse;
import com.talrero.id.model.ModelAppList;
import com.talrero.id.model.ModelApplicationstatus;
import com.talrero.id.model.ModelBaseSetting;
import com.talrero.id.model.ModelBlockDevice;
import com.talrero.id.model.ModelBlockMe;
import com.talrero.id.model.ModelDeviceStatus;
import com.talrero.id.model.ModelInstallationstatus;
import com.talrero.id.model.ModelLauncherDetails;
import com.talrero.id.model.Model_IMEI_Post;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CallInterface {


    /**
     * Returns the applications assigned to the device. The "wl" header carries a whitelist id,
     * which the plain status calls do not send.
     */
    @GET("application_list")
    Call<List<ModelAppList>> getAssignedApplicationList(@Header("imei") String imeiId, @Header("authorization") String auth,
                                                        @Header("key-1") String key_1,
                                                        @Header("key-2") String key_2,
                                                        @Header("key-3") String key_3,
                                                        @Header("wl") String whitelist_id);

    /**
     * Same headers and result type as the assigned list, but asks the default_application_list
     * endpoint instead.
     */
    @GET("default_application_list")
    Call<List<ModelAppList>> getDefaultApplicationList(@Header("imei") String imeiId, @Header("authorization") String auth,
                                                       @Header("key-1") String key_1,
                                                       @Header("key-2") String key_2,
                                                       @Header("key-3") String key_3,
                                                       @Header("wl") String whitelist_id);

    /**
     * Takes no headers or parameters, so it can be called before any device credentials exist.
     */
    @GET("get_admin_settings")
    Call<ModelBaseSetting> getBaseSetting();

    /**
     * The result is a list of ModelBlockDevice, not a single status object.
     */
    @GET("get_status")
    Call<List<ModelBlockDevice>> GetDeviceStatus(@Header("imei") String imeiId, @Header("authorization") String authorization, @Header("key-1") String key_1, @Header("key-2") String key_2, @Header("key-3") String key_3);

    /**
     * Registration sends its credentials as form fields with underscores (key_1 to key_3) rather
     * than as the hyphenated headers the other calls use, and it sends no authorization header.
     */
    @FormUrlEncoded
    @POST("create_device")
    Call<Model_IMEI_Post> postImeiSerial(@Field("imei") String imei, @Field("key_1") String key_1, @Field("key_2") String key_2, @Field("key_3") String key_3, @Field("imsi") String imsi
    );

    /**
     * The imei is sent twice: as the "imei" header (imei_header) and as the "imei" form field
     * (imei), together with the serial number.
     */
    @FormUrlEncoded
    @POST("block_me")
    Call<ModelBlockMe> postBlockMe(@Header("imei") String imei_header, @Header("authorization") String auth,
                                   @Header("key-1") String key_1,
                                   @Header("key-2") String key_2,
                                   @Header("key-3") String key_3,
                                   @Field("imei") String imei, @Field("serial") String serial
    );

    /**
     * The list is serialized to a JSON array body by the client's converter, while the credentials
     * travel as headers.
     */
    @POST("apps_installed_status")
    Call<ModelApiResponse> postInstalledAppStatus(@Header("imei") String imeiId, @Header("authorization") String auth,
                                                  @Header("key-1") String key_1,
                                                  @Header("key-2") String key_2,
                                                  @Header("key-3") String key_3,
                                                  @Body List<ModelInstallationstatus> arrayList);

    /**
     * Like postInstalledAppStatus but carries ModelApplicationstatus entries for all installed
     * apps, posted to all_apps_list.
     */
    @POST("all_apps_list")
    Call<ModelApiResponse> postAllInstalledAppList(@Header("imei") String imeiId, @Header("authorization") String auth,
                                                   @Header("key-1") String key_1,
                                                   @Header("key-2") String key_2,
                                                   @Header("key-3") String key_3,
                                                   @Body List<ModelApplicationstatus> arrayList);

    /**
     * Call<Void> means the response body is discarded, so callers can only see the HTTP status.
     * There is no "imei" header, and the request is tied to a command through unique_id.
     */
    @FormUrlEncoded
    @POST("api_status")
    Call<Void> Upload_CURD_Status(@Header("authorization") String auth,
                                  @Header("key-1") String key_1,
                                  @Header("key-2") String key_2,
                                  @Header("key-3") String key_3,
                                  @Field("unique_id") String uniqe_id,
                                  @Field("status") String status);

    /**
     * Same shape as Upload_CURD_Status, posted to block_status.
     */
    @FormUrlEncoded
    @POST("block_status")
    Call<Void> Upload_Block_image_Status(@Header("authorization") String auth,
                                         @Header("key-1") String key_1,
                                         @Header("key-2") String key_2,
                                         @Header("key-3") String key_3,
                                         @Field("unique_id") String uniqe_id,
                                         @Field("status") String status);

    /**
     * The status is sent under the form name "reset_status", not "status" as in the other two
     * unique_id calls.
     */
    @FormUrlEncoded
    @POST("factory_reset_exec")
    Call<ModelApiResponse> postFactoryResetExec(@Header("authorization") String auth,
                                                @Header("key-1") String key_1,
                                                @Header("key-2") String key_2,
                                                @Header("key-3") String key_3,
                                                @Field("unique_id") String uniqe_id,
                                                @Field("reset_status") String status);

    /**
     * Sends the launcher details as a JSON body with an explicit content type and without any
     * authorization or key headers.
     */
    @POST("fake_launcher_verification")
    @Headers({"Content-Type: application/json"})
    Call<ModelApiResponse> postFakeLauncherPackage(@Body ModelLauncherDetails mBody);


    /**
     * The crash time and description are form fields next to imei. field_1 to field_4 are free
     * extra fields, and this call sends no "imei" header.
     */
    @FormUrlEncoded
    @POST("device_crash_report")
    Call<ModelApiResponse> uploadCrashReport(@Header("authorization") String auth,
                                             @Header("key-1") String key_1,
                                             @Header("key-2") String key_2,
                                             @Header("key-3") String key_3,
                                             @Field("imei") String imei, @Field("crash_time") String crash_time, @Field("crash_desc") String crash_desc,
                                             @Field("field_1") String f1, @Field("field_2") String f2, @Field("field_3") String f3, @Field("field_4") String f4
                                             );

    /**
     * Reuses ModelLauncherDetails as the JSON body for mock-location reports, with the same
     * header-less shape as postFakeLauncherPackage.
     */
    @POST("mock_location_verification")
    @Headers({"Content-Type: application/json"})
    Call<ModelApiResponse> postMockLocations(@Body ModelLauncherDetails mBody);


    /**
     * Heartbeat upload with one form field per device reading: location, battery, network, SIM,
     * uptime and build identifiers. With this many String parameters of one type, a value passed
     * in the wrong position compiles and is silently sent under the wrong field name.
     */
    @FormUrlEncoded
    @POST("device_status")
    Call<ModelDeviceStatus> UploadDeviceStatus(@Header("authorization") String auth,
                                               @Header("key-1") String key_1,
                                               @Header("key-2") String key_2,
                                               @Header("key-3") String key_3,
                                               @Field("imei_id") String imei_id,
                                               @Field("longi") String longi,
                                               @Field("lati") String lati,
                                               @Field("battery_status") String status,
                                               @Field("battery_strength") String strength,
                                               @Field("battery_charging_status") String charging_status,
                                               @Field("battery_temprature") String temprature,
                                               @Field("connection_status") String connection_status,
                                               @Field("cell_site_id") String cell_site_id,
                                               @Field("data_sim_imsi_number") String data_sim_imsi_number,
                                               @Field("signal_strength") String signal_strength,
                                               @Field("device_serial_number") String serial_number,
                                               @Field("heartbeat_time") String time,
                                               @Field("os_version") String os_version,
                                               @Field("application_version") String application_version,

                                               @Field("event_type") String event_type,
                                               @Field("heart_beat_interval") String heart_beat_interval,
                                               @Field("device_uptime") String device_uptime,
                                               @Field("device_lastboot") String device_lastboot,
                                               @Field("device_build_no") String device_build_no,
                                               @Field("device_sdk_version") String device_sdk_version,
                                               @Field("serial_number") String model_serial_number,
                                               @Field("device_model") String device_model,
                                               @Field("device_os_build") String device_os_build,
                                               @Field("device_base_id") String device_base_id,
                                               @Field("device_incremental") String device_incremental,
                                               @Field("device_os_build_no") String device_os_build_no,
                                               @Field("device_id") String device_id,
                                               @Field("device_finger_print_id") String device_finger_print_id
    );

    /**
     * Multipart body: the file part carries its own name and filename. The imei is a separate text
     * part named "imei", wrapped in a RequestBody.
     */
    @Multipart
    @POST("upload_device_logs")
    Call<ModelApiResponse> postLogsOnServer(@Header("authorization") String auth,
                                            @Header("key-1") String key_1,
                                            @Header("key-2") String key_2,
                                            @Header("key-3") String key_3,
                                            @Part MultipartBody.Part file, @Part("imei") RequestBody imei_body);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, replacing any path
     * segment in the base URL.
     */
    @GET("/apis/device/index.php/get_download_ssl_cert")
    Call<ResponseBody> downloadCertificate();

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(
            @Url String fileUrl,
            @Header("imei") String imei_header, @Header("authorization") String auth,
            @Header("key-1") String key_1,
            @Header("key-2") String key_2,
            @Header("key-3") String key_3
    );
}
