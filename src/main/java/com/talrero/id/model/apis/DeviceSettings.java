/*
 * Unwraps the "settings" object of the answer; getSettings returns null if the JSON lacks that
 * key.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of get_device_setting.
 */
public class DeviceSettings {

    @SerializedName("settings")
    @Expose
    private DeviceConfSettings settings;

    public DeviceConfSettings getSettings() {
        return settings;
    }
}
