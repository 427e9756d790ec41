/*
 * Downloads files on a single background thread and reports progress, success and failure to a
 * DownloadListener. Each call copies the optionally configured OkHttp builder, adds a
 * DownloadInterceptor for that call's listener, and builds a one-off Retrofit instance for the
 * given base URL. downloadFile uses CallInterface's streaming call with header credentials;
 * downloadFileNew uses ApiInterface.downloadApkFile with values from a RegisterDeviceRequestModel.
 * The response body is written to disk with FileUtil.writeFile, and the result is delivered either
 * through uiExecutor or on the worker thread.
 */
package com.talrero.id.newDownloader;

import android.util.Log;

import com.talrero.id.api.ApiInterface;
import com.talrero.id.networks.CallInterface;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * <p>
 * Download Util
 */
public class DownloadUtil {


    /**
     * One worker thread, so downloads run one at a time in submission order, and a long download
     * delays every later one.
     */
    private final ExecutorService mExecutorService =
        Executors.newSingleThreadExecutor();

    /**
     * Used for listener callbacks whenever the input parameters ask for UI-thread delivery.
     */
    private final MainThreadExecutor uiExecutor = new MainThreadExecutor();

    /**
     * Used with TimeUnit.MINUTES, so 1 means a 60-second timeout.
     */
    private static final int DEFAULT_TIMEOUT = 1;

    private OkHttpClient.Builder mBuilder;

    private DownloadUtil() {
    }

    /**
     * Holds the single instance of DownloadUtil
     */
    private static class SingletonHolder {
        /**
         * The holder class is only loaded on the first getInstance call, which gives lazy creation
         * that the JVM's class initialization makes thread-safe.
         */
        private static final DownloadUtil INSTANCE = new DownloadUtil();
    }

    /**
     * Gets an instance.
     *
     * @return the instance
     */
    public static DownloadUtil getInstance() {
        return DownloadUtil.SingletonHolder.INSTANCE;
    }

    /**
     * Affects only downloads started after this call. Each download builds a copy of this builder,
     * so the stored builder itself is never modified.
     */
    public void initConfig(OkHttpClient.Builder builder) {
        mBuilder = builder;
    }

    /**
     * Downloads the  file.
     *
     * @param inputParam the input param
     * @param listener   the listener
     */
    public void downloadFile(InputParameter inputParam, DownloadListener listener) {
        DownloadInterceptor downloadInterceptor = new DownloadInterceptor(listener);
        // Each download adds its listener's interceptor to its own copy of the configured builder
        OkHttpClient.Builder clientBuilder;
        if (mBuilder != null) {
            // In this branch no retry or timeout settings are added, so the configured builder's
            // own settings apply unchanged.
            clientBuilder = mBuilder.build().newBuilder().addInterceptor(downloadInterceptor);
        } else {
            // Without initConfig, only connection retry and a one-minute connect timeout are set;
            // read and write timeouts stay at OkHttp's defaults.
            clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(downloadInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MINUTES);
        }

        // No converter factory is added; Retrofit's built-in converters already handle the
        // ResponseBody return type.
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(inputParam.getBaseUrl())
            .client(clientBuilder.build())
            .build();
        CallInterface ci = retrofit.create(CallInterface.class);

        // Both the network request and the file write run on the single worker thread, not on the
        // caller's thread.
        mExecutorService.execute(() -> {
            try {
                // execute() blocks the worker thread until the response headers arrive. The body
                // is then streamed into the file.
                Response<ResponseBody> response = ci.downloadFileWithDynamicUrlSync(inputParam.getRelativeUrl(),
                    inputParam.getAppId(), inputParam.getAppKey(), inputParam.getKey1(), inputParam.getKey2(), inputParam.getKey3()).execute();
                File loadedFile = FileUtil.writeFile(inputParam.getLoadedFilePath(),
                    response.body().byteStream());

                if (listener != null) {
                    if (inputParam.isCallbackOnUiThread()) {
                        uiExecutor.execute(() -> listener.onFinish(loadedFile));
                    } else {
                        listener.onFinish(loadedFile);
                    }
                }
            } catch (Exception e) {
                if (listener != null) {
                    if (inputParam.isCallbackOnUiThread()) {
                        uiExecutor.execute(() -> listener.onFailed(e.getMessage()));
                    } else {
                        listener.onFailed(e.getMessage());
                    }
                }
                Log.e(TAG, e.getMessage(), e);
            }
        });
    }

    public void downloadFileNew(InputParameterNew inputParam, DownloadListener listener) {
        // Invalid input is reported immediately on the caller's thread, before any work is queued,
        // regardless of the callback-thread setting.
        if (inputParam == null || inputParam.getBaseUrl() == null || inputParam.getRelativeUrl() == null) {
            Log.e(TAG, "Invalid input parameters");
            if (listener != null) listener.onFailed("Invalid input parameters");
            return;
        }

        DownloadInterceptor downloadInterceptor = new DownloadInterceptor(listener);
        // Unlike downloadFile, retry and all three one-minute timeouts are always set here,
        // overriding any values from the configured builder.
        OkHttpClient.Builder clientBuilder = mBuilder != null ? mBuilder.build().newBuilder() : new OkHttpClient.Builder();

        clientBuilder.addInterceptor(downloadInterceptor)
            .retryOnConnectionFailure(true)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MINUTES)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MINUTES)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MINUTES);

        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(inputParam.getBaseUrl())
            .client(clientBuilder.build())
            .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        mExecutorService.execute(() -> {
            try {
                // Each nullable request field is sent as an empty string; for example, a missing
                // model number becomes "".
                Response<ResponseBody> response = apiInterface.downloadApkFile(
                    inputParam.getRelativeUrl(), inputParam.getAuth(),
                    getValueSafely(inputParam.getRequestBody().getWhitelist_id()),
                    getValueSafely(inputParam.getRequestBody().getImei()),
                    getValueSafely(inputParam.getRequestBody().getSerial_no()),
                    getValueSafely(inputParam.getRequestBody().getModel_no()),
                    getValueSafely(inputParam.getRequestBody().getApk_path())
                ).execute();

                // A non-2xx status or an empty body is turned into an exception, so the failure
                // path reports the HTTP code and message.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new Exception("Request failed with code: " + response.code() + ", message: " + response.message());
                }

                File loadedFile = FileUtil.writeFile(inputParam.getDownloadFilePath(), response.body().byteStream());

                if (listener != null) {
                    runOnAppropriateThread(listener, () -> listener.onFinish(loadedFile), inputParam.isCallbackOnUiThread());
                }

            } catch (Exception e) {
                Log.e(TAG, "Download failed: " + e.getMessage(), e);
                if (listener != null) {
                    runOnAppropriateThread(listener, () -> listener.onFailed(e.getMessage()), inputParam.isCallbackOnUiThread());
                }
            }
        });
    }

    /**
     * Runs the task through uiExecutor when UI delivery is requested; otherwise it runs inline on
     * the current thread, which is the worker thread for download results.
     */
    private void runOnAppropriateThread(DownloadListener listener, Runnable task, boolean isUiThread) {
        if (isUiThread && uiExecutor != null) {
            uiExecutor.execute(task);
        } else {
            task.run();
        }
    }

    private String getValueSafely(String value) {
        return value != null ? value : "";
    }

    private static final String TAG = "DownloadUtil";
}
