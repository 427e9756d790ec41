/*
 * Wraps the success flag, the message, the registered device and its settings; any key missing
 * from the JSON leaves its getter returning null.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of create_device and factory_reset_update.
 */
public class DeviceResponseModel {

    /**
     * A Boolean, so check it for null before unboxing it to boolean.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("device")
    @Expose
    private Device device;
    @SerializedName("device_settings")
    @Expose
    private DeviceConfSettings deviceSettings;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceConfSettings getDeviceSettings() {
        return deviceSettings;
    }
}
