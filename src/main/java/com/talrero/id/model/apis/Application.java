/*
 * Carries one application record as JSON through Gson, with each field mapped to a snake_case key.
 * Values are filled by the constructor or the setters and are never checked. The fields are an
 * Integer and Strings, so any of them may be null, and Gson leaves a null field out of its output
 * unless it is set to serialize nulls.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Application {

    @SerializedName("application_id")
    @Expose
    private Integer applicationId;

    @SerializedName("version_code")
    @Expose
    private String versionCode;

    @SerializedName("device_status_install_delete")
    @Expose
    private String deviceStatusInstallDelete;

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDeviceStatusInstallDelete() {
        return deviceStatusInstallDelete;
    }

    public void setDeviceStatusInstallDelete(String deviceStatusInstallDelete) {
        this.deviceStatusInstallDelete = deviceStatusInstallDelete;
    }

    /**
     * Sets all three fields at once. There is no no-argument constructor, so when Gson parses JSON
     * into this class it builds the object without running this constructor.
     */
    public Application(Integer applicationId, String versionCode, String deviceStatusInstallDelete) {
        this.applicationId = applicationId;
        this.versionCode = versionCode;
        this.deviceStatusInstallDelete = deviceStatusInstallDelete;
    }
}
