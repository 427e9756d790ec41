/*
 * Syncs the apps on this device with the server. It fetches the assigned app versions and sorts
 * them into installs, deletions and terminations by comparing them with what is installed. It then
 * downloads and installs each pending app one at a time, and afterwards uninstalls the apps marked
 * for deletion. Every step is asynchronous, so progress lives in the count and countDelete
 * cursors: each completion callback (download failure, install session result, uninstall
 * broadcast) advances its cursor and calls CallAPIDownloadApplication or CallDeleteApps again.
 * Installs go through a PackageInstaller session on one background thread and fall back to the
 * system installer screen, and a downgrade first uninstalls the newer installed version. Per-app
 * results are posted back to the server, and subclasses get UI state through the abstract on...
 * hooks, which clearProcess resets.
 */
package com.talrero.id.activities;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.bugsnag.android.Bugsnag;
import com.talrero.id.BuildConfig;
import com.talrero.id.api.ApiClient;
import com.talrero.id.api.ApiInterface;
import com.talrero.id.model.apis.Application;
import com.talrero.id.model.apis.AssignAppList;
import com.talrero.id.model.apis.Device;
import com.talrero.id.model.apis.RegisterDeviceRequestModel;
import com.talrero.id.model.apis.UploadOtaStatus;
import com.talrero.id.model.apis.Version;
import com.talrero.id.newDownloader.DownloadListener;
import com.talrero.id.newDownloader.DownloadUtil;
import com.talrero.id.newDownloader.InputParameterNew;
import com.talrero.id.utils.Algo;
import com.talrero.id.utils.CommonUtils;
import com.talrero.id.utils.SharedPrefrenceStorage;
import com.hypertrack.hyperlog.HyperLog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses supply only the UI hooks. Constructing an instance starts the whole sync, and the
 * lists and cursors are filled once and never reset, so each instance runs one pass.
 */
public abstract class RunServices {
    public static final int UPDATE_PROGRESS = 8344;
    /**
     * One action string serves both the downgrade uninstall and the delete uninstall broadcasts.
     * Each receiver for it unregisters itself on its first delivery, so only one uninstall should
     * be in flight at a time.
     */
    private static final String ACTION_UNINSTALL_COMPLETE = "UNINSTALL_COMPLETE";
    Activity activity;
    /**
     * Filled by setOTAAdapter from the server response. listInstall and listDelete are walked by
     * index through count and countDelete. listTerminate is only collected.
     */
    List<Version> assignAppList, listDelete, listInstall, listTerminate;
    /**
     * Cursors into listInstall and listDelete. They are advanced only by completion callbacks,
     * never by a loop, because each step waits for an asynchronous result.
     */
    int count, countDelete;

    int applicationCount=0;
    private PackageInstaller mPackageInstaller;
    public static Toast toastShow;
    /**
     * A single thread runs every install session, so installs stay off the main thread and never
     * overlap.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Used only for the first assignment request. Later steps read the first device row from the
     * database instead.
     */
    Device device;

    /**
     * Set in DownloadAPK for the item currently downloading, and passed to installApk when the
     * session install fails.
     */
    String fileInstallationPath="";

    /**
     * The fetch is only enqueued here and its callback arrives later, so onProcess(true) reaches
     * the subclass before any result does.
     */
    public RunServices(Activity activity, Device device) {
        this.activity = activity;
        this.count = 0;
        this.countDelete = 0;
        this.device = device;

        assignAppList = new ArrayList<>();
        listDelete = new ArrayList<>();
        listInstall = new ArrayList<>();
        listTerminate = new ArrayList<>();

        mPackageInstaller = activity.getPackageManager().getPackageInstaller();
        AssignAppList();
        onProcess(true);
    }



    private void AssignAppList() {
        String authkey, bluetoothMAC, serial_number, model;int deviceWhitelistId=0;
        // With no device, or no whitelist id, the request is still sent with an empty auth key and
        // id 0, and the server decides the outcome.
        if (device != null && device.getDeviceWhitelistId() != null) {
            authkey = device.getAuthKey();
            deviceWhitelistId = device.getDeviceWhitelistId();
        } else {
            // Handle the scenario where device is null or deviceWhitelistId is not available
            Log.e("DeviceDao", "No device details found in the database.");
            authkey="";
            deviceWhitelistId=0;
        }



        // The same three identifiers, each encrypted through getencrypted, go into every request
        // this class sends.
        bluetoothMAC = getencrypted(CommonUtils.getBluetoothMacAddress(activity));
        serial_number = getencrypted(CommonUtils.getSerialNumber(activity));
        model = getencrypted(CommonUtils.getDeviceModel(activity));
        // The last two fields are empty for the assignment query. DownloadProcess builds the same
        // model with the APK path in the fifth field.
        RegisterDeviceRequestModel request = new RegisterDeviceRequestModel(bluetoothMAC, serial_number, model, String.valueOf(deviceWhitelistId), "", "");

        ApiClient.getClient(false, activity)
                .create(ApiInterface.class)
                .getAssignAppList(authkey, request)
                .enqueue(new Callback<AssignAppList>() {
                    @Override
                    public void onResponse(Call<AssignAppList> call, Response<AssignAppList> response) {
                        // Only a successful, non-null body with a non-empty version list continues
                        // the sync. Every other outcome resets the UI through clearProcess.
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            AssignAppList assignAppListM = response.body();
                            if (assignAppListM != null && assignAppListM.getVersions() != null && !assignAppListM.getVersions().isEmpty()) {

                                assignAppList = assignAppListM.getVersions();
                                if (assignAppList != null && !assignAppList.isEmpty()) {

                                    setOTAAdapter(assignAppList);

                                } else {
                                    // List is empty or null; handle accordingly
                                    clearProcess();
                                    Toasty.info(activity, "No applications found to process.").show();
                                }
                            } else {
                                // List is empty or null; handle accordingly
                                clearProcess();
                                Toasty.info(activity, "No application is assigned.").show();
                            }

                        } else {
                            // A non-null but unsuccessful response only resets the UI. Only a null
                            // response also logs and shows the error toast.
                            clearProcess();
                            // Handle the case where the response is not successful
                            if (response == null) {
                                Log.e("API Response", "Response is null or unsuccessful.");
                                Toasty.error(activity, "Failed to fetch assigned applications.").show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AssignAppList> call, Throwable t) {
                        // A network or parsing failure is reported to Bugsnag, shown as a toast
                        // with the throwable's message, and ends the pass.
                        Bugsnag.notify(new RuntimeException(t.getMessage()));
                        Log.e(ContentValues.TAG, "Error: " + t.getMessage());
                        Toast.makeText(activity, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        clearProcess();
                    }
                });
    }


    /**
     * Classifies each version by its status and the installed version code. For example, status
     * "install" with code "12" is skipped when that launcher package is installed at exactly 12,
     * but queued when it is at 11 or missing. It then saves the package list and starts the
     * download chain. A null status throws outside the inner NumberFormatException handler, so the
     * outer catch ends the whole pass.
     */
    public void setOTAAdapter(final List<Version> applicationDetail) {


        try {
            for (Version version : applicationDetail) {
                try {
                    // Extract package name and version code as strings
                    String extractedPackageName = version.getPackageName();
                    String extractedVersionCode = version.getVersionCode();
                    String extractStatusInstallDelete = version.getStatusInstallDelete();

                    // Parse the version code as an integer
                    int extractedVersionCodeInt = Integer.parseInt(extractedVersionCode);

                    // Deletion is queued only when the installed version equals the listed one. A
                    // delete entry for code 5 is ignored when 6 is installed.
                    if (extractStatusInstallDelete.equalsIgnoreCase("delete") && comparePakageNameVersionCode(extractedPackageName, extractedVersionCodeInt)) {
                        listDelete.add(version);
                    }

                    // "update" is treated exactly like "install". Any mismatch, higher or lower,
                    // queues the download, and ProcessDownloadedApplication later handles the
                    // downgrade case.
                    if ((extractStatusInstallDelete.equalsIgnoreCase("install") || extractStatusInstallDelete.equalsIgnoreCase("update")) && !comparePakageNameVersionCode(extractedPackageName, extractedVersionCodeInt)) {
                        listInstall.add(version);
                    }

                    if (extractStatusInstallDelete.equalsIgnoreCase("terminate")) {
                        listTerminate.add(version);
                    }

                } catch (NumberFormatException e) {
                    // A non-numeric version code leaves that entry in no list and resets the UI,
                    // but the loop goes on with the remaining entries.
                    Bugsnag.notify(new RuntimeException(e.getMessage()));
                    System.out.println("Invalid number format!");
                    e.printStackTrace();
                    clearProcess();
                }
            }

            // The full response is saved, including entries that were skipped or failed to parse,
            // before the first download starts.
            SaveListInSharedPreferances(applicationDetail);
            CallAPIDownloadApplication();
        } catch (Exception e) {
            // Handle the exception
            Bugsnag.notify(new RuntimeException(e.getMessage()));
            e.printStackTrace();
            clearProcess();
        }
    }



    /**
     * Stores the names of every listed package whose status is not "delete", regardless of whether
     * it will be installed.
     */
    public void SaveListInSharedPreferances(List<Version> list) {

        // The clear runs first, so stale "PlayStorePakages" entries from an earlier run are
        // removed before the new list is saved.
        clearPakagesPreferancesList();
        ArrayList<String> pakageslist = new ArrayList<>();
        for (Version version : list) {

            String extractedPackageName = version.getPackageName();
            version.getVersionCode();
            String extractStatusInstallDelete = version.getStatusInstallDelete();

            // Every package except the ones marked for deletion is stored
            if (!extractStatusInstallDelete.equalsIgnoreCase("delete")) {
                pakageslist.add(extractedPackageName);
            }

        }
        SharedPrefrenceStorage.INSTANCE.setPreflist(pakageslist, activity);

    }

    public void clearPakagesPreferancesList() {
        SharedPreferences mysharedpreferences = activity.getSharedPreferences("PlayStorePakages", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mysharedpreferences.edit();
        editor.clear();
        // commit() writes synchronously, so the clear is on disk before setPreflist runs.
        editor.commit();
    }

    /**
     * Drives the install chain. With count below the list size it starts the next download.
     * Otherwise it ends the install phase, toasts each app's outcome and starts deletions. Example
     * with two installs: count 0 downloads A; A's install result makes count 1 and downloads B;
     * B's result makes count 2 and reaches the summary. An empty listInstall goes straight to
     * deletions with no toasts.
     */
    public void CallAPIDownloadApplication() {
        try {
            if (count < listInstall.size()) {
                DownloadAPK(listInstall.get(count));
            } else {
                // The UI is reset before the summary, so the outcome toasts appear after the
                // progress display has cleared.
                onFinished(true);
                clearProcess();
                if (listInstall != null && listInstall.size() != 0) {
                    for (int i = 0; i < listInstall.size(); i++) {


                        String strAppName = listInstall.get(i).getName();
                        String strAppPakageName = listInstall.get(i).getPackageName();
                        String strAppVersionCode = listInstall.get(i).getVersionCode();

                        int versionCodes = 0;
                        try {
                            // An unparsable code stays 0, which only matches an installed version
                            // code of 0, so that app is normally reported as an error.
                            versionCodes = Integer.parseInt(strAppVersionCode);
                        } catch (NumberFormatException e) {
                            Bugsnag.notify(new RuntimeException(e.getMessage()));
                            System.out.println("Invalid number format!");
                            e.printStackTrace();
                        }

                        // Report whether the expected version is now installed
                        if (comparePakageNameVersionCode(strAppPakageName, versionCodes)) {
                            Toasty.info(activity, strAppName + ": Installation Successful!",
                                    Toast.LENGTH_SHORT, true).show();

                        } else {
                            Toasty.error(activity, strAppName + ": Installation Error!",
                                    Toast.LENGTH_LONG, true).show();
                        }
                    }
                }

                // Deletions start only after every install item has been handled, so the two
                // phases never overlap.
                CallDeleteApps();
            }
        } catch (NullPointerException e) {
            // Handle the exception
            Bugsnag.notify(new RuntimeException(e.getMessage()));
            e.printStackTrace();
            clearProcess();
        } catch (Exception e) {
            // Handle other exceptions
            Bugsnag.notify(new RuntimeException(e.getMessage()));
            e.printStackTrace();
            clearProcess();
        }

    }

    /**
     * Notifies the UI of the name and version, then reads the device row off the main thread
     * before downloading.
     */
    private void DownloadAPK(final Version application) {
        HyperLog.i(TAG, "Downloading: started : " + application.getName() + " : " + application.getPackageName());
        // Computed from the app name alone, so two items with the same name share a path.
        fileInstallationPath = FileHelper.getDownloadFilePath(activity, application.getName());

        onStartDownloadAppName(application.getName());
        onStartDownloadAppVersion(application.getVersionCode());
        new AsyncTask<Void, Void, Device>() {
            @Override
            protected Device doInBackground(Void... voids) {
                // Only the first stored device row supplies the auth key and whitelist id.
                List<Device> deviceDetails = MyApplication.getDatabase().deviceDao().getDeviceDetails();
                if (deviceDetails != null && !deviceDetails.isEmpty()) {
                    return deviceDetails.get(0);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Device device) {
                // With no device row nothing advances count, so the chain stops at this item.
                if (device != null) {
                    String authkey = device.getAuthKey();
                    int deviceWhitelistId = device.getDeviceWhitelistId();
                    DownloadProcess(application, authkey, deviceWhitelistId);
                } else {
                    // Handle the scenario where device is null or deviceWhitelistId is not available
                    Log.e("DeviceDao", "No device details found in the database.");
                }
            }
        }.execute();

    }


    /**
     * Requests the APK named by getApkPath. The encrypted identifiers, whitelist id and auth key
     * travel in the request body.
     */
    public void DownloadProcess(Version application, String authkey, int deviceWhitelistId) {
        String bluetoothMAC, serial_number, model;
        bluetoothMAC = getencrypted(CommonUtils.getBluetoothMacAddress(activity));
        serial_number = getencrypted(CommonUtils.getSerialNumber(activity));
        model = getencrypted(CommonUtils.getDeviceModel(activity));

        RegisterDeviceRequestModel request = new RegisterDeviceRequestModel(bluetoothMAC, serial_number, model, String.valueOf(deviceWhitelistId), application.getApkPath(), "");

        String File_Download_PATH = FileHelper.getDownloadFilePath(activity, application.getName());

        // Callbacks are delivered on the UI thread, so the listener below can call the UI hooks
        // and the chain methods directly.
        InputParameterNew build = new InputParameterNew.Builder(BuildConfig.APP_URL_NEW,
                BuildConfig.DOWNLOAD_URL, File_Download_PATH, authkey, request)
                .setCallbackOnUiThread(true)
                .build();

        DownloadUtil.getInstance().downloadFileNew(build, new DownloadListener() {
            @Override
            public void onFinish(final File file) {
                // The UI is reset before installing, so the progress bar does not sit at 100%
                // during the install.
                clearProcess();
                HyperLog.i(TAG, "Downloading: Complete : ");
                // The chain does not advance here. count moves on only when the install session
                // reports a result.
                ProcessDownloadedApplication(file, application, authkey);
            }

            @Override
            public void onProgress(final int progress, long downloadedLengthKb, long totalLengthKb) {
                onDownloadProgress(progress, true);
            }

            @Override
            public void onFailed(String errMsg) {
                Bugsnag.notify(new RuntimeException(errMsg));
                HyperLog.e(TAG, "Downloading: Failed : :" + errMsg);
                // skip this item and continue with the next one
                clearProcess();
                // A failed download is skipped: count moves past it and the next item starts
                // immediately.
                count++;
                CallAPIDownloadApplication();
            }
        });
    }

    //region Delete Application

    public void CallDeleteApps() {
        // Deletes listDelete entries one at a time. Each uninstall's receiver increments
        // countDelete and calls back here, so control returns after every uninstall result until
        // the list is exhausted.
        if (countDelete < listDelete.size()) {
            // Read the device details off the main thread
            new AsyncTask<Void, Void, Device>() {
                @Override
                protected Device doInBackground(Void... voids) {
                    List<Device> deviceDetails = MyApplication.getDatabase().deviceDao().getDeviceDetails();
                    if (deviceDetails != null && !deviceDetails.isEmpty()) {
                        return deviceDetails.get(0);
                    } else {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Device device) {
                    if (device != null) {
                        String authkey = device.getAuthKey();
                        int deviceWhitelistId = device.getDeviceWhitelistId();

                        // Call uninstallPackage_withoutRoot on the activity instance
                        uninstallPackage_withoutRoot(activity, listDelete.get(countDelete), authkey);
                    } else {
                        // Handle the scenario where device is null or deviceWhitelistId is not available
                        Log.e("DeviceDao", "No device details found in the database.");
                    }
                }
            }.execute();
        } else {
            // Every entry in listDelete is logged by its decrypted name once the cursor reaches
            // the end.
            if (listDelete != null && listDelete.size() != 0) {
                for (int i = 0; i < listDelete.size(); i++) {
                    String strAppName = listDelete.get(i).getName();
                    HyperLog.i(TAG, "Deleted: Successfully : " + Algo.getDecrypted(activity, strAppName));
                }
            }
            clearProcess();
        }
    }


    //endregion

    public void ProcessDownloadedApplication(final File file, final Version application, final String authkey) {
        // An unparsable version code stays 0. That never exceeds an installed code, so it never
        // triggers the downgrade path and installs directly.
        int versionCodes = 0;
        try {
            versionCodes = Integer.parseInt(application.getVersionCode());
        } catch (NumberFormatException e) {
            Bugsnag.notify(new RuntimeException(e.getMessage()));
            clearProcess();
            System.out.println("Invalid number format!");
            e.printStackTrace();

        }
        // Wrapped in a Runnable so the same install can either run now or run after the downgrade
        // uninstall finishes.
        Runnable install = new Runnable() {
            @Override
            public void run() {
                try {
                    installApplication_withoutRoot(file, application, authkey);
                } catch (Exception e) {
                    Bugsnag.notify(new RuntimeException(e.getMessage()));
                    e.printStackTrace();
                    clearProcess();
                }
            }
        };
        // A newer version is installed: uninstall it, and install the downgrade once the uninstall has completed
        if (comparePackageNameVersionForDowngrade(application.getPackageName(), versionCodes)) {

            try {
                // The receiver is registered before the uninstall starts, so its completion
                // broadcast cannot arrive unobserved. For example, installed 15 and downloaded 12
                // means uninstall 15, then install 12 from the receiver.
                activity.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver unregisters on the first broadcast whatever the uninstall
                        // status, so a failed uninstall still leads to an install attempt.
                        context.unregisterReceiver(this);
                        executorService.execute(install);
                    }
                }, new IntentFilter(ACTION_UNINSTALL_COMPLETE));
                uninstallPackage_withoutRoot_ForDowngrade(activity, application.getPackageName());
                // Returning here keeps the install from running twice. Only the receiver starts
                // it.
                return;
            } catch (Exception e) {
                // If registering or starting the uninstall throws, execution falls through and the
                // install runs without uninstalling first.
                Bugsnag.notify(new RuntimeException(e.getMessage()));
                clearProcess();
            }
        }

        executorService.execute(install);
    }

    /**
     * Returns every UI hook to its idle state. It runs on each error path, after each finished
     * download and at the end of both phases, and does not touch the cursors.
     */
    public void clearProcess() {
        onDownloadProgress(0, false);
        onStartDownloadAppName("");
        onStartDownloadAppVersion("");
        onFinished(true);
        onProcess(false);
    }

    /**
     * Returns true only when a launcher package with this name is installed at a strictly higher
     * version code, for example 15 against 12. Equal or lower returns false.
     */
    public boolean comparePackageNameVersionForDowngrade(String packageNameCompare, int applicationVersionCodeCompare) {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only packages with a launcher activity are found. A package installed without one counts
        // as absent in both comparisons.
        List<ResolveInfo> appList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo temp : appList) {

            // Package names are compared without regard to case.
            if (packageNameCompare.equalsIgnoreCase(temp.activityInfo.packageName)) {
                try {
                    int versionCode = getAppVersionCode(temp.activityInfo.packageName.trim());
                    if (versionCode > applicationVersionCodeCompare) {
                        return true;
                    }
                } catch (Exception e) {
                    Bugsnag.notify(new RuntimeException(e.getMessage()));
                    e.printStackTrace();
                    clearProcess();
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when a launcher package with this name is installed at exactly this
     * version code. A missing package returns false.
     */
    public boolean comparePakageNameVersionCode(String packageNameCompare, int applicationVersionCodeCompare) {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo temp : appList) {

            if (packageNameCompare.equalsIgnoreCase(temp.activityInfo.packageName)) {
                int versionCode = getAppVersionCode(temp.activityInfo.packageName.trim());
                // A package with several launcher activities is checked once per activity, but the
                // answer is the same each time.
                if (applicationVersionCodeCompare == versionCode) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads versionCode, the int form of the version. A missing package yields 0 and also resets
     * the UI.
     */
    private int getAppVersionCode(String packageName) {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Bugsnag.notify(new RuntimeException(e.getMessage()));
            e.printStackTrace();
            clearProcess();

            return 0;
        }
    }


    /**
     * Hands the APK to the system installer screen. The file is always resolved as the app name
     * plus ".apk" in this app's external Downloads directory and shared through the FileProvider
     * with a read grant.
     */
    public static void installApk(Context context, String mFilePath, String app_name) {
        File toInstall = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app_name + ".apk");
        Uri apkUri = FileProvider.getUriForFile(Objects.requireNonNull(context.getApplicationContext()), "com.talrero.id.provider", toInstall);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setData(apkUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // From Android O on, an app that may not request installs opens the unknown-sources
        // settings screen instead, and the install intent is not sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean havePermission = context.getPackageManager().canRequestPackageInstalls();
            if (havePermission) {
                context.startActivity(intent);
            } else {
                //not granted
                Intent detailsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.getPackageName()));
                context.startActivity(detailsIntent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Parses the APK archive at the given file and logs its application info.
     */
    private void getApkinfo(File file) {

        PackageManager mPackageManager = activity.getPackageManager();
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_HOME);
        PackageInfo info = mPackageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        ApplicationInfo appInfo = info.applicationInfo;
        Bundle bundle = appInfo.metaData;
        String apkCategory = bundle.getString(Intent.CATEGORY_HOME);
        Log.e("Information", appInfo.toString());
        if (appInfo == null)
            throw new IllegalStateException("Extension APK could not be parsed");
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private Signature[] getApkSignatures(File apkFile) {
        PackageInfo info = activity.getPackageManager()
                .getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (info == null)
            throw new IllegalStateException("Extension APK could not be parsed");
        Log.e("Information", info.signatures.toString());
        return info.signatures;
    }


    /**
     * Returns the platform's Settings.Secure ANDROID_ID for this app.
     */
    public String deviceID() {
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Installs through a PackageInstaller session on the executor thread. The session result comes
     * back as a broadcast, and that broadcast is what advances the install chain.
     */
    private void installApplication_withoutRoot(final File file, final Version application, final String authkey) {
        // Appending the current time makes the action unique per install, so each status broadcast
        // reaches only the receiver registered for that session.
        String installSessionAction = activity.getClass().getName() + System.currentTimeMillis();

        BroadcastReceiver installSessionStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (installSessionAction.equals(intent.getAction())) {
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0);
                    Log.d(TAG, "Install status: " + status);

                    // Any status other than success goes to the fallback: the chain moves on, and
                    // the system installer screen is opened for the same app.
                    if (status != PackageInstaller.STATUS_SUCCESS){
                        // Session install failed: continue with the next item and fall back to the system installer
                        try {
                            // count is advanced before CallAPIDownloadApplication so the next call
                            // picks the following item. Skipping the increment would download the
                            // same item again.
                            count++;
                            CallAPIDownloadApplication();
                            installApk(activity, fileInstallationPath, application.getName());
                            onFinished(true);
                        } catch (Exception e) {
                            Bugsnag.notify(new RuntimeException(e.getMessage()));
                            e.printStackTrace();
                        }
                    }
                    else {
                        // On success the status upload runs without waiting, so the next download
                        // starts immediately.
                        count++;
                        CallAPIDownloadApplication();
                        UploadOtaStatusToServer(application, authkey);
                        onFinished(true);
                    }

                    // finally unregister receiver since install process is done
                    context.unregisterReceiver(this);
                }
            }
        };

        // The receiver is registered before the session is committed, so the result cannot arrive
        // before anyone listens.
        activity.registerReceiver(installSessionStatusReceiver, new IntentFilter(installSessionAction));

        // FLAG_MUTABLE lets the installer add EXTRA_STATUS to the broadcast, which the receiver
        // reads.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(),
                0, new Intent(installSessionAction), PendingIntent.FLAG_MUTABLE);

        IntentSender statusReceiver = pendingIntent.getIntentSender();

        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL
        );

        try {
            int sessionId = mPackageInstaller.createSession(sessionParams);
            PackageInstaller.Session session = mPackageInstaller.openSession(sessionId);

            try (InputStream inputStream = new FileInputStream(file);
                 OutputStream outputStream = session.openWrite("package", 0, file.length())) {

                byte[] buffer = new byte[16384];
                int bytesRead;
                // Copies the APK into the session in buffer-sized chunks until read returns -1 at
                // end of file. The declared length lets the installer size its staging space.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            // Returns at once, and the result arrives later at statusReceiver.
            session.commit(statusReceiver);
        } catch (IOException e) {
            Bugsnag.notify(new RuntimeException(e.getMessage()));
            e.printStackTrace();
            clearProcess();
            // A synthetic failure broadcast to the same action drives the receiver's failure path,
            // so the chain still advances and the fallback installer still opens.
            activity.sendBroadcast(new Intent(installSessionAction).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        } catch (Throwable e) {
            Bugsnag.notify(new RuntimeException(e.getMessage()));
            e.printStackTrace();
            clearProcess();
            activity.sendBroadcast(new Intent(installSessionAction).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void uninstallPackage_withoutRoot_ForDowngrade(@NonNull Context context, @NonNull String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getPackageManager().getPackageInstaller()
                    .uninstall(packageName, createUninstallIntentSender(context, packageName));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void uninstallPackage_withoutRoot(@NonNull Context context, @NonNull Version delVersion, String authkey) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The deletion is reported, and the next one started, once this uninstall has completed
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    context.unregisterReceiver(this);
                    // A missing status is read as failure. Only a successful uninstall is reported
                    // to the server.
                    if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE) == PackageInstaller.STATUS_SUCCESS) {
                        // listDelete at countDelete is the same entry passed in as delVersion,
                        // because countDelete changes only after this line.
                        UploadOtaStatusToServer(listDelete.get(countDelete), authkey);
                    }
                    // The cursor advances even on failure, so a package that fails to uninstall is
                    // skipped rather than retried.
                    countDelete++;
                    CallDeleteApps();
                }
            }, new IntentFilter(ACTION_UNINSTALL_COMPLETE));
            context.getPackageManager().getPackageInstaller()
                    .uninstall(delVersion.getPackageName(), createUninstallIntentSender(context, delVersion.getPackageName()));
        }
    }

    /**
     * Builds the status target for an uninstall. Every uninstall uses the same action and request
     * code 0, and the installer adds EXTRA_STATUS to the broadcast.
     */
    private static IntentSender createUninstallIntentSender(@NonNull Context context, @NonNull String packageName) {
        Intent intent = new Intent(ACTION_UNINSTALL_COMPLETE);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, packageName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        return pendingIntent.getIntentSender();
    }

    /**
     * Posts one record of application id, version code and status string, with the encrypted
     * device identifiers. It is used after a successful install or deletion.
     */
    public void UploadOtaStatusToServer(Version delVersion, String authkey) {
        Application ota = new Application(delVersion.getApplicationId(), delVersion.getVersionCode(), delVersion.getStatusInstallDelete());
        List<Application> otalist = new ArrayList<>();
        otalist.add(ota);

        String bluetoothMAC;
        String serial_number;
        String model;

        bluetoothMAC = getencrypted(CommonUtils.getBluetoothMacAddress(activity));
        serial_number = getencrypted(CommonUtils.getSerialNumber(activity));
        model = getencrypted(CommonUtils.getDeviceModel(activity));
        UploadOtaStatus otastatus = new UploadOtaStatus(bluetoothMAC, serial_number, model, otalist);

        ApiClient.getClient(false, activity)
                .create(ApiInterface.class)
                .postApplicationOtaStatus(authkey, otastatus)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Success needs no action. The chain was already advanced by the caller.
                        if (response.isSuccessful()) {

                            // Nothing to do on success

                        } else {
                            // An HTTP error only resets the UI. It does not undo the install or
                            // deletion.
                            clearProcess();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // A failed upload is reported to Bugsnag, shown as a toast and ends with a
                        // UI reset, but the running chain still continues.
                        Bugsnag.notify(new RuntimeException(t.getMessage()));
                        Log.e(ContentValues.TAG, "Error: " + t.getMessage());
                        Toast.makeText(activity, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        clearProcess();
                    }
                });
    }

    //endregion

     //___________________ region Encryption

    public String getencrypted(String str) {
        // Delegates to Algo and trims surrounding whitespace from the result.
        return Algo.getEncrypted(activity, str).trim();
    }

    /**
     * Reverses getencrypted through Algo, also trimmed.
     */
    public String getdecrypted(String str) {
        return Algo.getDecrypted(activity, str).trim();
    }

    //________________________endregion_______________________________________


    protected abstract void onStartDownloadAppName(String strName);

    /**
     * Receives the version code string of the item being downloaded, or an empty string on reset.
     */
    protected abstract void onStartDownloadAppVersion(String strName);

    /**
     * Receives download percentage with isClear true while downloading. clearProcess sends 0 with
     * false.
     */
    protected abstract void onDownloadProgress(int progress, boolean isClear);

    protected abstract void onDownloadComplete(File file);

    /**
     * Every call in this class passes true, both on success and on failure.
     */
    protected abstract void onFinished(boolean isFailed);

    /**
     * Receives true when the sync starts and false from clearProcess.
     */
    protected abstract void onProcess(boolean isOnProcess);

}
