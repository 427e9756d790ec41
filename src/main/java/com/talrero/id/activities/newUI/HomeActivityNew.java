/*
 * Builds the home grid from the checked apps in the ORMLite table, with the Setting tile fixed at
 * cell 0, and launches an app's package when its tile is tapped. onCreate also registers the
 * battery receiver and starts two services. It then creates an OTAServicesNew at once, and a
 * RunServices once a background thread has read the stored Device from Room. Both updaters drive
 * the same OTA panel views through the show helpers, so whichever reports last decides what is
 * shown.
 */
package com.talrero.id.activities.newUI;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrero.id.R;
import com.talrero.id.activities.MyApplication;
import com.talrero.id.activities.RunServices;
import com.talrero.id.activities.SettingActivity;
import com.talrero.id.adapters.GridHomeAdapter;
import com.talrero.id.database.DatabaseHelper;
import com.talrero.id.model.AppDetail;
import com.talrero.id.model.apis.Device;
import com.talrero.id.receivers.BatteryInfoReceiver;
import com.talrero.id.utils.MockLocationService;
import com.talrero.id.utils.MyService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the Setting tile and the checked apps, and the OTA panel of the running update.
 * It sets the background parts going.
 */
public class HomeActivityNew extends Activity implements AdapterView.OnItemClickListener {

    GridHomeAdapter gridHomeAdapter;
    View otaPanel;
    TextView tvAppName, tvAppVersion;
    ProgressBar progressBar;
    /**
     * Final, so the receiver object registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    private final BatteryInfoReceiver batteryInfoReceiver = new BatteryInfoReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        otaPanel = findViewById(R.id.ota_panel);
        tvAppName = findViewById(R.id.tv_ota_app_name);
        tvAppVersion = findViewById(R.id.tv_ota_app_version);
        progressBar = findViewById(R.id.pb_ota);

        // Cell 0 is the Setting tile: the list keeps its place with null, the apps follow.
        List<AppDetail> apps = new ArrayList<>();
        apps.add(null);
        // If the query fails, the grid shows only the Setting tile.
        try {
            // Only rows whose checked column is true become tiles, in the order the query returns
            // them.
            apps.addAll(DatabaseHelper.getInstance(this).getAppDetailsRuntimeExceptionDao().queryForEq("checked", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridHomeAdapter = new GridHomeAdapter(apps, this);
        GridView gridView = findViewById(R.id.grid_home);
        gridView.setAdapter(gridHomeAdapter);
        gridView.setOnItemClickListener(this);

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
        // after it registers.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        startService(new Intent(this, MyService.class));
        startService(new Intent(this, MockLocationService.class));

        // The instance is not kept. Its callbacks feed the OTA panel, and the complete and
        // finished callbacks leave the panel as onProcess last set it.
        new OTAServicesNew(this) {
            @Override
            protected void onProcess(boolean isProcess) {
                showProcess(isProcess);
            }

            @Override
            protected void onDownloadProgress(int progress, boolean isProcess) {
                showProgress(progress);
            }

            @Override
            protected void onStartDownloadAppName(String appName) {
                showText(tvAppName, appName);
            }

            @Override
            protected void onStartDownloadAppVersion(String appVersion) {
                showText(tvAppVersion, appVersion);
            }

            @Override
            protected void onDownloadComplete(File file_download) {
            }

            @Override
            protected void onFinished(boolean isFinish) {
            }
        };

        // Room refuses queries on the main thread by default, so the Device is read here and
        // handed back to the UI thread.
        new Thread(() -> {
            List<Device> devices = MyApplication.getDatabase().deviceDao().getDeviceDetails();
            // When no row is stored, RunServices gets a null device.
            Device device = devices.isEmpty() ? null : devices.get(0);
            runOnUiThread(() -> startRunServices(device));
        }).start();
    }

    /**
     * Mirrors the OTAServicesNew callbacks onto the same panel; the flag passed with the progress
     * is ignored and only the percentage is shown.
     */
    private void startRunServices(Device device) {
        new RunServices(this, device) {
            @Override
            protected void onStartDownloadAppName(String strName) {
                showText(tvAppName, strName);
            }

            @Override
            protected void onStartDownloadAppVersion(String strName) {
                showText(tvAppVersion, strName);
            }

            @Override
            protected void onDownloadProgress(int progress, boolean isClear) {
                showProgress(progress);
            }

            @Override
            protected void onDownloadComplete(File file) {
            }

            @Override
            protected void onFinished(boolean isFailed) {
            }

            @Override
            protected void onProcess(boolean isOnProcess) {
                showProcess(isOnProcess);
            }
        };
    }

    // The download reports progress from its own thread: the views are set on the UI thread.
    private void showProcess(boolean isProcess) {
        runOnUiThread(() -> otaPanel.setVisibility(isProcess ? View.VISIBLE : View.GONE));
    }

    private void showProgress(int progress) {
        runOnUiThread(() -> progressBar.setProgress(progress));
    }

    private void showText(TextView view, String text) {
        runOnUiThread(() -> view.setText(text));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cell 0 is the Setting tile, which opens SettingActivity instead of an app.
        if (position == 0) {
            startActivity(new Intent(this, SettingActivity.class));
            return;
        }
        AppDetail app = gridHomeAdapter.getItem(position);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; in that case the tap does nothing.
        Intent launch = app == null ? null : getPackageManager().getLaunchIntentForPackage(app.getName());
        if (launch != null) {
            startActivity(launch);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }
}
