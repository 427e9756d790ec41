/*
 * Gson sets device from the answer's "device" object; getDevice returns null when that key is
 * absent.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of device_info.
 */
public class DeviceInfoResponce {

    @SerializedName("device")
    @Expose
    private Device device;

    public Device getDevice() {
        return device;
    }
}
