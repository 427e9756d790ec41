/*
 * Bundles a download's base and relative URLs, target file path, appId, appKey, key1 to key3 and
 * the callback-thread flag into an immutable object. Values enter only through Builder: its
 * constructor takes the eight strings, setCallbackOnUiThread is optional, and build copies them
 * into final fields.
 */
package com.talrero.id.newDownloader;

/**
 * What a download from the legacy API needs: its URLs, the file to write and the device's headers.
 */
public class InputParameter {
    private final String baseUrl;
    private final String relativeUrl;
    private final String loadedFilePath;
    private final String appId;
    private final String appKey;
    private final String key1;
    private final String key2;
    private final String key3;
    /**
     * False unless the builder set it.
     */
    private final boolean isCallbackOnUiThread;

    /**
     * Private, so build is the only way to create one; the builder's values are copied, so
     * changing the builder later leaves this object unchanged.
     */
    private InputParameter(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.relativeUrl = builder.relativeUrl;
        this.loadedFilePath = builder.loadedFilePath;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.key1 = builder.key1;
        this.key2 = builder.key2;
        this.key3 = builder.key3;
        this.isCallbackOnUiThread = builder.isCallbackOnUiThread;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public String getLoadedFilePath() {
        return loadedFilePath;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getKey1() {
        return key1;
    }

    public String getKey2() {
        return key2;
    }

    public String getKey3() {
        return key3;
    }

    public boolean isCallbackOnUiThread() {
        return isCallbackOnUiThread;
    }

    public static class Builder {
        String baseUrl;
        String relativeUrl;
        String loadedFilePath;
        String appId;
        String appKey;
        String key1;
        String key2;
        String key3;
        boolean isCallbackOnUiThread;

        /**
         * All eight strings are required positionally, and none is checked for null.
         */
        public Builder(String baseUrl, String relativeUrl, String loadedFilePath, String appId, String appKey,
                       String key1, String key2, String key3) {
            this.baseUrl = baseUrl;
            this.relativeUrl = relativeUrl;
            this.loadedFilePath = loadedFilePath;
            this.appId = appId;
            this.appKey = appKey;
            this.key1 = key1;
            this.key2 = key2;
            this.key3 = key3;
        }

        /**
         * Returns the same builder so the call can be chained before build.
         */
        public Builder setCallbackOnUiThread(boolean callbackOnUiThread) {
            isCallbackOnUiThread = callbackOnUiThread;
            return this;
        }

        /**
         * Each call makes a new object, so one builder can produce several.
         */
        public InputParameter build() {
            return new InputParameter(this);
        }
    }
}
