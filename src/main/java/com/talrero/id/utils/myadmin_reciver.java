/*
 * Declares a device admin receiver that keeps every DeviceAdminReceiver callback unchanged.
 */
package com.talrero.id.utils;

import android.app.admin.DeviceAdminReceiver;

public class myadmin_reciver extends DeviceAdminReceiver {
}
