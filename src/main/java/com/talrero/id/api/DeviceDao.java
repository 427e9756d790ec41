/*
 * Room DAO over four tables: device rows looked up by id or IMEI1, device_conf_settings rows by id
 * or imeiId, response_error, and versions. Inserts use REPLACE, so a row with an existing primary
 * key is overwritten, while @Update changes only rows whose key already exists.
 * checkAndReplaceAllVersions combines the versions queries to swap the whole list.
 */
package com.talrero.id.api;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.talrero.id.model.apis.Device;
import com.talrero.id.model.apis.DeviceConfSettings;
import com.talrero.id.model.apis.ResponseError;
import com.talrero.id.model.apis.Version;

import java.util.List;

@Dao
public interface DeviceDao {
    @Query("SELECT * FROM device")
    List<Device> getDeviceDetails();

    @Query("SELECT * FROM response_error")
    List<ResponseError> getResponceError();

    @Query("SELECT * FROM device WHERE id = :deviceId")
    Device getDeviceById(int deviceId);

    /**
     * LIMIT 1 returns whichever match SQLite yields first when several rows share the IMEI, and
     * null when none match.
     */
    @Query("SELECT * FROM device WHERE IMEI1 = :deviceImei LIMIT 1")
    Device getDeviceByImei(String deviceImei);

    @Query("SELECT * FROM response_error where id = :errorId")
    ResponseError getError(int errorId);

    @Query("SELECT * FROM device_conf_settings")
    List<DeviceConfSettings> getDeviceSettingDetails();

    @Query("SELECT * FROM device_conf_settings WHERE id = :deviceId")
    DeviceConfSettings getDeviceConfSettingsById(int deviceId);

    /**
     * imeiId is a boxed Integer; a null argument binds as NULL, and "imeiId = NULL" matches no
     * row.
     */
    @Query("SELECT * FROM device_conf_settings WHERE imeiId = :imeiId LIMIT 1")
    DeviceConfSettings getDeviceConfSettingsByImeiId(Integer imeiId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDevice(Device device);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertResponseError(ResponseError errors);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceConfSettings(DeviceConfSettings settings);

    @Update
    void updateDevice(Device device);

    @Update
    void updateDeviceResponseError(ResponseError errorResponse);

    @Update
    void updateDeviceConfSettings(DeviceConfSettings settings);

    /**
     * Clears only the device table; the other tables keep their rows.
     */
    @Query("DELETE FROM device")
    void clearAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAssignAppVersion(Version version);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAssignAppVersions(List<Version> versions);

    /**
     * Runs the same query as getAllVersions.
     */
    @Query("SELECT * FROM versions")
    public List<Version> getAllAssignAppVersions();

    @Query("DELETE FROM versions")
    void clearAllVersions();

    @Query("SELECT * FROM versions")
    public List<Version> getAllVersions();

    /**
     * Deletes the existing versions, then inserts the given list, so the table ends up holding
     * exactly the given versions. Entries sharing a key collapse under REPLACE, and an empty list
     * leaves the table empty.
     */
    default void checkAndReplaceAllVersions (List<Version> versions) {
        List<Version> assignAppList = getAllAssignAppVersions();
        // The check only skips the delete on an already-empty table.
        if (assignAppList != null && !assignAppList.isEmpty()) {
            clearAllVersions();
        }
        insertAssignAppVersions(versions);
    }
}
