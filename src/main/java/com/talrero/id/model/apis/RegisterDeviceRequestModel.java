/*
 * One Gson body reused by several device calls. Fields a call does not need can be passed as null,
 * and by Gson's default they drop out of the JSON.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device's identity as the device API takes it (values Base64), with the whitelist, the APK
 * path of a download and the server's id of the device where a call needs them.
 */
public class RegisterDeviceRequestModel {

    @SerializedName("imei")
    @Expose
    private String imei;
    @SerializedName("serial_no")
    @Expose
    private String serial_no;
    @SerializedName("model_no")
    @Expose
    private String model_no;
    /**
     * whitelist_id is a String here, while Device holds deviceWhitelistId as an Integer.
     */
    @SerializedName("whitelist_id")
    @Expose
    private String whitelist_id;
    @SerializedName("apk_path")
    @Expose
    private String apk_path;
    /**
     * imei_id has no getter; its value only reaches the JSON.
     */
    @SerializedName("imei_id")
    @Expose
    private String imei_id;

    /**
     * Stores each value as passed, so any Base64 encoding must already be done by the caller.
     */
    public RegisterDeviceRequestModel(String imei, String serial_no, String model_no, String whitelist_id,
                                      String apk_path, String imei_id) {
        this.imei = imei;
        this.serial_no = serial_no;
        this.model_no = model_no;
        this.whitelist_id = whitelist_id;
        this.apk_path = apk_path;
        this.imei_id = imei_id;
    }

    public String getImei() {
        return imei;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public String getModel_no() {
        return model_no;
    }

    public String getWhitelist_id() {
        return whitelist_id;
    }

    public String getApk_path() {
        return apk_path;
    }
}
