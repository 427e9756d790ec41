/*
 * Built once per report through the constructor and only serialized, since it has no getters.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON body of update_device_ota_status: the device and the applications whose state changed.
 */
public class UploadOtaStatus {

    @SerializedName("imei")
    @Expose
    private String imei;
    @SerializedName("serial_no")
    @Expose
    private String serialNo;
    @SerializedName("model_no")
    @Expose
    private String modelNo;
    /**
     * A null list is left out of the JSON by Gson's default, while an empty list is sent as [].
     */
    @SerializedName("applications")
    @Expose
    private List<Application> applications;

    public UploadOtaStatus(String imei, String serialNo, String modelNo, List<Application> applications) {
        this.imei = imei;
        this.serialNo = serialNo;
        this.modelNo = modelNo;
        this.applications = applications;
    }
}
