package com.talrero.id;

import static com.talrero.id.MdmServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.talrero.id.activities.MyApplication;
import com.talrero.id.activities.RunServices;
import com.talrero.id.activities.newUI.OTAServicesNew;
import com.talrero.id.model.apis.Device;
import com.talrero.id.utils.SharedPrefrenceStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    @Rule
    public final MdmServerRule mdm = new MdmServerRule();
    private Activity activity;
    private PackageInstaller installer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        installer = activity.getPackageManager().getPackageInstaller();
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.old";
        old.versionCode = 2;
        shadowOf(activity.getPackageManager()).installPackage(old);
        ComponentName main = new ComponentName("com.example.old", "com.example.old.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        mdm.answer("/apk/maps.apk", 200, "APK");
    }

    private static String b64(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes());
    }

    private void register() {
        SharedPrefrenceStorage.INSTANCE.setImeiId("app_id", "aWQ=", activity);
        SharedPrefrenceStorage.INSTANCE.setWlId("app_wl", "d2w=", activity);
        SharedPrefrenceStorage.INSTANCE.setApikeyAuth("app_key", "a2V5", activity);
    }

    private String legacyApp(String uniqueId, String name, String pkg, String version, String url, String status) {
        return "{\"unique_id\":\"" + b64(uniqueId) + "\",\"name\":\"" + b64(name) + "\",\"pakage_name\":\"" + b64(pkg)
                + "\",\"version\":\"" + b64(version) + "\",\"url\":\"" + b64(url) + "\",\"status\":\"" + b64(status) + "\"}";
    }

    private OTAServicesNew startOta() {
        return new OTAServicesNew(activity) {
            protected void onProcess(boolean isProcess) { }
            protected void onDownloadProgress(int progress, boolean isProcess) { }
            protected void onStartDownloadAppName(String appName) { }
            protected void onStartDownloadAppVersion(String appVersion) { }
            protected void onDownloadComplete(File file_download) { }
            protected void onFinished(boolean isFinish) { }
        };
    }

    @Test
    public void unregisteredDeviceRegistersAndKeepsItsKeys() throws Exception {
        mdm.answer("/create_device", 200, "{\"api_key\":\"a2V5\",\"imei_id\":\"aWQ=\",\"wl\":\"d2w=\",\"error\":false}");
        startOta();
        waitFor(() -> "a2V5".equals(SharedPrefrenceStorage.INSTANCE.getApikeyAuth("app_key", activity)));
        assertEquals("aWQ=", SharedPrefrenceStorage.INSTANCE.getImeiId("app_id", activity));
        assertEquals("d2w=", SharedPrefrenceStorage.INSTANCE.getWlId("app_wl", activity));
        assertTrue(mdm.request("/create_device").getBody().readUtf8().contains("key_2=" + b64(android.os.Build.MODEL).replace("=", "%3D")));
    }

    @Test
    public void registeredDeviceInstallsItsAppsAndUninstallsTheDeleted() throws Exception {
        register();
        mdm.answer("/apk/notes.apk", 200, "APK");
        mdm.answer("/application_list", 200, "[" + legacyApp("u1", "Maps", "com.example.maps", "3", "http://127.0.0.1:18085/apk/maps.apk", "1")
                + "," + legacyApp("u3", "Notes", "com.example.notes", "1", "http://127.0.0.1:18085/apk/notes.apk", "1")
                + "," + legacyApp("u2", "Old", "com.example.old", "2", "", "2") + "]");
        startOta();
        // The host's package installer finishes each committed session with success.
        waitFor(() -> mdm.request("/apps_installed_status") != null
                && mdm.requests.stream().filter(request -> request.getPath().equals("/api_status")).count() == 2);
        List<String> statuses = mdm.requests.stream().filter(request -> request.getPath().equals("/api_status"))
                .map(request -> request.getBody().readUtf8()).collect(Collectors.toList());
        assertEquals(Arrays.asList("unique_id=" + b64("u1").replace("=", "%3D") + "&status=" + b64("1").replace("=", "%3D"),
                "unique_id=" + b64("u3").replace("=", "%3D") + "&status=" + b64("1").replace("=", "%3D")), statuses);
        assertEquals("d2w=", mdm.request("/application_list").getHeader("wl"));
        assertEquals("a2V5", mdm.request("/apk/maps.apk").getHeader("authorization"));
        assertEquals(2, installer.getAllSessions().size());
        assertNotNull(shadowOf(installer).getLastUninstalledStatusReceiver("com.example.old"));
    }

    @Test
    public void blankAssignmentFallsBackToTheDefaultList() throws Exception {
        register();
        mdm.answer("/application_list", 200, "[{\"pakage_name\":\"\"}]");
        startOta();
        waitFor(() -> mdm.request("/default_application_list") != null);
    }

    @Test
    public void failedListIsReportedAsACrashTenSecondsLater() throws Exception {
        register();
        mdm.answer("/application_list", 500, "");
        startOta();
        waitFor(() -> mdm.request("/application_list") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> mdm.request("/device_crash_report") != null);
        assertTrue(mdm.request("/device_crash_report").getBody().readUtf8()
                .contains("crash_desc=" + b64("application_list ,500 Internal Server Error").replace("=", "%3D")));
    }

    @Test
    public void runServicesInstallsTheStoredDevicesAppsAndReportsTheStatus() throws Exception {
        Device device = new Device(4, "350123451234560", 1, 0, 0, 48, "auth-4");
        Thread insert = new Thread(() -> MyApplication.getDatabase().deviceDao().insertDevice(device));
        insert.start();
        insert.join();
        mdm.answer("/devices-apis/get_application_list", 200, "{\"versions\":[{\"id\":1,\"application_id\":11,\"name\":\"Maps\","
                + "\"package_name\":\"com.example.maps\",\"version_code\":\"3\",\"apk_path\":\"maps.apk\",\"device_status_install_delete\":\"install\"}]}");
        mdm.answer("/devices-apis/download_apk", 200, "APK");
        new RunServices(activity, device) {
            protected void onStartDownloadAppName(String strName) { }
            protected void onStartDownloadAppVersion(String strName) { }
            protected void onDownloadProgress(int progress, boolean isClear) { }
            protected void onDownloadComplete(File file) { }
            protected void onFinished(boolean isFailed) { }
            protected void onProcess(boolean isOnProcess) { }
        };
        waitFor(() -> mdm.request("/devices-apis/update_device_ota_status") != null);
        assertEquals(1, installer.getAllSessions().size());
        assertEquals("auth-4", mdm.request("/devices-apis/get_application_list").getHeader("auth_key"));
        assertTrue(mdm.request("/devices-apis/get_application_list").getBody().readUtf8().contains("\"whitelist_id\":\"48\""));
        assertEquals("maps.apk", mdm.request("/devices-apis/download_apk").getHeader("apk_path"));
        assertTrue(mdm.request("/devices-apis/update_device_ota_status").getBody().readUtf8()
                .contains("{\"application_id\":11,\"version_code\":\"3\",\"device_status_install_delete\":\"install\"}"));
    }
}
