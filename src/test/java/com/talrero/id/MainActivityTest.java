/*
 * Robolectric tests for MainActivity's server calls against MdmServerRule. Each test answers a
 * devices-apis path, calls the activity method, waits for the toast or log line that follows, then
 * checks what was sent. Answers are keyed by path and a newer answer replaces the older one, so
 * one test can walk several error responses in turn.
 */
package com.talrero.id;

import static com.talrero.id.MdmServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrero.id.activities.FileHelper;
import com.talrero.id.activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Toast text shown after a call whose answer is accepted.
     */
    private static final String SUCCESS = "Data retrieved successfully";

    @Rule
    public final MdmServerRule mdm = new MdmServerRule();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Set before the activity is built because setup() already starts the Browser APK
        // download.
        mdm.answer("/devices-apis/download_apk", 200, "APK-BYTES");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startDownloadsTheBrowserApk() throws Exception {
        // Where the Browser download must land.
        File apk = new File(FileHelper.getDownloadFilePath(activity, "Browser"));
        // Completion shows only in the log, so the test waits for that line before reading the
        // file.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Downloading: Complete")));
        assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath())));
        RecordedRequest request = mdm.request("/devices-apis/download_apk");
        // Both headers must carry the fixed auth key and APK path that the activity sends.
        assertEquals("YOUR_AUTH_TOKEN", request.getHeader("auth_key"));
        assertEquals("Browser_1720694882369", request.getHeader("apk_path"));
    }

    @Test
    public void registerDeviceToastsSuccess() throws Exception {
        // A success answer; the request body must also carry the expected encoded imei field.
        mdm.answer("/devices-apis/create_device", 200, "{\"success\":true,\"message\":\"created\",\"device\":{\"id\":4,\"IMEI1\":\"350123451234560\"}}");
        activity.RegisterDevice();
        waitFor(() -> SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mdm.request("/devices-apis/create_device").getBody().readUtf8().contains("\"imei\":\"MzUwMTIzNDUxMjM0NTYw\""));
    }

    @Test
    public void errorAnswersToastTheirMessage() throws Exception {
        // An IMEI length error is mapped to its own message.
        mdm.answer("/devices-apis/create_device", 400, "{\"message\":\"Format incorrect\",\"error\":\"\\\"imei\\\" length must be 15 characters long\"}");
        activity.RegisterDevice();
        waitFor(() -> "IMEI format is incorrect. Please ensure it is 15 characters long.".equals(ShadowToast.getTextOfLatestToast()));

        // Any other validation error falls back to "Unknown error: " plus the server's message.
        mdm.answer("/devices-apis/create_device", 400, "{\"message\":\"Format incorrect\",\"error\":\"\\\"model_no\\\" is required\"}");
        activity.RegisterDevice();
        waitFor(() -> "Unknown error: Format incorrect".equals(ShadowToast.getTextOfLatestToast()));

        // A 401 with a message is shown as "Error: " plus that message.
        mdm.answer("/devices-apis/get_device_setting", 401, "{\"message\":\"Invalid auth key\"}");
        activity.GetDeviceSettings();
        waitFor(() -> "Error: Invalid auth key".equals(ShadowToast.getTextOfLatestToast()));

        // With an empty 401 body, the toast reports a parse error instead.
        mdm.answer("/devices-apis/device_info", 401, "");
        activity.PostDeviceInfo();
        waitFor(() -> "Error parsing response.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postDeviceInfoSendsTheDeviceAndToasts() throws Exception {
        // The request must carry the same fixed auth key as downloads and a battery_strength of
        // "100".
        mdm.answer("/devices-apis/device_info", 200, "{\"device\":{\"id\":4,\"is_geofence\":0,\"is_geofence_blocked\":0}}");
        activity.PostDeviceInfo();
        waitFor(() -> SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest request = mdm.request("/devices-apis/device_info");
        assertEquals("YOUR_AUTH_TOKEN", request.getHeader("auth_key"));
        assertTrue(request.getBody().readUtf8().contains("\"battery_strength\":\"100\""));
    }

    @Test
    public void getDeviceSettingsAsksForTheDeviceAndToasts() throws Exception {
        mdm.answer("/devices-apis/get_device_setting", 200, "{\"settings\":{\"id\":1,\"factory_reset\":0}}");
        activity.GetDeviceSettings();
        waitFor(() -> SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mdm.request("/devices-apis/get_device_setting").getBody().readUtf8().contains("\"imei_id\":\"3\""));
    }

    @Test
    public void factoryResetReportsAndToasts() throws Exception {
        mdm.answer("/devices-apis/factory_reset_update", 200, "{\"success\":true,\"device_settings\":{\"id\":1,\"factory_reset\":1}}");
        activity.FactoryRest();
        waitFor(() -> SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mdm.request("/devices-apis/factory_reset_update").getBody().readUtf8().contains("\"whitelist_id\":\"48\""));
    }

    @Test
    public void crashReportAndOtaStatusArePosted() throws Exception {
        // Neither path has an answer set, so each gets the default 200 with "{}"; the crash toast
        // follows that reply.
        activity.CrashReport();
        waitFor(() -> "Crash upload successfully".equals(ShadowToast.getTextOfLatestToast()));
        activity.UploadOtaStatusToServer();
        // The OTA status call has no toast to wait for, so the test waits for its request instead.
        waitFor(() -> mdm.request("/devices-apis/update_device_ota_status") != null);
        assertTrue(mdm.request("/devices-apis/crash_report").getBody().readUtf8().contains("\"serial_no\":\"Nzg5QUJDRkVH\""));
        assertTrue(mdm.request("/devices-apis/update_device_ota_status").getBody().readUtf8()
                .contains("\"applications\":[{\"application_id\":11,\"version_code\":\"170\",\"device_status_install_delete\":\"updated\"}]"));
    }
}
