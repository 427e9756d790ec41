/*
 * Shared by Room and Gson: a server answer can be stored as a row, and the home screen reads the
 * first row back to start RunServices.
 */
package com.talrero.id.model.apis;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device as the server registered it: a Room row of table device and the JSON "device" object.
 */
@Entity(tableName = "device")
public class Device {

    @PrimaryKey
    @NonNull
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Named IMEI1 in both the table and the JSON; the other fields keep their field names as
     * column names.
     */
    @ColumnInfo(name = "IMEI1")
    @SerializedName("IMEI1")
    @Expose
    private String imei;
    @SerializedName("group_id")
    @Expose
    private Integer groupId;
    /**
     * The flags arrive as nullable Integers, so an absent key gives null, not 0.
     */
    @SerializedName("is_geofence")
    @Expose
    private Integer isGeofence;
    @SerializedName("is_geofence_blocked")
    @Expose
    private Integer isGeofenceBlocked;
    @SerializedName("deviceWhitelistId")
    @Expose
    private Integer deviceWhitelistId;
    @SerializedName("auth_key")
    @Expose
    private String authKey;

    /**
     * Room builds rows through this constructor by matching each parameter name to a field, so the
     * names must stay in step.
     */
    public Device(@NonNull Integer id, String imei, Integer groupId, Integer isGeofence, Integer isGeofenceBlocked,
                  Integer deviceWhitelistId, String authKey) {
        this.id = id;
        this.imei = imei;
        this.groupId = groupId;
        this.isGeofence = isGeofence;
        this.isGeofenceBlocked = isGeofenceBlocked;
        this.deviceWhitelistId = deviceWhitelistId;
        this.authKey = authKey;
    }

    @NonNull
    public Integer getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public Integer getIsGeofence() {
        return isGeofence;
    }

    public Integer getIsGeofenceBlocked() {
        return isGeofenceBlocked;
    }

    public Integer getDeviceWhitelistId() {
        return deviceWhitelistId;
    }

    public String getAuthKey() {
        return authKey;
    }
}
