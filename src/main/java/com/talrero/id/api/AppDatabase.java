/*
 * Room database holding the device, versions, response_error and device_conf_settings tables, all
 * reached through DeviceDao; any schema change needs version 1 raised.
 */
package com.talrero.id.api;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.talrero.id.model.apis.Device;
import com.talrero.id.model.apis.DeviceConfSettings;
import com.talrero.id.model.apis.ResponseError;
import com.talrero.id.model.apis.Version;

@Database(entities = {Device.class, Version.class, ResponseError.class, DeviceConfSettings.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DeviceDao deviceDao();
}
