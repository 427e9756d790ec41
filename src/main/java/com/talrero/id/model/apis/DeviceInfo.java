/*
 * Bundles one device status report for Gson to serialize: identity values, location, battery,
 * network and signal readings, heartbeat timing, block state and build details. All 32 fields are
 * Strings, including numeric readings such as coordinates and battery level, so the JSON carries
 * them as quoted strings. Any formatting or parsing is left to whoever fills them. Objects are
 * built in one step by the 32-argument constructor and can be changed through the setters.
 * toString renders every field, and no method checks or converts a value.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    /**
     * Each field is written under the exact key in its SerializedName, and Gson matches keys
     * character for character. Editing a key string changes the JSON, while renaming the Java
     * field does not.
     */
    @SerializedName("imei")
    @Expose
    private String imei;
    /**
     * serial_no, device_serial_number and serial_number are three separate keys backed by three
     * separate fields. Setting one leaves the others untouched, and any that stay null are dropped
     * from the output under Gson's default settings.
     */
    @SerializedName("serial_no")
    @Expose
    private String serialNo;
    @SerializedName("model_no")
    @Expose
    private String modelNo;
    /**
     * Longitude and latitude are Strings, not numbers, so a value of 12.5 set as "12.5" goes out
     * as the JSON string "12.5". The caller chooses the precision and decimal format.
     */
    @SerializedName("longi")
    @Expose
    private String longi;
    @SerializedName("lati")
    @Expose
    private String lati;
    /**
     * The four battery fields are independent Strings. Nothing here ties status, strength,
     * charging state and temperature together, or enforces units or ranges.
     */
    @SerializedName("battery_status")
    @Expose
    private String batteryStatus;
    @SerializedName("battery_strength")
    @Expose
    private String batteryStrength;
    @SerializedName("battery_charging_status")
    @Expose
    private String batteryChargingStatus;
    /**
     * Gson matches this key exactly as spelled here, so changing its spelling changes the JSON
     * key.
     */
    @SerializedName("battery_temprature")
    @Expose
    private String batteryTemprature;
    /**
     * Connection status, cell site id, IMSI and signal strength are stored as free text, so
     * whatever representation the caller chooses, such as a dBm number or a label, is sent
     * unchanged.
     */
    @SerializedName("connection_status")
    @Expose
    private String connectionStatus;
    @SerializedName("cell_site_id")
    @Expose
    private String cellSiteId;
    @SerializedName("data_sim_imsi_number")
    @Expose
    private String dataSimImsiNumber;
    @SerializedName("signal_strength")
    @Expose
    private String signalStrength;
    @SerializedName("device_serial_number")
    @Expose
    private String deviceSerialNumber;
    /**
     * Heartbeat time, heartbeat interval, uptime and last-boot time are free-form Strings. No unit
     * or time format is enforced, so the code that fills them sets the convention.
     */
    @SerializedName("heartbeat_time")
    @Expose
    private String heartbeatTime;
    @SerializedName("os_version")
    @Expose
    private String osVersion;
    /**
     * Block status is a String, as it is in the stored configuration model, so the two can be
     * compared as text.
     */
    @SerializedName("block_status")
    @Expose
    private String blockStatus;
    @SerializedName("application_version")
    @Expose
    private String applicationVersion;
    /**
     * The event type is an unrestricted String; this class keeps no list of allowed values.
     */
    @SerializedName("event_type")
    @Expose
    private String eventType;
    @SerializedName("heart_beat_interval")
    @Expose
    private String heartBeatInterval;
    @SerializedName("device_uptime")
    @Expose
    private String deviceUptime;
    @SerializedName("device_lastboot")
    @Expose
    private String deviceLastboot;
    /**
     * The build, SDK, OS build, incremental and fingerprint fields are separate keys, each sent
     * exactly as set, with no link between them.
     */
    @SerializedName("device_build_no")
    @Expose
    private String deviceBuildNo;
    @SerializedName("device_sdk_version")
    @Expose
    private String deviceSdkVersion;
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;

    /**
     * The fields from here down come last in the constructor's parameter list and in toString, in
     * this same order, after serialNumber.
     */
    @SerializedName("device_model")
    @Expose
    private String deviceModel;

    @SerializedName("device_os_build")
    @Expose
    private String deviceOsBuild;

    @SerializedName("device_base_id")
    @Expose
    private String deviceBaseId;

    @SerializedName("device_incremental")
    @Expose
    private String deviceIncremental;

    @SerializedName("device_os_build_no")
    @Expose
    private String deviceOsBuildNo;

    @SerializedName("device_id")
    @Expose
    private String deviceId;

    @SerializedName("device_finger_print_id")
    @Expose
    private String deviceFingerPrintId;

    /**
     * The getters and setters below store and return references with no checks. Setting a field to
     * null clears it, and Gson then leaves its key out by default.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getLati() {
        return lati;
    }

    public void setLati(String lati) {
        this.lati = lati;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public String getBatteryStrength() {
        return batteryStrength;
    }

    public void setBatteryStrength(String batteryStrength) {
        this.batteryStrength = batteryStrength;
    }

    public String getBatteryChargingStatus() {
        return batteryChargingStatus;
    }

    public void setBatteryChargingStatus(String batteryChargingStatus) {
        this.batteryChargingStatus = batteryChargingStatus;
    }

    public String getBatteryTemprature() {
        return batteryTemprature;
    }

    public void setBatteryTemprature(String batteryTemprature) {
        this.batteryTemprature = batteryTemprature;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public String getCellSiteId() {
        return cellSiteId;
    }

    public void setCellSiteId(String cellSiteId) {
        this.cellSiteId = cellSiteId;
    }

    public String getDataSimImsiNumber() {
        return dataSimImsiNumber;
    }

    public void setDataSimImsiNumber(String dataSimImsiNumber) {
        this.dataSimImsiNumber = dataSimImsiNumber;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getHeartbeatTime() {
        return heartbeatTime;
    }

    public void setHeartbeatTime(String heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setHeartBeatInterval(String heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    public String getDeviceUptime() {
        return deviceUptime;
    }

    public void setDeviceUptime(String deviceUptime) {
        this.deviceUptime = deviceUptime;
    }

    public String getDeviceLastboot() {
        return deviceLastboot;
    }

    public void setDeviceLastboot(String deviceLastboot) {
        this.deviceLastboot = deviceLastboot;
    }

    public String getDeviceBuildNo() {
        return deviceBuildNo;
    }

    public void setDeviceBuildNo(String deviceBuildNo) {
        this.deviceBuildNo = deviceBuildNo;
    }

    public String getDeviceSdkVersion() {
        return deviceSdkVersion;
    }

    public void setDeviceSdkVersion(String deviceSdkVersion) {
        this.deviceSdkVersion = deviceSdkVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOsBuild() {
        return deviceOsBuild;
    }

    public void setDeviceOsBuild(String deviceOsBuild) {
        this.deviceOsBuild = deviceOsBuild;
    }

    public String getDeviceBaseId() {
        return deviceBaseId;
    }

    public void setDeviceBaseId(String deviceBaseId) {
        this.deviceBaseId = deviceBaseId;
    }

    public String getDeviceIncremental() {
        return deviceIncremental;
    }

    public void setDeviceIncremental(String deviceIncremental) {
        this.deviceIncremental = deviceIncremental;
    }

    public String getDeviceOsBuildNo() {
        return deviceOsBuildNo;
    }

    public void setDeviceOsBuildNo(String deviceOsBuildNo) {
        this.deviceOsBuildNo = deviceOsBuildNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceFingerPrintId() {
        return deviceFingerPrintId;
    }

    public void setDeviceFingerPrintId(String deviceFingerPrintId) {
        this.deviceFingerPrintId = deviceFingerPrintId;
    }

    /**
     * Takes all 32 values in declaration order. Every parameter is a String, so a swapped pair
     * still compiles and sends a value under the wrong key. For example, a latitude passed fourth
     * is stored in longi and sent as longi. There is no no-argument constructor, so Gson builds
     * parsed instances without running this one.
     */
    public DeviceInfo(String imei, String serialNo, String modelNo, String longi, String lati, String batteryStatus, String batteryStrength, String batteryChargingStatus, String batteryTemprature, String connectionStatus, String cellSiteId, String dataSimImsiNumber, String signalStrength, String deviceSerialNumber, String heartbeatTime, String osVersion, String blockStatus, String applicationVersion, String eventType, String heartBeatInterval, String deviceUptime, String deviceLastboot, String deviceBuildNo, String deviceSdkVersion, String serialNumber, String deviceModel, String deviceOsBuild, String deviceBaseId, String deviceIncremental, String deviceOsBuildNo, String deviceId, String deviceFingerPrintId) {
        this.imei = imei;
        this.serialNo = serialNo;
        this.modelNo = modelNo;
        this.longi = longi;
        this.lati = lati;
        this.batteryStatus = batteryStatus;
        this.batteryStrength = batteryStrength;
        this.batteryChargingStatus = batteryChargingStatus;
        this.batteryTemprature = batteryTemprature;
        this.connectionStatus = connectionStatus;
        this.cellSiteId = cellSiteId;
        this.dataSimImsiNumber = dataSimImsiNumber;
        this.signalStrength = signalStrength;
        this.deviceSerialNumber = deviceSerialNumber;
        this.heartbeatTime = heartbeatTime;
        this.osVersion = osVersion;
        this.blockStatus = blockStatus;
        this.applicationVersion = applicationVersion;
        this.eventType = eventType;
        this.heartBeatInterval = heartBeatInterval;
        this.deviceUptime = deviceUptime;
        this.deviceLastboot = deviceLastboot;
        this.deviceBuildNo = deviceBuildNo;
        this.deviceSdkVersion = deviceSdkVersion;
        this.serialNumber = serialNumber;
        this.deviceModel = deviceModel;
        this.deviceOsBuild = deviceOsBuild;
        this.deviceBaseId = deviceBaseId;
        this.deviceIncremental = deviceIncremental;
        this.deviceOsBuildNo = deviceOsBuildNo;
        this.deviceId = deviceId;
        this.deviceFingerPrintId = deviceFingerPrintId;
    }

    /**
     * Joins every field as name='value' in declaration order. A null field prints as 'null' inside
     * the quotes, which looks the same as the text null. Identifiers such as imei and the IMSI
     * appear in full in the result.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "imei='" + imei + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", modelNo='" + modelNo + '\'' +
                ", longi='" + longi + '\'' +
                ", lati='" + lati + '\'' +
                ", batteryStatus='" + batteryStatus + '\'' +
                ", batteryStrength='" + batteryStrength + '\'' +
                ", batteryChargingStatus='" + batteryChargingStatus + '\'' +
                ", batteryTemprature='" + batteryTemprature + '\'' +
                ", connectionStatus='" + connectionStatus + '\'' +
                ", cellSiteId='" + cellSiteId + '\'' +
                ", dataSimImsiNumber='" + dataSimImsiNumber + '\'' +
                ", signalStrength='" + signalStrength + '\'' +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                ", heartbeatTime='" + heartbeatTime + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", blockStatus='" + blockStatus + '\'' +
                ", applicationVersion='" + applicationVersion + '\'' +
                ", eventType='" + eventType + '\'' +
                ", heartBeatInterval='" + heartBeatInterval + '\'' +
                ", deviceUptime='" + deviceUptime + '\'' +
                ", deviceLastboot='" + deviceLastboot + '\'' +
                ", deviceBuildNo='" + deviceBuildNo + '\'' +
                ", deviceSdkVersion='" + deviceSdkVersion + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceOsBuild='" + deviceOsBuild + '\'' +
                ", deviceBaseId='" + deviceBaseId + '\'' +
                ", deviceIncremental='" + deviceIncremental + '\'' +
                ", deviceOsBuildNo='" + deviceOsBuildNo + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceFingerPrintId='" + deviceFingerPrintId + '\'' +
                '}';
    }
}
