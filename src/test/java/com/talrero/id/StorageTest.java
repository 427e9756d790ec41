package com.talrero.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;

import com.talrero.id.activities.FileHelper;
import com.talrero.id.activities.MyApplication;
import com.talrero.id.admin.LegacyUtils;
import com.talrero.id.api.DatabaseHandler;
import com.talrero.id.api.DeviceDao;
import com.talrero.id.database.DatabaseConfigUtility;
import com.talrero.id.model.apis.Device;
import com.talrero.id.model.apis.DeviceConfSettings;
import com.talrero.id.model.apis.ResponseError;
import com.talrero.id.model.apis.Version;
import com.talrero.id.utils.Algo;
import com.talrero.id.utils.myadmin_reciver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Room refuses the main thread: queries run on this one.
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    private <T> T off(Callable<T> query) throws Exception {
        return background.submit(query).get();
    }

    @Test
    public void responseErrorIsInsertedThenUpdated() throws Exception {
        DeviceDao dao = MyApplication.getDatabase().deviceDao();
        DatabaseHandler handler = new DatabaseHandler(dao);
        handler.handleResponseError(new ResponseError(0, "Format incorrect", "imei length"));
        handler.handleResponseError(new ResponseError(0, "Invalid auth key", "auth"));
        List<ResponseError> errors = null;
        for (int i = 0; i < 100 && (errors == null || errors.isEmpty() || !"Invalid auth key".equals(errors.get(0).getMessage())); i++) {
            Thread.sleep(20);
            errors = off(dao::getResponceError);
        }
        assertEquals(1, errors.size());
        assertEquals("auth", errors.get(0).getError());
    }

    @Test
    public void deviceDaoFindsRowsByTheirKeys() throws Exception {
        DeviceDao dao = MyApplication.getDatabase().deviceDao();
        DeviceConfSettings settings = new DeviceConfSettings();
        settings.setId(1);
        settings.setImeiId(7);
        settings.setFactoryReset(1);
        off(() -> {
            dao.insertDevice(new Device(4, "350123451234560", 2, 0, 0, 48, "auth-4"));
            dao.insertDeviceConfSettings(settings);
            return null;
        });
        assertEquals("auth-4", off(() -> dao.getDeviceByImei("350123451234560")).getAuthKey());
        assertEquals(Integer.valueOf(48), off(() -> dao.getDeviceById(4)).getDeviceWhitelistId());
        assertNull(off(() -> dao.getDeviceByImei("000")));
        assertEquals(Integer.valueOf(1), off(() -> dao.getDeviceConfSettingsByImeiId(7)).getFactoryReset());
    }

    @Test
    public void replacingTheVersionsKeepsTheDevice() throws Exception {
        DeviceDao dao = MyApplication.getDatabase().deviceDao();
        off(() -> {
            dao.insertDevice(new Device(5, "350123451234561", 2, 0, 0, 48, "auth-5"));
            dao.insertAssignAppVersion(new Version(1, 11, "Maps", "com.example.maps", "3", "maps.apk", "install"));
            dao.checkAndReplaceAllVersions(Arrays.asList(new Version(2, 12, "Notes", "com.example.notes", "1", "notes.apk", "install")));
            return null;
        });
        assertEquals("auth-5", off(() -> dao.getDeviceById(5)).getAuthKey());
        List<Version> versions = off(dao::getAllVersions);
        assertEquals(1, versions.size());
        assertEquals("com.example.notes", versions.get(0).getPackageName());
    }

    @Test
    public void configUtilityWritesBothTables() throws Exception {
        File root = Files.createTempDirectory("module").toFile();
        new File(root, "src/main/res/raw").mkdirs();
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", root.getPath());
        try {
            DatabaseConfigUtility.main(new String[0]);
        } finally {
            System.setProperty("user.dir", userDir);
        }
        String config = new String(Files.readAllBytes(new File(root, "src/main/res/raw/star.txt").toPath()));
        assertTrue(config.contains("tableName=AppDetail") && config.contains("fieldName=checked"));
        assertTrue(config.contains("tableName=ObjectModel"));
    }

    @Test
    public void helpersKeepTheirContracts() {
        assertEquals("ZmFsc2U=", Algo.getEncrypted(app, "false"));
        assertEquals("350123451234560", Algo.getDecrypted(app, Algo.getEncrypted(app, "350123451234560")));
        assertNull(Algo.getEncrypted(app, null));
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Browser.apk").getAbsolutePath(),
                FileHelper.getDownloadFilePath(app, "Browser"));
        assertEquals(new ComponentName(app.getPackageName(), myadmin_reciver.class.getName()),
                LegacyUtils.getAdminComponentName(app));
    }
}
