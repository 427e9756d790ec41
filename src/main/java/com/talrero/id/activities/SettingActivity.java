/*
 * Shows a settings screen with the device's Bluetooth MAC, serial number and model, plus a list of
 * two shortcuts to system settings. onCreate also records whether myadmin_reciver is an active
 * device admin and registers the activity as the list's item listener. onItemClick maps row
 * positions to the WiFi and Date & Time settings intents.
 */
package com.talrero.id.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrero.id.R;
import com.talrero.id.adapters.CustomSettingAdapter;
import com.talrero.id.utils.CommonUtils;
import com.talrero.id.utils.myadmin_reciver;

public class SettingActivity extends Activity implements AdapterView.OnItemClickListener {

    boolean isActive;
    private ComponentName compName;
    private DevicePolicyManager devicePolicyManager;
    private Toast toast;
    public static final int REQUEST_PERMISSION = 10;
    ListView list;
    TextView bt,serial,model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Any exception during setup, including from the CommonUtils lookups, is caught and
        // printed. The screen may be left partly filled instead of the app crashing.
        try {
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            compName = new ComponentName(this, myadmin_reciver.class);
            isActive = devicePolicyManager.isAdminActive(compName);
            bt = findViewById(R.id.bt_mac);
            serial = findViewById(R.id.d_serial);
            model = findViewById(R.id.d_model);
            bt.setText(CommonUtils.getBluetoothMacAddress(this));
            serial.setText(CommonUtils.getSerialNumber(this));
            model.setText(Build.MODEL);
            // arr_images and arr_titles are parallel arrays: index i of each forms row i. Their
            // order must match the positions handled in onItemClick.
            int[] arr_images = new int[]{R.drawable.ic_settings_wireless,R.drawable.ic_settings_date};
            String[] arr_titles = new String[]{"WiFi","Date & Time"};
            CustomSettingAdapter adapter = new CustomSettingAdapter(this, arr_images,arr_titles);
             list = findViewById(R.id.list);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 opens WiFi settings and position 1 opens Date & Time settings. Any other
        // position is ignored.
        switch (position){
            case 0:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case 1:
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                break;
        }
    }
}
