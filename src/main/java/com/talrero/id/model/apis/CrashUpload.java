/*
 * Holds one crash report for Gson to serialize, pairing device identity (imei, serial and model)
 * with a crash time and a description. Every value is a String stored exactly as given, so the
 * format of the time and the length of the description are up to the caller.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrashUpload {

    /**
     * Gson writes each field under the exact key in its SerializedName. Renaming the Java field
     * leaves the JSON unchanged, but editing the key string changes what is sent.
     */
    @SerializedName("imei")
    @Expose
    private String imei;
    @SerializedName("serial_no")
    @Expose
    private String serialNo;
    @SerializedName("model_no")
    @Expose
    private String modelNo;
    @SerializedName("crash_time")
    @Expose
    private String crashTime;
    @SerializedName("crash_desc")
    @Expose
    private String crashDesc;



    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public String getCrashTime() {
        return crashTime;
    }

    public void setCrashTime(String crashTime) {
        this.crashTime = crashTime;
    }

    public String getCrashDesc() {
        return crashDesc;
    }

    public void setCrashDesc(String crashDesc) {
        this.crashDesc = crashDesc;
    }

    /**
     * All five parameters are Strings in the fixed order imei, serial, model, time, description.
     * Swapping two still compiles, so a call site must follow this order.
     */
    public CrashUpload(String imei, String serialNo, String modelNo, String crashTime, String crashDesc) {
        this.imei = imei;
        this.serialNo = serialNo;
        this.modelNo = modelNo;
        this.crashTime = crashTime;
        this.crashDesc = crashDesc;
    }
}
