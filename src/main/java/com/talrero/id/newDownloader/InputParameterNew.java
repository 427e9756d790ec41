/*
 * Holds one immutable set of inputs for DownloadUtil.downloadFileNew. The base and relative URLs,
 * target file path, authorization value and RegisterDeviceRequestModel are required Builder
 * constructor arguments. UI-thread delivery of callbacks is optional and defaults to false. Values
 * are copied from the Builder once, in build, and have no setters afterwards.
 */
package com.talrero.id.newDownloader;

import com.talrero.id.model.apis.RegisterDeviceRequestModel;

public class InputParameterNew {
    private final String baseUrl;

    private final String RelativeUrl;

    private final String downloadFilePath;

    private final String Auth;

    /**
     * Its whitelist id, imei, serial, model and APK path are passed to downloadApkFile, with nulls
     * turned into empty strings.
     */
    private final RegisterDeviceRequestModel requestBody;

    /**
     * When true, downloadFileNew delivers onFinish and onFailed through its UI executor instead of
     * the worker thread.
     */
    private final boolean isCallbackOnUiThread;

    private InputParameterNew(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.RelativeUrl = builder.RelativeUrl;
        this.downloadFilePath = builder.downloadFilePath;
        this.Auth= builder.Auth;
        this.requestBody = builder.requestBody;
        this.isCallbackOnUiThread = builder.isCallbackOnUiThread;
    }

    public String getRelativeUrl() {
        return RelativeUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAuth() {
        return Auth;
    }
    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public RegisterDeviceRequestModel getRequestBody() {
        return requestBody;
    }

    public boolean isCallbackOnUiThread() {
        return isCallbackOnUiThread;
    }

    public static class Builder {
        String baseUrl;
        String RelativeUrl;
        String downloadFilePath;
        String Auth;
        RegisterDeviceRequestModel requestBody;

        boolean isCallbackOnUiThread;

        /**
         * No argument is checked here. downloadFileNew rejects a null base or relative URL itself
         * and reports it through onFailed.
         */
        public Builder(String baseUrl, String RelativeUrl, String downloadFilePath,String Auth ,RegisterDeviceRequestModel requestBody
        ) {
            this.baseUrl = baseUrl;
            this.RelativeUrl = RelativeUrl;
            this.downloadFilePath = downloadFilePath;
            this.Auth=Auth;
            this.requestBody = requestBody;
        }

        public Builder setCallbackOnUiThread(boolean callbackOnUiThread) {
            isCallbackOnUiThread = callbackOnUiThread;
            return this;
        }

        /**
         * Each call creates a new InputParameterNew from the builder's current values, so later
         * builder changes do not affect objects already built.
         */
        public InputParameterNew build() {
            return new InputParameterNew(this);
        }
    }
}
