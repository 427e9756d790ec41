/*
 * Maps one device configuration row both to a Room table and to Gson JSON, so an object parsed
 * from a response can be stored as it is. Room names each column after the Java field, while Gson
 * uses the SerializedName key. For example, imeiId is stored in column imeiId but read from JSON
 * key imei_id. Room builds rows through the implicit no-argument constructor and the setters, so
 * each persisted field needs its getter and setter pair.
 */
package com.talrero.id.model.apis;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "device_conf_settings")
public class DeviceConfSettings {

    @PrimaryKey
    @NonNull
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("imei_id")
    @Expose
    private Integer imeiId;
    /**
     * Unlike the snake_case keys around it, this key and the createdAt and updatedAt keys are
     * camelCase. Gson matches all of them exactly as written.
     */
    @SerializedName("deviceWhitelistId")
    @Expose
    private Integer deviceWhitelistId;
    /**
     * The reset and wifi values are boxed Integers, so a key missing from the JSON leaves them
     * null, not 0. Unboxing them without a null check would throw.
     */
    @SerializedName("factory_reset")
    @Expose
    private Integer factoryReset;
    @SerializedName("wifi_status")
    @Expose
    private Integer wifiStatus;
    @SerializedName("block_status")
    @Expose
    private String blockStatus;
    /**
     * Timestamps are kept as raw Strings with no parsing, so ordering or comparing them depends on
     * the text format the JSON supplies.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getImeiId() {
        return imeiId;
    }

    public void setImeiId(Integer imeiId) {
        this.imeiId = imeiId;
    }

    public Integer getDeviceWhitelistId() {
        return deviceWhitelistId;
    }

    public void setDeviceWhitelistId(Integer deviceWhitelistId) {
        this.deviceWhitelistId = deviceWhitelistId;
    }

    public Integer getFactoryReset() {
        return factoryReset;
    }

    public void setFactoryReset(Integer factoryReset) {
        this.factoryReset = factoryReset;
    }

    public Integer getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(Integer wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public String getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }


}
