/*
 * Gson reads each entry of the versions list into this type, and Room stores the same object in
 * table versions, keyed by the server's version id.
 */
package com.talrero.id.model.apis;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One application version assigned to the device: a Room row of table versions and an entry of
 * the JSON "versions" list.
 */
@Entity(tableName = "versions")
public class Version {

    /**
     * Keyed by the server's id, so the same version arriving in two answers maps to the same key.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("application_id")
    @Expose
    private Integer applicationId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("package_name")
    @Expose
    private String packageName;
    /**
     * versionCode and apkPath are kept as text, exactly as the JSON gives them.
     */
    @SerializedName("version_code")
    @Expose
    private String versionCode;
    @SerializedName("apk_path")
    @Expose
    private String apkPath;
    /**
     * Carried as the raw string from device_status_install_delete; nothing here interprets it.
     */
    @SerializedName("device_status_install_delete")
    @Expose
    private String statusInstallDelete;

    /**
     * Room matches each parameter to the field of the same name, so rename both together.
     */
    public Version(@NonNull Integer id, Integer applicationId, String name, String packageName, String versionCode,
                   String apkPath, String statusInstallDelete) {
        this.id = id;
        this.applicationId = applicationId;
        this.name = name;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.apkPath = apkPath;
        this.statusInstallDelete = statusInstallDelete;
    }

    @NonNull
    public Integer getId() {
        return id;
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getStatusInstallDelete() {
        return statusInstallDelete;
    }
}
