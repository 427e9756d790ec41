/*
 * Sends a series of REST requests to the device-management backend and starts one file download.
 * onCreate sets up HyperLog and then starts only the APK download. Each request method follows the
 * same pattern: it builds a request model from the same identifier constants, creates an
 * ApiInterface from ApiClient.getClient(false, this), and enqueues the call. Each method then
 * handles the result in its own callback. Non-2xx responses, and 2xx responses without a body, go
 * to ApiErrorResponseHandling, which turns 400 and 401 bodies into a ResponseError for
 * ErrorResponseBody. Transport failures reach each callback's onFailure, which logs the message
 * and shows it in a toast.
 */
package com.talrero.id.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talrero.id.BuildConfig;
import com.talrero.id.R;
import com.talrero.id.api.ApiClient;
import com.talrero.id.api.ApiInterface;
import com.talrero.id.model.apis.Application;
import com.talrero.id.model.apis.AssignAppList;
import com.talrero.id.model.apis.CrashUpload;
import com.talrero.id.model.apis.Device;
import com.talrero.id.model.apis.DeviceConfSettings;
import com.talrero.id.model.apis.DeviceInfo;
import com.talrero.id.model.apis.DeviceInfoResponce;
import com.talrero.id.model.apis.DeviceLogResponce;
import com.talrero.id.model.apis.DeviceResponseModel;
import com.talrero.id.model.apis.DeviceSettings;
import com.talrero.id.model.apis.RegisterDeviceRequestModel;
import com.talrero.id.model.apis.ResponseError;
import com.talrero.id.model.apis.UploadOtaStatus;
import com.talrero.id.model.apis.Version;
import com.talrero.id.newDownloader.DownloadListener;
import com.talrero.id.newDownloader.DownloadUtil;
import com.talrero.id.newDownloader.InputParameterNew;
import com.talrero.id.utils.CustomLogMessageFormat;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hypertrack.hyperlog.HyperLog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity {
    /**
     * Tag passed to every Log and HyperLog call in this class.
     */
    private String TAG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // HyperLog must be initialized before the HyperLog.i on the next line and before the
        // HyperLog calls in the download listener. CustomLogMessageFormat is the LogFormat that
        // shapes each stored entry.
        HyperLog.initialize(this, new CustomLogMessageFormat(this));
        HyperLog.i(TAG, "Clicked : Sync with server");

        // Start-up runs only the download. None of the other request methods is called from here.
        DownloadAPK();
    }

    /**
     * Registers the device without an auth token. On a successful response with a body, it logs
     * the returned success flag, message, device and settings fields, then shows a toast.
     */
    public  void RegisterDevice() {
        // The first three arguments are the identifier constants shared by every request in this
        // class. The last three are empty here, while AssignAppList, DownloadAPK,
        // GetDeviceSettings and FactoryRest put "48" in the fourth.
        RegisterDeviceRequestModel request = new RegisterDeviceRequestModel("MzUwMTIzNDUxMjM0NTYw", "Nzg5QUJDRkVH", "TWFyc2hhbGwtNQ==","","","");
        Call<DeviceResponseModel> call = ApiClient.getClient(false, this).create(ApiInterface.class).sendDeviceInfo(request);
        // enqueue runs the request off the main thread. Retrofit on Android delivers the callbacks
        // on the main thread, which is why they can show toasts directly.
        call.enqueue(new Callback<DeviceResponseModel>() {
            @Override
            public void onResponse(Call<DeviceResponseModel> call, Response<DeviceResponseModel> response) {
                // A 2xx status with a null body also takes the else branch.
                // ApiErrorResponseHandling then does nothing, because it only acts on 400 and 401.
                if (response.isSuccessful() && response.body() != null) {
                    DeviceResponseModel deviceResponse = response.body();

                    // Log success message
                    Log.d(TAG, "Success: " + deviceResponse.getSuccess());
                    Log.d(TAG, "Message: " + deviceResponse.getMessage());

                    // Log Device details
                    Device device = deviceResponse.getDevice();
                    if (device != null) {
                        Log.d(TAG, "Device ID: " + device.getId());
                        Log.d(TAG, "IMEI: " + device.getImei());
                        // getGroupId can be null, so it is checked before toString to keep the log
                        // line from throwing.
                        Log.d(TAG, "Group ID: " + (device.getGroupId() != null ? device.getGroupId().toString() : "null"));
                    }

                    // Log DeviceSettings details
                    DeviceConfSettings settings = deviceResponse.getDeviceSettings();
                    if (settings != null) {
                        Log.d(TAG, "Settings ID: " + settings.getId());
                        Log.d(TAG, "Factory Reset: " + settings.getFactoryReset());
                    }

                    // Show success message in Toast
                    Toast.makeText(MainActivity.this, "Data retrieved successfully", Toast.LENGTH_SHORT).show();
                } else {
                   ApiErrorResponseHandling(response);
                }
            }

            @Override
            public void onFailure(Call<DeviceResponseModel> call, Throwable t) {
                // onFailure means no HTTP response arrived (for example a network or conversion
                // error), so no status code or error body is available to parse.
                Log.e(TAG, "Error: " + t.getMessage());
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the apps assigned to the device. The auth token is passed separately from the
     * request model. An empty version list produces a Toasty info message instead of iterating.
     */
    private void AssignAppList() {

        RegisterDeviceRequestModel request = new RegisterDeviceRequestModel("MzUwMTIzNDUxMjM0NTYw", "Nzg5QUJDRkVH", "TWFyc2hhbGwtNQ==","48","","");
        String authToken = "YOUR_AUTH_TOKEN";
        Call<AssignAppList> call = ApiClient.getClient(false, this).create(ApiInterface.class).getAssignAppList(authToken, request);
        call.enqueue(new Callback<AssignAppList>() {
            @Override
            public void onResponse(Call<AssignAppList> call, Response<AssignAppList> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AssignAppList assignAppList = response.body();
                    // getVersions is dereferenced directly, so the response body must contain a
                    // version list. An empty list stops here before the loop.
                    if(assignAppList.getVersions().isEmpty()){
                        Toasty.info(MainActivity.this,"No Application is Assign").show();
                    }else{
                        List<Version> version = assignAppList.getVersions();
                        if(!version.isEmpty()){
                            for (Version featureObj: version) {
                                featureObj.getApkPath();
                                featureObj.getStatusInstallDelete();

                            }

                        }

                    }

                } else {
                   ApiErrorResponseHandling(response);
                }
            }


            @Override
            public void onFailure(Call<AssignAppList> call, Throwable t) {
                Log.e(TAG, "Error: " + t.getMessage());
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts an APK download through the DownloadUtil singleton. Unlike the other requests, the
     * request model here also fills the fifth field. Results arrive only through the
     * DownloadListener below.
     */
    private void DownloadAPK() {
        String authToken = "YOUR_AUTH_TOKEN";
        final RegisterDeviceRequestModel  request = new RegisterDeviceRequestModel("MzUwMTIzNDUxMjM0NTYw","Nzg5QUJDRkVH","TWFyc2hhbGwtNQ==","48","Browser_1720694882369","");

        // The destination path comes from FileHelper for the name "Browser". It is computed before
        // the download starts, and the finished file is handed back to onFinish.
        final String downloadFilePath = FileHelper.getDownloadFilePath(this,"Browser");
        final String baseUrl = BuildConfig.APP_URL_NEW;
        final String downloadUrl = BuildConfig.DOWNLOAD_URL;
                // The builder takes the base URL and the download endpoint from BuildConfig, plus
                // the path, token and request. setCallbackOnUiThread(true) asks DownloadUtil to
                // invoke the listener on the UI thread.
                DownloadUtil.getInstance().downloadFileNew(new InputParameterNew.Builder(
                baseUrl,
                downloadUrl,
                downloadFilePath,
                authToken,
                request
        ).setCallbackOnUiThread(true).build(), new DownloadListener() {
            @Override
            public void onFinish(final File file) {
                // Completion is only logged. The received File is not opened or installed here.
                HyperLog.i(TAG, "Downloading: Complete : ");

            }

            @Override
            public void onProgress(int progress, long downloadedLengthKb, long totalLengthKb) {
            }

            @Override
            public void onFailed(String errMsg) {
                // A failure is only logged with the error text. Nothing in this listener retries
                // the download.
                HyperLog.e(TAG, "Downloading: Failed : :"+errMsg);
            }
        });
    }

    /**
     * Reports the OTA status of one application entry. The call is typed Call<Void>, so no body is
     * parsed and success depends on the status code alone.
     */
    public void UploadOtaStatusToServer(){
// Create Application objects to add to the list
        Application app1 = new Application(11, "170","updated");


// Create a list and add the Application objects
        List<Application> applicationList = new ArrayList<>();
        applicationList.add(app1);


        // The status list is sent inside UploadOtaStatus together with the same three identifier
        // constants used elsewhere.
        UploadOtaStatus deviceOtaUpdate = new UploadOtaStatus("MzUwMTIzNDUxMjM0NTYw","Nzg5QUJDRkVH" , "TWFyc2hhbGwtNQ==", applicationList);
        String authToken = "YOUR_AUTH_TOKEN";
        Call<Void> call = ApiClient.getClient(false, this).create(ApiInterface.class).postApplicationOtaStatus(authToken, deviceOtaUpdate);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A Void body has nothing to null-check, so any 2xx counts as success. The toast
                // text is the same one CrashReport shows.
                if (response.isSuccessful()) {


                    // Show success message in Toast
                    Toast.makeText(MainActivity.this, "Crash upload successfully", Toast.LENGTH_SHORT).show();
                } else {
                   ApiErrorResponseHandling(response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Error: " + t.getMessage());
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts device status information, then reads the geofence flags from the Device in the
     * response.
     */
    public void PostDeviceInfo(){
        // Create the DeviceInfo object with values
        DeviceInfo deviceInfo = new DeviceInfo(
                "MzUwMTIzNDUxMjM0NTYw",
                "Nzg5QUJDRkVH",
                "TWFyc2hhbGwtNQ==",
                "0.0",
                "0.0",
                "OK",
                "100",
                "OK",
                "50",
                "OK",
                "5400",
                "11212",
                "4",
                "12345",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        );

        // Obtain the ApiClient instance
         String authToken = "YOUR_AUTH_TOKEN";
        // The DeviceInfo arguments are positional, so their order must match the DeviceInfo
        // constructor. Every field after the fourteenth is sent as an empty string.
        Call<DeviceInfoResponce> call = ApiClient.getClient(false, this).create(ApiInterface.class).postDeviceInformation(authToken, deviceInfo);
        call.enqueue(new Callback<DeviceInfoResponce>() {
            @Override
            public void onResponse(Call<DeviceInfoResponce> call, Response<DeviceInfoResponce> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DeviceInfoResponce deviceInfoResponce = response.body();

                    Device deviceResponce =  deviceInfoResponce.getDevice();

                    deviceResponce.getIsGeofence();
                    deviceResponce.getIsGeofenceBlocked();

                    // Show success message in Toast
                    Toast.makeText(MainActivity.this, "Data retrieved successfully", Toast.LENGTH_SHORT).show();
                } else {
                   ApiErrorResponseHandling(response);
                }
            }

            @Override
            public void onFailure(Call<DeviceInfoResponce> call, Throwable t) {
                Log.e(TAG, "Error: " + t.getMessage());
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Uploads the device log as a multipart request. The three identifier constants travel as
     * text/plain parts, and the HyperLog log file travels as a file part.
     */
    private void uploadLogFile() {

        HyperLog.i(TAG, "API CALL : Sync with server");

        // Text data
         RequestBody textBody1 =   RequestBody.create(MediaType.parse("text/plain"), "MzUwMTIzNDUxMjM0NTYw");
         RequestBody textBody2 =    RequestBody.create(MediaType.parse("text/plain"), "Nzg5QUJDRkVH");
         RequestBody textBody3 =    RequestBody.create(MediaType.parse("text/plain"), "TWFyc2hhbGwtNQ==");

        // File data
        Uri uri = Uri.fromFile(HyperLog.getDeviceLogsInFile(this,"file.txt"));
         final File file = new File(uri.getPath());
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("text/*"), file);
        // The form field name "file" and the file's own name are what the server receives for this
        // part.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        String authToken = "YOUR_AUTH_TOKEN";
        // Arguments must follow the postLogsOnServer declaration order: token, file part, then the
        // three text parts in the order built above.
        Call<DeviceLogResponce> call = ApiClient.getClient(false, this).create(ApiInterface.class).postLogsOnServer(authToken, body, textBody1, textBody2, textBody3);
        call.enqueue(new Callback<DeviceLogResponce>() {
            @Override
            public void onResponse(Call<DeviceLogResponce> call, Response<DeviceLogResponce> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DeviceLogResponce deviceLogResponce = response.body();

                    deviceLogResponce.getMessage();
                    // Show success message in Toast
                    Toast.makeText(MainActivity.this, "Data retrieved successfully", Toast.LENGTH_SHORT).show();
                } else {
                   ApiErrorResponseHandling(response);
                }
            }
            @Override
            public void onFailure(Call<DeviceLogResponce> call, Throwable t) {
                Log.e(TAG, "Error: " + t.getMessage());
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Streams a ResponseBody to a fixed file path in 4096-byte chunks and prints the percentage
     * after each chunk. It returns true only if every read, write and flush completes without an
     * IOException.
     */
    private static boolean writeResponseBodyToDisk(ResponseBody body) {
        // The outer try exists because close() in the inner finally can itself throw IOException.
        // Both levels therefore print the trace and return false.
        try {
            // Define the file to save the downloaded data
            File apkFile = new File("/path/to/downloaded/file.apk");

            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(apkFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 at end of stream, which is the only exit from the loop
                    // besides an exception.
                    if (read == -1) {
                        break;
                    }

                    // Only the bytes read in this pass are written, because the last chunk is
                    // usually shorter than the buffer.
                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    // Calculate download progress
                    int progress = (int) ((fileSizeDownloaded * 100) / fileSize);
                    System.out.println("Download progress: " + progress + "%");
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles only status codes 400 and 401. Other error codes, such as 404 or 500, produce no log
     * and no toast. The error body is read once as text, parsed by Gson and passed to
     * ErrorResponseBody.
     */
    public void ApiErrorResponseHandling(Response response){
        if (response.code() == 400||response.code() == 401) {
            // Retrieve the error body from the response
            String errorJson = null;
            if (response.errorBody() != null) {
                try {
                    // string() consumes the error body stream, so it can be read only once. An
                    // IOException here leaves errorJson null and leads to the empty-body branch.
                    errorJson = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (errorJson != null) {
                try {
                    // Convert JSON string to ResponseError object using Gson
                    Gson gson = new Gson();
                    // Gson returns null for an empty string, and ErrorResponseBody handles that
                    // null with its own parse-error toast.
                    ResponseError errorResponse = gson.fromJson(errorJson, ResponseError.class);

                    // Handle the error response
                    ErrorResponseBody(errorResponse);

                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, so the user sees no toast in this case.
                    Log.e(TAG, "Failed to parse error response: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Empty error body");
                Toast.makeText(this, "Unknown error occurred", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //Handling Error Response
    private void ErrorResponseBody(ResponseError error) {
        // A null error, which happens when Gson parsed an empty body, skips to the parse-error
        // branch. Otherwise a toast is chosen from the message and detail, and both fields are
        // logged.
        if (error != null) {
            String errorMessage = error.getMessage();
            String detailedError = error.getError();

            // Display the error message to the user
            if ("Format incorrect".equals(errorMessage)) {
                // Only a "Format incorrect" message whose detail contains the 15-character IMEI
                // rule text gets the specific IMEI hint. Any other detail shows "Unknown error"
                // with the message.
                if (detailedError != null && detailedError.contains("\"imei\" length must be 15 characters long")) {
                    Toast.makeText(this, "IMEI format is incorrect. Please ensure it is 15 characters long.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Unknown error: " + errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Error: " + errorMessage, Toast.LENGTH_SHORT).show();
            }

            // Log the detailed error for debugging
            Log.e(TAG, "Error: " + error.getError());
            Log.e(TAG, "Message: " + error.getMessage());
        } else {
            Toast.makeText(this, "Error parsing response.", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Error parsing response.");
        }
    }




    /**
     * Requests device settings. This is the only request that fills the sixth field of the request
     * model, here with "3".
     */
    public void GetDeviceSettings(){

        // Create the request model
        RegisterDeviceRequestModel request = new RegisterDeviceRequestModel("MzUwMTIzNDUxMjM0NTYw", "Nzg5QUJDRkVH", "TWFyc2hhbGwtNQ==","48","","3");

        // Obtain the ApiClient instance
        String authToken = "YOUR_AUTH_TOKEN";
        // postDeviceSetting takes the token separately from the request model, like the other
        // authenticated calls.
        Call<DeviceSettings> call = ApiClient.getClient(false, this).create(ApiInterface.class).postDeviceSetting(authToken, request);
        call.enqueue(new Callback<DeviceSettings>() {
            @Override
            public void onResponse(Call<DeviceSettings> call, Response<DeviceSettings> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DeviceSettings deviceSettings = response.body();

                    deviceSettings.getSettings();
                    // Show success message in Toast
                    Toast.makeText(MainActivity.this, "Data retrieved successfully", Toast.LENGTH_SHORT).show();
                } else {
                   ApiErrorResponseHandling(response);
                }
            }

            @Override
            public void onFailure(Call<DeviceSettings> call, Throwable t) {
                Log.e(TAG, "Error: " + t.getMessage());
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the identifiers to the factory-reset endpoint with a token. On success it logs the
     * returned device fields the same way RegisterDevice does.
     */
    public void FactoryRest(){

        RegisterDeviceRequestModel request = new RegisterDeviceRequestModel("MzUwMTIzNDUxMjM0NTYw", "Nzg5QUJDRkVH", "TWFyc2hhbGwtNQ==","48","","");

        String authToken = "YOUR_AUTH_TOKEN";
        Call<DeviceResponseModel> call = ApiClient.getClient(false, this).create(ApiInterface.class).postFactoryReset(authToken, request);
        call.enqueue(new Callback<DeviceResponseModel>() {
            @Override
            public void onResponse(Call<DeviceResponseModel> call, Response<DeviceResponseModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DeviceResponseModel deviceResponse = response.body();

                    // Log success message
                    Log.d(TAG, "Success: " + deviceResponse.getSuccess());
                    Log.d(TAG, "Message: " + deviceResponse.getMessage());

                    // Log Device details
                    Device device = deviceResponse.getDevice();
                    if (device != null) {
                        Log.d(TAG, "Device ID: " + device.getId());
                        Log.d(TAG, "IMEI: " + device.getImei());
                        Log.d(TAG, "Group ID: " + (device.getGroupId() != null ? device.getGroupId().toString() : "null"));
                    }

                    // The settings are fetched here but, unlike in RegisterDevice, they are not
                    // logged.
                    DeviceConfSettings settings = deviceResponse.getDeviceSettings();

                    // Show success message in Toast
                    Toast.makeText(MainActivity.this, "Data retrieved successfully", Toast.LENGTH_SHORT).show();
                } else {
                   ApiErrorResponseHandling(response);
                }
            }

            @Override
            public void onFailure(Call<DeviceResponseModel> call, Throwable t) {
                Log.e(TAG, "Error: " + t.getMessage());
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends a crash report with empty detail and date strings. Like UploadOtaStatusToServer, the
     * call expects no body and treats any 2xx as success.
     */
    public void CrashReport(){
        String errorDeatails = "";
        String errorDate = "";
        CrashUpload crashUpload = new CrashUpload("MzUwMTIzNDUxMjM0NTYw", "Nzg5QUJDRkVH","TWFyc2hhbGwtNQ==",errorDeatails,errorDate);
        String authToken = "YOUR_AUTH_TOKEN";
        Call<Void> call = ApiClient.getClient(false, this).create(ApiInterface.class).postCrashReport(authToken, crashUpload);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {


                    // Show success message in Toast
                    Toast.makeText(MainActivity.this, "Crash upload successfully", Toast.LENGTH_SHORT).show();
                } else {
                   ApiErrorResponseHandling(response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Error: " + t.getMessage());
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
