/*
 * A background service that registers for connectivity broadcasts on creation and checks whether
 * the HOME preference points at this app's launcher package. If it does not, the service sends the
 * server the current default home package, every other home-capable package except the stock
 * launcher and settings, and the IMEI, all Base64-encoded, through Retrofit. onDestroy unregisters
 * the receiver that onCreate registered, so that pairing must hold. deleteUnwantedLauncher
 * uninstalls home apps through a root shell.
 */
package com.talrero.id.utils;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.talrero.id.model.ModelApiResponse;
import com.talrero.id.model.ModelLauncherDetails;
import com.talrero.id.model.ModelLauncherPackage;
import com.talrero.id.networks.ApiClass;
import com.talrero.id.networks.CallInterface;
import com.talrero.id.receivers.NetworkStateReceiver;

import es.dmoral.toasty.Toasty;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyService extends Service implements
        NetworkStateReceiver.NetworkStateReceiverListener {
    public static final int notify = 120000; // 2 minutes in milliseconds

    NetworkStateReceiver networkStateReceiver;
    private Handler mHandler = new Handler();

    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {

        // Registering first ensures networkStateReceiver is non-null by the time onDestroy uses
        // it.
        registerBroadCastReceiverNetworkState();

        // for fake launcher

        if (!isMyLauncherDefault()) {

            checkSetLauncherApp();
            ModelLauncherDetails modelLauncherDetails = new ModelLauncherDetails();
            // checkSetLauncherApp resolves the current default HOME activity; when no default is
            // set, the result can be the system chooser's package instead of a launcher.
            modelLauncherDetails.launcher_name = getencrypted(checkSetLauncherApp());
            modelLauncherDetails.launcher_list = getFakeLaunchers();
            modelLauncherDetails.imei = getencrypted(CommonUtils.getIMEI(this));

            API_FAKE_LAUNCHERS(modelLauncherDetails);
        }


    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is removed before the receiver is unregistered; both steps assume onCreate
        // ran, since otherwise networkStateReceiver is null.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }



    public void API_FAKE_LAUNCHERS(ModelLauncherDetails modelLauncherDetails) {

        // The stored SSL flag decides which client ApiClass builds for this request.
        boolean ssl = SharedPrefrenceStorage.INSTANCE.getSSL(this);

        CallInterface api = ApiClass.getClient(ssl, this).create(CallInterface.class);
        String apikey = SharedPrefrenceStorage.INSTANCE.getApikeyAuth(Constants.PREF_APP_KEY, this);
        String serial = getencrypted(CommonUtils.getSerialNumber(this));
        String mobile_model = getencrypted(Build.MODEL);
        String sr_no = getencrypted(CommonUtils.getSerialNumber(this));

        // Only modelLauncherDetails goes into the request; the call runs asynchronously, and on
        // Android Retrofit delivers the callbacks on the main thread.
        Call<ModelApiResponse> call = api.postFakeLauncherPackage(modelLauncherDetails);

        call.enqueue(new Callback<ModelApiResponse>() {
            @Override
            public void onResponse(Call<ModelApiResponse> call, Response<ModelApiResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        ModelApiResponse modelApiResponse = response.body();
                    }
                } catch (Exception e) {


                }

            }

            @Override
            public void onFailure(Call<ModelApiResponse> call, Throwable t) {
                // Only failures whose message contains the certificate pinning text show an error
                // toast; all other failures produce no feedback.
                if (t.getMessage() != null && t.getMessage().contains("Certificate pinning failure!")) {
                    Toasty.error(getApplicationContext(), "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!", Toast.LENGTH_SHORT, true).show();
                }
            }
        });


    }


    public void registerBroadCastReceiverNetworkState() {
        // create the broadcast receiver instance
        networkStateReceiver = new NetworkStateReceiver();
        // A fresh receiver holds a null state, so addListener sends no callback here; the first
        // notification comes with the next connectivity broadcast.
        networkStateReceiver.addListener(this);
        // The receiver is registered at runtime for CONNECTIVITY_ACTION, so it gets broadcasts
        // only while this service is alive.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


    }


    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }


    /**
     * Lists every activity that handles MAIN with HOME, this app's own included, and
     * Base64-encodes each package name except the stock launcher and settings. For example,
     * results for launcher3, settings and one other package give a one-element list.
     */
    private ArrayList<ModelLauncherPackage> getFakeLaunchers() {
        final ArrayList<ModelLauncherPackage> modelLauncherPackageArrayList = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String pkgname = resolveInfo.activityInfo.packageName;

            // skip the default launcher and settings; the rest count as fake launchers
            if (pkgname.equalsIgnoreCase(LauncherContants.androidDefaultPackage) || pkgname.equalsIgnoreCase(LauncherContants.defaultSettingPackage)) {
                continue;
            }

            ModelLauncherPackage modelLauncherPackage = new ModelLauncherPackage();
            modelLauncherPackage.launcher = getencrypted(resolveInfo.activityInfo.packageName);
            modelLauncherPackageArrayList.add(modelLauncherPackage);


        }
        return modelLauncherPackageArrayList;
    }

    /**
     * Looks only at preferred-activity entries for HOME; if the user never chose a default, the
     * list stays empty and this returns false.
     */
    boolean isMyLauncherDefault() {

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = getPackageManager();

        // null package name: preferred activities of all packages
        packageManager.getPreferredActivities(filters, activities, null);

        for (ComponentName activity : activities) {
            if (LauncherContants.myAppPackage.equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private String checkSetLauncherApp() {
        PackageManager pm = getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resInfo.activityInfo.packageName;
    }



    /**
     * Unlike getFakeLaunchers, this spares only this app's own package and settings, so the stock
     * launcher is uninstalled as well. Each uninstall pipes a pm command into su and blocks on
     * waitFor until the shell exits. IO and interrupt errors are swallowed per package, so the
     * loop moves on to the next one.
     */
    public void deleteUnwantedLauncher() {

        PackageManager pm = getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            try {
                String fakeLauncher = resolveInfo.activityInfo.packageName;

                if (!(fakeLauncher.equalsIgnoreCase(getApplicationContext().getPackageName())) && !(fakeLauncher.equalsIgnoreCase(LauncherContants.defaultSettingPackage))) {

                    Process p = Runtime.getRuntime().exec("su");
                    DataOutputStream os = new DataOutputStream(p.getOutputStream());
                    os.writeBytes("pm uninstall " + fakeLauncher + "\n");
                    os.flush();
                    os.writeBytes("exit\n");
                    os.flush();
                    p.waitFor();

                    // The toast appears once the shell exits, whatever exit status pm returned.
                    Toast.makeText(this, fakeLauncher + " deleted successfully", Toast.LENGTH_SHORT).show();

                }
            } catch (IOException e) {
            } catch (InterruptedException e) {
            }
        }


    }

    /*    ----------------------------Encrypted details---------------------- */

    public String getencrypted(String originalString) {


        // A null originalString makes Algo return null, and trim then throws NullPointerException.
        return Algo.getEncrypted(this, originalString).trim();
    }


}
