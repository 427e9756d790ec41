/*
 * A write-only Gson body that reports one app's install state for a device under the JSON keys
 * shown; it has setters and no getters.
 */
package com.talrero.id.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelInstallationstatus {

    /**
     * Fields that are never set stay null, and by default Gson leaves null fields out of the JSON.
     */
    @SerializedName("app_name")
    @Expose
    private String appName;

    @SerializedName("app_package_name")
    @Expose
    private String appPackageName;

    @SerializedName("app_version")
    @Expose
    private String appVersion;

    @SerializedName("apps_device_status")
    @Expose
    private String appsDeviceStatus;

    /**
     * The IMEI is sent as given; nothing here encodes it.
     */
    @SerializedName("imei")
    @Expose
    private String imei;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppsDeviceStatus(String appsDeviceStatus) {
        this.appsDeviceStatus = appsDeviceStatus;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
