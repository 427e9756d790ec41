package com.talrero.id;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrero.id.activities.newUI.HomeActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

/**
 * Starts the app in Robolectric, its host, against the MDM stand-in of stubs/server (see README):
 * the host boots the device twice (the first start registers, the second runs the OTA), starts what
 * the app asks for, lets the calls come back and prints what the home screen shows.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunApp.InstallingSession.class)
public class RunApp {
    static {
        // The host is Android: Retrofit then calls back on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PRIVILEGED_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("350123451234560");
        ShadowBuild.setSerial("789ABCFEG");
        addActivity("com.android.launcher3", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        PackageInfo oldLauncher = new PackageInfo();
        oldLauncher.packageName = "com.example.oldlauncher";
        oldLauncher.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(oldLauncher);
        addActivity("com.example.oldlauncher", Intent.CATEGORY_LAUNCHER);

        for (int boot = 1; boot <= 2; boot++) {
            System.out.println("==== boot " + boot);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class, shadowOf(app).getNextStartedActivity()).setup().get();
            for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
            }
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            settle();
            printScreen(home);
        }
    }

    /**
     * The host's install session, as on a device: a commit adds the package that the written
     * archive's manifest entry names, with a launcher activity, before the status is delivered.
     */
    @Implements(PackageInstaller.Session.class)
    public static class InstallingSession extends ShadowPackageInstaller.ShadowSession {
        private final ByteArrayOutputStream written = new ByteArrayOutputStream();

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
            return new FilterOutputStream(super.openWrite(name, offsetBytes, lengthBytes)) {
                @Override
                public void write(int b) throws IOException {
                    written.write(b);
                    out.write(b);
                }
            };
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(written.toByteArray()))) {
                while (zip.getNextEntry() != null) {
                    Matcher manifest = Pattern.compile("package=\"([^\"]+)\" versionCode=\"(\\d+)\"")
                            .matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    if (manifest.find()) {
                        PackageInfo info = new PackageInfo();
                        info.packageName = manifest.group(1);
                        info.versionCode = Integer.parseInt(manifest.group(2));
                        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
                        addActivity(info.packageName, Intent.CATEGORY_LAUNCHER);
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            super.commit(statusReceiver);
        }
    }

    private static void addActivity(String pkg, String... categories) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        for (String category : categories) {
            filter.addCategory(category);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private void printScreen(HomeActivityNew home) throws Exception {
        GridView grid = home.findViewById(R.id.grid_home);
        StringBuilder cells = new StringBuilder();
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            cells.append(" [").append(text(grid.getAdapter().getView(position, null, grid), R.id.tv_name)).append(']');
        }
        System.out.println("grid:" + cells);
        System.out.println("OTA panel: " + (home.findViewById(R.id.ota_panel).isShown() ? "shown" : "hidden")
                + ", app '" + text(home.getWindow().getDecorView(), R.id.tv_ota_app_name)
                + "', version '" + text(home.getWindow().getDecorView(), R.id.tv_ota_app_version) + "'");
        Field toastText = ShadowToast.class.getDeclaredField("text");
        toastText.setAccessible(true);
        for (Toast toast : shadowOf(app).getShownToasts()) {
            System.out.println("toast: " + toastText.get(Shadow.extract(toast)));
        }
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
