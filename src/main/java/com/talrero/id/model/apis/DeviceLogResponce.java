/*
 * Holds only the message text of the answer, which is null when the JSON has no "message" key.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of postMdmLogs.
 */
public class DeviceLogResponce {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
