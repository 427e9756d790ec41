/*
 * Robolectric tests for the two OTA flows, the legacy form-based OTAServicesNew and the JSON-based
 * RunServices, and for DownloadUtil. Each test seeds the stored registration or device, answers
 * the server paths the flow will call, starts the flow by constructing it, and waits on requests,
 * installer sessions or uninstall receivers. Installs show up as PackageInstaller sessions and
 * removals as uninstall status receivers recorded by the shadow installer. process collects every
 * onProcess flag so a test can see a run end.
 */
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

import com.talrero.id.activities.FileHelper;
import com.talrero.id.activities.MyApplication;
import com.talrero.id.activities.RunServices;
import com.talrero.id.activities.newUI.OTAServicesNew;
import com.talrero.id.model.apis.Device;
import com.talrero.id.model.apis.RegisterDeviceRequestModel;
import com.talrero.id.newDownloader.DownloadListener;
import com.talrero.id.newDownloader.DownloadUtil;
import com.talrero.id.newDownloader.InputParameter;
import com.talrero.id.newDownloader.InputParameterNew;
import com.talrero.id.utils.SharedPrefrenceStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    @Rule
    public final MdmServerRule mdm = new MdmServerRule();
    private Activity activity;
    private PackageInstaller installer;

    /**
     * Every onProcess flag in call order; the tests below treat false as the end of a run.
     */
    private final List<Boolean> process = new ArrayList<>();

    @Before
    public void setUp() {
        // A bare Activity serves as the Context for both flows and as the activity whose started
        // intents are inspected.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        installer = activity.getPackageManager().getPackageInstaller();
        // com.example.old at version 2 is installed in every test, so lists naming it exercise
        // removal and downgrade.
        installLauncherApp("com.example.old", 2);
        // Shared download body for the Maps APK; a test that needs a failing download replaces it.
        mdm.answer("/apk/maps.apk", 200, "APK");
    }

    /**
     * Installs the package and gives it a MAIN/LAUNCHER activity, so it appears as a launchable
     * app and not only as an installed package.
     */
    private void installLauncherApp(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Standard padded Base64, the encoding every legacy field uses; form bodies then escape '=' as
     * %3D.
     */
    private static String b64(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes());
    }

    /**
     * Stores the values under the keys the registration test later finds filled. Tests that skip
     * this start with no API key and register through /create_device first.
     */
    private void register() {
        SharedPrefrenceStorage.INSTANCE.setImeiId("app_id", "aWQ=", activity);
        SharedPrefrenceStorage.INSTANCE.setWlId("app_wl", "d2w=", activity);
        SharedPrefrenceStorage.INSTANCE.setApikeyAuth("app_key", "a2V5", activity);
    }

    /**
     * One legacy list entry with every value Base64-encoded, under the key spelled pakage_name. In
     * these tests, entries with status "1" are installed and the one with "2" is uninstalled.
     */
    private String legacyApp(String uniqueId, String name, String pkg, String version, String url, String status) {
        return "{\"unique_id\":\"" + b64(uniqueId) + "\",\"name\":\"" + b64(name) + "\",\"pakage_name\":\"" + b64(pkg)
                + "\",\"version\":\"" + b64(version) + "\",\"url\":\"" + b64(url) + "\",\"status\":\"" + b64(status) + "\"}";
    }

    /**
     * Constructing the service starts the run; only onProcess is recorded and the other callbacks
     * are ignored.
     */
    private OTAServicesNew startOta() {
        return new OTAServicesNew(activity) {
            protected void onProcess(boolean isProcess) {
                process.add(isProcess);
            }
            protected void onDownloadProgress(int progress, boolean isProcess) { }
            protected void onStartDownloadAppName(String appName) { }
            protected void onStartDownloadAppVersion(String appVersion) { }
            protected void onDownloadComplete(File file_download) { }
            protected void onFinished(boolean isFinish) { }
        };
    }

    @Test
    public void unregisteredDeviceRegistersAndKeepsItsKeys() throws Exception {
        // A registration answer whose values must end up in preferences.
        mdm.answer("/create_device", 200, "{\"api_key\":\"a2V5\",\"imei_id\":\"aWQ=\",\"wl\":\"d2w=\",\"error\":false}");
        startOta();
        // The API key is awaited first, then the two identifiers are checked.
        waitFor(() -> "a2V5".equals(SharedPrefrenceStorage.INSTANCE.getApikeyAuth("app_key", activity)));
        assertEquals("aWQ=", SharedPrefrenceStorage.INSTANCE.getImeiId("app_id", activity));
        assertEquals("d2w=", SharedPrefrenceStorage.INSTANCE.getWlId("app_wl", activity));
        // The request must send the device model as key_2, Base64-encoded and form-escaped.
        assertTrue(mdm.request("/create_device").getBody().readUtf8().contains("key_2=" + b64(android.os.Build.MODEL).replace("=", "%3D")));
    }

    @Test
    public void registeredDeviceInstallsItsAppsAndUninstallsTheDeleted() throws Exception {
        register();
        mdm.answer("/apk/notes.apk", 200, "APK");
        // Maps and Notes are to be installed; Old, already present at version 2 with an empty URL
        // and status 2, is to be removed.
        mdm.answer("/application_list", 200, "[" + legacyApp("u1", "Maps", "com.example.maps", "3", "http://127.0.0.1:18085/apk/maps.apk", "1")
                + "," + legacyApp("u3", "Notes", "com.example.notes", "1", "http://127.0.0.1:18085/apk/notes.apk", "1")
                + "," + legacyApp("u2", "Old", "com.example.old", "2", "", "2") + "]");
        startOta();
        // The host's package installer finishes each committed session with success.
        waitFor(() -> mdm.request("/apps_installed_status") != null
                && mdm.requests.stream().filter(request -> request.getPath().equals("/api_status")).count() == 2);
        List<String> statuses = mdm.requests.stream().filter(request -> request.getPath().equals("/api_status"))
                .map(request -> request.getBody().readUtf8()).collect(Collectors.toList());
        // One api_status per installed app in list order, Maps then Notes; the removed app posts
        // none.
        assertEquals(Arrays.asList("unique_id=" + b64("u1").replace("=", "%3D") + "&status=" + b64("1").replace("=", "%3D"),
                "unique_id=" + b64("u3").replace("=", "%3D") + "&status=" + b64("1").replace("=", "%3D")), statuses);
        // The list request carries the stored wl value, and each APK download carries the stored
        // API key.
        assertEquals("d2w=", mdm.request("/application_list").getHeader("wl"));
        assertEquals("a2V5", mdm.request("/apk/maps.apk").getHeader("authorization"));
        // Two sessions for the two installs, and an uninstall request for com.example.old.
        assertEquals(2, installer.getAllSessions().size());
        assertNotNull(shadowOf(installer).getLastUninstalledStatusReceiver("com.example.old"));
    }

    @Test
    public void blankAssignmentFallsBackToTheDefaultList() throws Exception {
        register();
        // An entry with an empty package name makes the flow ask for the default list instead.
        mdm.answer("/application_list", 200, "[{\"pakage_name\":\"\"}]");
        startOta();
        waitFor(() -> mdm.request("/default_application_list") != null);
    }

    @Test
    public void failedListIsReportedAsACrashTenSecondsLater() throws Exception {
        register();
        // A 500 answer; the crash report comes only after ten seconds of main-looper time.
        mdm.answer("/application_list", 500, "");
        startOta();
        waitFor(() -> mdm.request("/application_list") != null);
        // Advances the paused main looper's clock by ten seconds, so the delayed report is posted
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> mdm.request("/device_crash_report") != null);
        // The description is the endpoint name, " ,", and the HTTP status line, giving
        // "application_list ,500 Internal Server Error".
        assertTrue(mdm.request("/device_crash_report").getBody().readUtf8()
                .contains("crash_desc=" + b64("application_list ,500 Internal Server Error").replace("=", "%3D")));
    }

    @Test
    public void failedRegistrationIsReportedAsACrash() throws Exception {
        // An unparseable registration answer must produce a crash report.
        mdm.answer("/create_device", 200, "not json");
        startOta();
        waitFor(() -> mdm.request("/device_crash_report") != null);
        String body = mdm.request("/device_crash_report").getBody().readUtf8();
        // Pulls the crash_desc value out of the form body, undoes the percent escapes, then
        // decodes the Base64 so its prefix can be compared.
        String crashDesc = URLDecoder.decode(body.replaceAll(".*crash_desc=([^&]*).*", "$1"), "UTF-8");
        assertTrue(new String(Base64.getDecoder().decode(crashDesc)).startsWith("create_device ,"));
    }

    @Test
    public void failedListFetchEndsTheProcess() throws Exception {
        register();
        // A 200 answer that is not JSON must still end the run with onProcess(false).
        mdm.answer("/application_list", 200, "not json");
        startOta();
        waitFor(() -> process.contains(false));
    }

    @Test
    public void truncatedDownloadIsNotInstalled() throws Exception {
        register();
        mdm.answer("/application_list", 200, "[" + legacyApp("u1", "Maps", "com.example.maps", "3", "http://127.0.0.1:18085/apk/maps.apk", "1") + "]");
        // 4096 zero bytes with a disconnect partway through the body, so the download never
        // completes.
        mdm.answer("/apk/maps.apk", new MockResponse().setBody(new Buffer().write(new byte[4096]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        startOta();
        waitFor(() -> mdm.request("/apps_installed_status") != null);
        // The flow still posts its final status but opens no install session for the broken file.
        assertEquals(0, installer.getAllSessions().size());
    }

    @Test
    public void downgradeIsInstalledOnceTheNewerVersionIsUninstalled() throws Exception {
        register();
        // Version 1 of com.example.old while version 2 is installed, which is a downgrade.
        mdm.answer("/application_list", 200, "[" + legacyApp("u4", "Old", "com.example.old", "1", "http://127.0.0.1:18085/apk/maps.apk", "1") + "]");
        startOta();
        // The flow first asks to uninstall the newer version and opens no session until that
        // result arrives.
        waitFor(() -> shadowOf(installer).getLastUninstalledStatusReceiver("com.example.old") != null);
        assertEquals(0, installer.getAllSessions().size());
        // Delivering the uninstall result, here with no extras, lets the queued install start.
        shadowOf(installer).getLastUninstalledStatusReceiver("com.example.old").sendIntent(activity, 0, null, null, null);
        waitFor(() -> installer.getAllSessions().size() == 1);
    }

    /**
     * The host's package installer, failing to write a session as on a full disk.
     */
    @Implements(PackageInstaller.Session.class)
    public static class FailingSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Replaces Robolectric's session shadow so every write fails before any APK bytes are
         * taken.
         */
        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
            throw new IOException("No space left on device");
        }
    }

    @Test
    @Config(shadows = FailingSession.class)
    public void failedSessionHandsEachAppToTheSystemInstaller() throws Exception {
        register();
        // Makes canRequestPackageInstalls() return true for the app in this test.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        mdm.answer("/apk/notes.apk", 200, "APK");
        mdm.answer("/application_list", 200, "[" + legacyApp("u1", "Maps", "com.example.maps", "3", "http://127.0.0.1:18085/apk/maps.apk", "1")
                + "," + legacyApp("u3", "Notes", "com.example.notes", "1", "http://127.0.0.1:18085/apk/notes.apk", "1") + "]");
        startOta();
        // With every session failing, each downloaded APK must be handed to an installer activity,
        // identified by its file under downloads.
        waitFor(() -> mdm.request("/apps_installed_status") != null);
        // The host hands out the latest started activity first.
        assertEquals(Arrays.asList("/downloads/Notes.apk", "/downloads/Maps.apk"), Arrays.asList(
                shadowOf(activity).getNextStartedActivity().getData().getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath()));
    }

    @Test
    public void toastCanBeShownAgain() {
        OTAServicesNew ota = startOta();
        // Showing the same text twice must still leave it as the latest toast.
        ota.showToast(activity, "Installing");
        ota.showToast(activity, "Installing");
        assertEquals("Installing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachDownloadReportsOnlyToItsOwnListener() throws Exception {
        // Both downloadFileNew calls use this answer; the middle download uses the Maps answer
        // from setUp.
        mdm.answer("/devices-apis/download_apk", 200, "APK");
        RegisterDeviceRequestModel request = new RegisterDeviceRequestModel("", "", "", "48", "maps.apk", "");
        File[] files = new File[3];
        // late[i] turns true if listener i hears progress after its own onFinish, which would mean
        // another download's events reached it.
        boolean[] late = new boolean[3];
        DownloadUtil downloads = DownloadUtil.getInstance();
        // DownloadUtil is a singleton, so the three downloads share one instance.
        downloads.initConfig(new OkHttpClient.Builder());
        try {
            downloads.downloadFileNew(new InputParameterNew.Builder(BuildConfig.APP_URL_NEW, BuildConfig.DOWNLOAD_URL,
                    FileHelper.getDownloadFilePath(activity, "A"), "auth", request).build(), listener(0, files, late));
            waitFor(() -> files[0] != null);
            downloads.downloadFile(new InputParameter.Builder(BuildConfig.APP_URL, "http://127.0.0.1:18085/apk/maps.apk",
                    FileHelper.getDownloadFilePath(activity, "B"), "id", "key", "k1", "k2", "k3").build(), listener(1, files, late));
            waitFor(() -> files[1] != null);
            downloads.downloadFileNew(new InputParameterNew.Builder(BuildConfig.APP_URL_NEW, BuildConfig.DOWNLOAD_URL,
                    FileHelper.getDownloadFilePath(activity, "C"), "auth", request).build(), listener(2, files, late));
            waitFor(() -> files[2] != null);
        } finally {
            // Runs even when a wait throws, so the singleton is configured again for later tests.
            downloads.initConfig(null);
        }
        assertTrue(Arrays.toString(late), !late[0] && !late[1] && !late[2]);
    }

    /**
     * Traced: progress before finish leaves late false; once files[index] is set, any further
     * progress sets it true and |= keeps it true.
     */
    private static DownloadListener listener(int index, File[] files, boolean[] late) {
        return new DownloadListener() {
            public void onFinish(File file) {
                files[index] = file;
            }
            public void onProgress(int progress, long downloadedLengthKb, long totalLengthKb) {
                late[index] |= files[index] != null;
            }
            public void onFailed(String errMsg) { }
        };
    }

    /**
     * Inserts on its own thread and joins it, so the row is stored before the test goes on and the
     * insert stays off the test thread.
     */
    private Device storeDevice() throws InterruptedException {
        Device device = new Device(4, "350123451234560", 1, 0, 0, 48, "auth-4");
        Thread insert = new Thread(() -> MyApplication.getDatabase().deviceDao().insertDevice(device));
        insert.start();
        insert.join();
        return device;
    }

    /**
     * application_id is 10 + id, so id 1 gives 11, and apk_path is the name plus .apk, as in
     * Maps.apk; the asserts below rely on both.
     */
    private static String version(int id, String name, String pkg, String versionCode, String status) {
        return "{\"id\":" + id + ",\"application_id\":" + (10 + id) + ",\"name\":\"" + name + "\",\"package_name\":\"" + pkg
                + "\",\"version_code\":\"" + versionCode + "\",\"apk_path\":\"" + name + ".apk\",\"device_status_install_delete\":\"" + status + "\"}";
    }

    /**
     * Constructing RunServices starts the run for the device; only onProcess is recorded.
     */
    private void runServices(Device device) {
        new RunServices(activity, device) {
            protected void onStartDownloadAppName(String strName) { }
            protected void onStartDownloadAppVersion(String strName) { }
            protected void onDownloadProgress(int progress, boolean isClear) { }
            protected void onDownloadComplete(File file) { }
            protected void onFinished(boolean isFailed) { }
            protected void onProcess(boolean isOnProcess) {
                process.add(isOnProcess);
            }
        };
    }

    /**
     * Delivers an uninstall result with the given PackageInstaller status to the receiver recorded
     * for pkg.
     */
    private void uninstalled(String pkg, int status) throws Exception {
        shadowOf(installer).getLastUninstalledStatusReceiver(pkg)
                .sendIntent(activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
    }

    @Test
    public void runServicesWaitsForEachUninstallAndReportsOnlyADoneDeletion() throws Exception {
        // com.example.gone is installed so it can be deleted; com.example.old at version 2 must be
        // uninstalled before its version 1 goes in.
        installLauncherApp("com.example.gone", 1);
        Device device = storeDevice();
        mdm.answer("/devices-apis/get_application_list", 200, "{\"versions\":[" + version(1, "Old", "com.example.old", "1", "install")
                + "," + version(2, "Gone", "com.example.gone", "1", "delete") + "]}");
        mdm.answer("/devices-apis/download_apk", 200, "APK");
        runServices(device);
        waitFor(() -> shadowOf(installer).getLastUninstalledStatusReceiver("com.example.old") != null);
        // No session is opened before the first uninstall reports back.
        assertEquals(0, installer.getAllSessions().size());
        uninstalled("com.example.old", PackageInstaller.STATUS_SUCCESS);
        // After that success, the install proceeds, the deletion of com.example.gone is requested
        // and one OTA status is posted.
        waitFor(() -> shadowOf(installer).getLastUninstalledStatusReceiver("com.example.gone") != null
                && mdm.request("/devices-apis/update_device_ota_status") != null);
        assertEquals(1, installer.getAllSessions().size());
        // The deletion then fails.
        uninstalled("com.example.gone", PackageInstaller.STATUS_FAILURE);
        // Earlier flags are dropped, so the wait sees only the end of this run.
        process.clear();
        waitFor(() -> process.contains(false));
        // A short pause lets any late request arrive before counting; the failed deletion must not
        // post a second status.
        Thread.sleep(500);
        assertEquals(1, mdm.requests.stream().filter(request -> request.getPath().equals("/devices-apis/update_device_ota_status")).count());
    }

    @Test
    public void runServicesInstallsTheStoredDevicesAppsAndReportsTheStatus() throws Exception {
        Device device = storeDevice();
        // One app to install; the list request must carry auth-4 as auth_key and whitelist_id 48,
        // both given to the stored device.
        mdm.answer("/devices-apis/get_application_list", 200, "{\"versions\":[" + version(1, "Maps", "com.example.maps", "3", "install") + "]}");
        mdm.answer("/devices-apis/download_apk", 200, "APK");
        runServices(device);
        waitFor(() -> mdm.request("/devices-apis/update_device_ota_status") != null);
        // One session for the single install.
        assertEquals(1, installer.getAllSessions().size());
        assertEquals("auth-4", mdm.request("/devices-apis/get_application_list").getHeader("auth_key"));
        assertTrue(mdm.request("/devices-apis/get_application_list").getBody().readUtf8().contains("\"whitelist_id\":\"48\""));
        assertEquals("Maps.apk", mdm.request("/devices-apis/download_apk").getHeader("apk_path"));
        // The status lists the app with application_id 11, version 3 and the install state from
        // the list.
        assertTrue(mdm.request("/devices-apis/update_device_ota_status").getBody().readUtf8()
                .contains("{\"application_id\":11,\"version_code\":\"3\",\"device_status_install_delete\":\"install\"}"));
    }
}
