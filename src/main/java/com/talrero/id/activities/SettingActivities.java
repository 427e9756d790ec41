/*
 * Shows the activity_seting_activitys layout and does nothing else.
 */
package com.talrero.id.activities;

import android.app.Activity;
import android.os.Bundle;

import com.talrero.id.R;

public class SettingActivities extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting_activitys);
    }
}
