/*
 * Robolectric tests that drive the battery receiver, the shutdown broadcast, MyService and the
 * crash uploader, then read what reached the MdmServerRule server. Each test polls until the
 * asynchronous request arrives before reading its body. It then compares form fields built the way
 * the app encodes them.
 */
package com.talrero.id;

import static com.talrero.id.MdmServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.talrero.id.networks.UploadCrashReport;
import com.talrero.id.receivers.BatteryInfoReceiver;
import com.talrero.id.utils.MyService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {
    @Rule
    public final MdmServerRule mdm = new MdmServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one expected form field: the value in Base64 with '=' percent-escaped as form
     * encoding does, so "80" becomes battery_strength=ODA%3D.
     */
    private static String form(String key, String value) {
        return key + "=" + Base64.getEncoder().encodeToString(value.getBytes()).replace("=", "%3D");
    }

    @Test
    public void shutdownSendsTheStatusWithTheLastBatteryData() throws Exception {
        // A level of 40 on a scale of 50 must be reported as 80 percent, and 315 tenths of a
        // degree as 31.5.
        new BatteryInfoReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        // The shutdown broadcast must post a status that carries the battery values recorded by
        // the onReceive call above.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        waitFor(() -> mdm.request("/device_status") != null);

        String body = mdm.request("/device_status").getBody().readUtf8();
        assertTrue(body, body.contains(form("event_type", "ShutDown")));
        assertTrue(body, body.contains(form("battery_strength", "80")));
        assertTrue(body, body.contains(form("battery_status", String.valueOf(BatteryManager.BATTERY_STATUS_CHARGING))));
        assertTrue(body, body.contains(form("battery_charging_status", String.valueOf(BatteryManager.BATTERY_PLUGGED_USB))));
        assertTrue(body, body.contains(form("battery_temprature", "31.5")));
    }

    /**
     * Registers an activity answering MAIN with HOME and DEFAULT, so package queries list the
     * package as a home app.
     */
    private void addHome(String pkg) {
        ComponentName home = new ComponentName(pkg, pkg + ".Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    @Test
    public void serviceReportsOtherHomeAppsWhenTheMdmLauncherIsNotDefault() throws Exception {
        // With these two home apps present, the service must report com.other.launcher and must
        // not list com.android.launcher3 as a launcher entry.
        addHome("com.android.launcher3");
        addHome("com.other.launcher");
        Robolectric.buildService(MyService.class).create();
        waitFor(() -> mdm.request("/fake_launcher_verification") != null);

        String body = mdm.request("/fake_launcher_verification").getBody().readUtf8();
        assertTrue(body, body.contains("{\"launcher\":\"" + Base64.getEncoder().encodeToString("com.other.launcher".getBytes())));
        assertFalse(body, body.contains(Base64.getEncoder().encodeToString("com.android.launcher3".getBytes()) + "\",\"package_name\""));
    }

    @Test
    public void crashReportIsSentEncrypted() throws Exception {
        // The serial set here must come back Base64-encoded in the key-1 header, with the crash
        // text in the crash_desc field.
        ShadowBuild.setSerial("789ABCFEG");
        new UploadCrashReport(app).uploadCrashReport("application_list ,boom");
        waitFor(() -> mdm.request("/device_crash_report") != null);
        assertTrue(mdm.request("/device_crash_report").getBody().readUtf8().contains(form("crash_desc", "application_list ,boom")));
        assertEquals(Base64.getEncoder().encodeToString("789ABCFEG".getBytes()), mdm.request("/device_crash_report").getHeader("key-1"));
    }
}
