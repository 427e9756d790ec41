/*
 * Gson model: JSON key enable_ssl_pinning fills enableSslPinning, kept as a string rather than a
 * boolean, and null when the key is absent.
 */
package com.talrero.id.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelBaseSetting {

    @SerializedName("enable_ssl_pinning")
    @Expose
    private String enableSslPinning;

    public String getEnableSslPinning() {
        return enableSslPinning;
    }

    public void setEnableSslPinning(String enableSslPinning) {
        this.enableSslPinning = enableSslPinning;
    }
}
