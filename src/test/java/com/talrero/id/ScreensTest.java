package com.talrero.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrero.id.activities.InfoActivity;
import com.talrero.id.activities.SettingActivities;
import com.talrero.id.activities.SettingActivity;
import com.talrero.id.activities.newUI.HomeActivityNew;
import com.talrero.id.database.DatabaseHelper;
import com.talrero.id.model.AppDetail;
import com.talrero.id.receivers.NetworkStateReceiver;
import com.talrero.id.utils.MockLocationService;
import com.talrero.id.utils.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final MdmServerRule mdm = new MdmServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PRIVILEGED_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("350123451234560");
        ShadowBuild.setSerial("789ABCFEG");
        DatabaseHelper.getInstance(app).getAppDetailsRuntimeExceptionDao().delete(
                DatabaseHelper.getInstance(app).getAppDetailsRuntimeExceptionDao().queryForAll());
    }

    private void addApp(String label, String pkg, boolean checked) {
        DatabaseHelper.getInstance(app).getAppDetailsRuntimeExceptionDao().create(new AppDetail(label, pkg, "1.0", "", checked));
    }

    @Test
    public void homeShowsSettingFirstThenCheckedAppsAndOpensSettings() {
        addApp("Maps", "com.example.maps", true);
        addApp("Hidden", "com.example.hidden", false);
        Activity home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();

        GridView grid = home.findViewById(R.id.grid_home);
        assertEquals("Setting", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
        assertEquals("Maps", text(grid.getAdapter().getView(1, null, grid), R.id.tv_name));
        assertEquals("", text(grid.getAdapter().getView(2, null, grid), R.id.tv_name));
        grid.performItemClick(null, 0, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoShowsTheDeviceAndOnlyCheckedApps() {
        addApp("Maps", "com.example.maps", true);
        addApp("Hidden", "com.example.hidden", false);
        addApp("Mail", "com.example.mail", true);
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.versionCode = 7;
        shadowOf(app.getPackageManager()).installPackage(mail);
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), text(info.findViewById(android.R.id.content), R.id.tv_mdm_version));
        assertEquals("350123451234560", text(info.findViewById(android.R.id.content), R.id.tv_imei));
        assertEquals("789ABCFEG", text(info.findViewById(android.R.id.content), R.id.tv_serial));
        assertEquals(Utility.getMacAddr(), text(info.findViewById(android.R.id.content), R.id.tv_mac));
        ListView list = info.findViewById(R.id.lvMainFrag);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mail", text(row, R.id.tv_appName));
        assertEquals("Version Name : 1.0", text(row, R.id.tv_appVer_name));
        assertEquals("Version Code : 7", text(row, R.id.tv_appVer_code));
    }

    @Test
    public void settingShowsTheDeviceAndOpensWifiSettings() {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setAddress("00:11:22:33:44:55");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals("00:11:22:33:44:55", text(setting.findViewById(android.R.id.content), R.id.bt_mac));
        assertEquals("789ABCFEG", text(setting.findViewById(android.R.id.content), R.id.d_serial));
        assertEquals(Build.MODEL, text(setting.findViewById(android.R.id.content), R.id.d_model));
        ListView list = setting.findViewById(R.id.list);
        assertEquals("WiFi", text(list.getAdapter().getView(0, null, list), R.id.txt));
        assertEquals("Date & Time", text(list.getAdapter().getView(1, null, list), R.id.txt));
        list.performItemClick(null, 0, 0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
    }

    @Test
    public void settingActivitiesOpens() {
        Activity activity = Robolectric.buildActivity(SettingActivities.class).setup().get();
        assertTrue(activity.findViewById(android.R.id.content) != null && !activity.isFinishing());
    }

    @Test
    public void bootCompletedStartsHome() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivityNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imeiRequestIsAnsweredWithImeiAndSerial() {
        List<Intent> answers = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter("com.service.scanner.ACTION_SEND_IMEI_SERIAL"));
        app.sendBroadcast(new Intent("com.talrero.hblmdm.ACTION_FETCH_IMEI_SERIAL"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals("350123451234560", answers.get(0).getStringExtra("imei"));
        assertEquals("789ABCFEG", answers.get(0).getStringExtra("serial"));
    }

    @Test
    public void networkChangeTellsListeners() {
        List<Boolean> told = new ArrayList<>();
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        receiver.addListener(new NetworkStateReceiver.NetworkStateReceiverListener() {
            @Override
            public void networkAvailable() {
                told.add(true);
            }

            @Override
            public void networkUnavailable() {
                told.add(false);
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", "x"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(List.of(true, false), told);
    }

    @Test
    public void mockLocationServiceStarts() {
        assertTrue(Robolectric.buildService(MockLocationService.class).create().get() != null);
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
