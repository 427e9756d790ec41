/*
 * A started service typed as a NetworkStateReceiver listener, holding a handler and package lists.
 * It rejects binding with UnsupportedOperationException, so it can only be started, not bound.
 */
package com.talrero.id.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.talrero.id.activities.GPSTracker;
import com.talrero.id.model.ModelLauncherPackage;
import com.talrero.id.receivers.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.List;

public class MockLocationService extends Service implements
        NetworkStateReceiver.NetworkStateReceiverListener {
    public static final int notify = 120000; // 2 minutes in milliseconds

    NetworkStateReceiver networkStateReceiver;
    GPSTracker gpsTracker;
    /**
     * The Handler is created during construction, so it binds to the looper of the thread that
     * creates the service, normally the main thread.
     */
    private Handler mHandler = new Handler();


    int countDelete = 0;
    List<String> listDelete = new ArrayList<>();
    ArrayList<ModelLauncherPackage> mockLocationApps = new ArrayList<>();
    ArrayList<ModelLauncherPackage> modelLauncherPackageArrayList = new ArrayList<>();

    public MockLocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Throwing instead of returning a binder means this service supports only being started.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }
}
