/*
 * Runs an over-the-air app update pass for the device. It fetches the assigned app list from the
 * server, falling back to a default list, and sorts entries by decrypted status into an install
 * queue and a delete queue. It then downloads and installs each queued APK one at a time,
 * uninstalls the delete queue and uploads the installed-app status. The queues are walked by the
 * shared counters count and countDelete: each step's completion callback advances its counter and
 * calls the queue method again, so only one download or install is in flight at a time. Progress
 * is pushed to a subclass through the abstract on* hooks, clearProcess resets them on any failure,
 * server fields are decrypted through Algo and outgoing identifiers are encrypted through
 * getencrypted.
 */
package com.talrero.id.activities.newUI;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talrero.id.BuildConfig;
import com.talrero.id.activities.FileHelper;
import com.talrero.id.activities.RegisterDeviceApi;
import com.talrero.id.database.DatabaseHelper;
import com.talrero.id.model.AppDetail;
import com.talrero.id.model.ModelApiResponse;
import com.talrero.id.model.ModelAppList;
import com.talrero.id.model.ModelInstallationstatus;
import com.talrero.id.networks.ApiClass;
import com.talrero.id.networks.CallInterface;
import com.talrero.id.networks.UploadCrashReport;
import com.talrero.id.newDownloader.DownloadListener;
import com.talrero.id.newDownloader.DownloadUtil;
import com.talrero.id.newDownloader.InputParameter;
import com.talrero.id.utils.Algo;
import com.talrero.id.utils.CommonUtils;
import com.talrero.id.utils.SharedPrefrenceStorage;
import com.hypertrack.hyperlog.HyperLog;

import es.dmoral.toasty.Toasty;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Construction starts the run at once and calls the abstract onProcess hook from this constructor,
 * so a subclass's hooks run before the subclass's own constructor body and field initialisers have
 * run.
 */
public abstract class OTAServicesNew {
    private static final String TAG = "ContentValues";
    public static final int UPDATE_PROGRESS = 8344;
    /**
     * Holds the most recent file handed over by the downloader's onFinish callback.
     */
    File downloadedFile = null;
    String app_name = "";
    String appId = "";
    String appKey = "";
    String wl = "";
    String key1 = "";
    String key2 = "";
    String key3 = "";
    /**
     * count indexes listInstall and countDelete indexes listDelete; both only grow.
     * applicationCount copies count each time a download starts.
     */
    int count, countDelete, applicationCount = 0;
    String Unique_ID;
    String applicationPkgName = "";
    boolean isRunning = true;
    /**
     * Target path of the current download, taken from FileHelper in startDownloadAPK; it is
     * overwritten as soon as the next download starts, which is why installApplication_withoutRoot
     * captures a copy.
     */
    String fileInstallationPath = "";
    Activity activity;
    /**
     * Shared by createUninstallIntentSender and the downgrade receiver in
     * ProcessDownloadedApplication; the two must use the same action string or the downgrade
     * install never fires.
     */
    private static final String ACTION_UNINSTALL_COMPLETE = "UNINSTALL_COMPLETE";
    /**
     * Raw server list with every field still encrypted; it is replaced wholesale by each list
     * response.
     */
    List<ModelAppList> listMain;
    /**
     * Entries with status "2" whose installed launcher version equals the server version exactly.
     */
    List<ModelAppList> listDelete;
    /**
     * Entries with status "1" or "4" that are not already installed at the server version.
     */
    List<ModelAppList> listInstall;
    private PackageInstaller mPackageInstaller;
    /**
     * Static, so every instance and every caller of showToast shares the one toast slot.
     */
    public static Toast toastShow;

    /**
     * The three queues must exist before the asynchronous list fetch returns, because its callback
     * reads and fills them.
     */
    public OTAServicesNew(Activity activity) {
        this.activity = activity;
        count = 0;
        countDelete = 0;
        Unique_ID = "";
        listMain = new ArrayList<>();
        listDelete = new ArrayList<>();
        listInstall = new ArrayList<>();
        mPackageInstaller = activity.getPackageManager().getPackageInstaller();
        wl = SharedPrefrenceStorage.INSTANCE.getWlId("app_wl", activity);
        // When the stored app_wl value equals this fixed encoded marker, the device is sent to
        // server registration and no OTA list is fetched; any other value starts the fetch and
        // tells the subclass a process is running.
        if (wl.equalsIgnoreCase("ZmFsc2U=")) {
            RegisterDeviceApi.deviceRegistrationWithServer(SharedPrefrenceStorage.INSTANCE.getSSL(activity), activity);
        } else {
            GetAppListFromServer();
            onProcess(true);
        }
    }

    /**
     * The request credentials are re-read from storage on every call and kept in fields, because
     * startDownloadAPK later passes appId, appKey and key1 to key3 to the downloader without
     * reloading them.
     */
    public void GetAppListFromServer() {
        boolean ssl = SharedPrefrenceStorage.INSTANCE.getSSL(activity);
        CallInterface cInterface = ApiClass.getClient(ssl, activity).create(CallInterface.class);
        appId = SharedPrefrenceStorage.INSTANCE.getImeiId("app_id", activity);
        appKey = SharedPrefrenceStorage.INSTANCE.getApikeyAuth("app_key", activity);
        // key1 and key3 are both the encrypted, trimmed serial number and key2 is the encrypted
        // device model.
        key1 = getencrypted(CommonUtils.getSerialNumber(activity).trim());
        key2 = getencrypted(Build.MODEL);
        key3 = getencrypted(CommonUtils.getSerialNumber(activity).trim());
        wl = SharedPrefrenceStorage.INSTANCE.getWlId("app_wl", activity);
        Call<List<ModelAppList>> call = cInterface.getAssignedApplicationList(appId, appKey, key1, key2, key3, wl);
        call.enqueue(new Callback<List<ModelAppList>>() {
            @Override
            public void onResponse(Call<List<ModelAppList>> call, Response<List<ModelAppList>> response) {
                // Retrofit on Android delivers these callbacks on the main thread, which the
                // Toasty calls and UI hooks reached from here depend on.
                if (response.isSuccessful()) {
                    try {
                        HyperLog.i(TAG, "Fetched Application list from server");
                        listMain = response.body();
                        // Only the first entry is inspected: a package name that decrypts to null
                        // or empty means the device has no assignment, so the stored package list
                        // is cleared and the default list is requested. An empty body throws
                        // IndexOutOfBoundsException and a null body throws NullPointerException;
                        // both land in the catch below.
                        String checkString = Algo.getDecrypted(activity, listMain.get(0).pakage_name);
                        if (checkString == null || checkString.equalsIgnoreCase("")) {
                            clearPakagesPreferancesList();
                            GetDefaultAppListFromServer();
                        } else {
                            setOTAAdapter();
                        }
                    } catch (Exception e) {
                        clearProcess();
                        String completeErrorDes = "application_list ," + e.getMessage();
                        uploadAPIErrorReportOnException(completeErrorDes);
                    }
                } else {
                    clearProcess();
                    // A non-2xx response also ends the run; the status code is turned into error
                    // text by CommonUtils when the report is sent.
                    int responseCode = response.code();
                    uploadAPIErrorReport(responseCode, "application_list ,");
                }
            }

            @Override
            public void onFailure(Call<List<ModelAppList>> call, Throwable t) {
                // Network-level failure, including certificate pinning errors, which
                // uploadAPIErrorReportOnException recognises by message text.
                clearProcess();
                String failureMessage = "application_list ," + t.getMessage();
                uploadAPIErrorReportOnException(failureMessage);
            }
        });
    }

    /**
     * Same request shape as GetAppListFromServer against the default-list endpoint. Here an empty
     * first package name is final: the user is told there is no assignment and the run ends with
     * no further fallback.
     */
    public void GetDefaultAppListFromServer() {
        boolean ssl = SharedPrefrenceStorage.INSTANCE.getSSL(activity);
        CallInterface cInterface = ApiClass.getClient(ssl, activity).create(CallInterface.class);
        appId = SharedPrefrenceStorage.INSTANCE.getImeiId("app_id", activity);
        appKey = SharedPrefrenceStorage.INSTANCE.getApikeyAuth("app_key", activity);
        key1 = getencrypted(CommonUtils.getSerialNumber(activity).trim());
        key2 = getencrypted(Build.MODEL);
        key3 = getencrypted(CommonUtils.getSerialNumber(activity).trim());
        wl = SharedPrefrenceStorage.INSTANCE.getWlId("app_wl", activity);
        Call<List<ModelAppList>> call = cInterface.getDefaultApplicationList(appId, appKey, key1, key2, key3, wl);
        call.enqueue(new Callback<List<ModelAppList>>() {
            @Override
            public void onResponse(Call<List<ModelAppList>> call, Response<List<ModelAppList>> response) {
                if (response.isSuccessful()) {
                    try {
                        HyperLog.i(TAG, "Fetched Application list");
                        listMain = response.body();
                        String checkString = Algo.getDecrypted(activity, listMain.get(0).pakage_name);
                        if (checkString == null || checkString.equalsIgnoreCase("")) {
                            clearPakagesPreferancesList();
                            Toasty.info(activity, "No OTA assignment from Server !!", Toast.LENGTH_LONG, true).show();
                            clearProcess();
                        } else {
                            setOTAAdapter();
                        }
                    } catch (Exception e) {
                        clearProcess();
                        String completeErrorDes = "default_application_list ," + e.getMessage();
                        uploadAPIErrorReportOnException(completeErrorDes);
                    }

                } else {
                    clearProcess();
                    int responseCode = response.code();
                    uploadAPIErrorReport(responseCode, "default_application_list ,");
                }
            }

            @Override
            public void onFailure(Call<List<ModelAppList>> call, Throwable t) {
                clearProcess();
                String failureMessage = "default_application_list ," + t.getMessage();
                uploadAPIErrorReportOnException(failureMessage);
            }
        });
    }

    /**
     * Classifies each entry by its decrypted status and version. Example: status "1", server
     * version 12, installed version 11 gives an install; installed 12 gives a skip. Status "2"
     * with installed 12 gives a delete, while installed 11 or not installed gives nothing. Status
     * "5" takes no action. The queues are only appended to here; nothing in this class clears
     * them.
     */
    public void setOTAAdapter() {
        try {
            for (ModelAppList model : listMain) {
                try {
                    String pakageName = Algo.getDecrypted(activity, model.pakage_name);
                    String versionCodeStr = Algo.getDecrypted(activity, model.version);
                    String status = Algo.getDecrypted(activity, model.status);
                    // A version that is not a number throws NumberFormatException, which skips
                    // only this entry and leaves the rest of the list to be classified.
                    int appVersionCode = Integer.parseInt(versionCodeStr);

                    if (status.equalsIgnoreCase("2") && comparePakageNameVersionCode(pakageName, appVersionCode)) {
                        listDelete.add(model);
                    }

                    if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("4")) {
                        if (!comparePakageNameVersionCode(pakageName, appVersionCode)) {
                            listInstall.add(model);
                        }
                    }

                    if (status.equalsIgnoreCase("5")) {
                    }
                } catch (NumberFormatException e) {
                    System.out.println("Invalid number format!");
                    e.printStackTrace();
                }
            }

            // The start toast appears only when at least one install is queued; deletes alone give
            // no toast.
            if (listInstall.size() >= 1) {
                Toasty.warning(activity, "OTA Started!", Toast.LENGTH_SHORT, true).show();
            }
            // The whole list is saved, including entries skipped above, and
            // SaveListInSharedPreferances applies its own status filter.
            SaveListInSharedPreferances(listMain);
            // Starts the install queue at index count, which is 0 on a fresh instance; the delete
            // queue runs only after this queue is finished.
            CallAPIDownloadApplication();
        } catch (Exception e) {
            e.printStackTrace();
            clearProcess();
        }
    }

    /**
     * Each call handles one step. While count is below the queue size it starts the download for
     * entry count, and the download or install callback advances count and calls back here.
     * Example: with three queued apps, calls at count 0, 1 and 2 start downloads and the call at
     * count 3 runs the summary and then the delete queue.
     */
    public void CallAPIDownloadApplication() {
        try {
            if (count < listInstall.size()) {
                applicationPkgName = "";
                Unique_ID = "";
                // Entry fields are decrypted on use; a null field throws NullPointerException
                // here, which the catch at the end turns into clearProcess with the queue left
                // where it stopped.
                String applicationName = Algo.getDecrypted(activity, listInstall.get(count).name.trim());
                applicationPkgName = Algo.getDecrypted(activity, listInstall.get(count).pakage_name.trim());
                Unique_ID = Algo.getDecrypted(activity, listInstall.get(count).unique_id);
                String versioncount = Algo.getDecrypted(activity, listInstall.get(count).version);
                String appurl = Algo.getDecrypted(activity, listInstall.get(count).url.trim());
                startDownloadAPK(appurl, applicationPkgName, versioncount, applicationName);
                // app_name is set after the download is started, but before the asynchronous
                // onFinish, so installApplication_withoutRoot captures the name of this entry.
                app_name = applicationName;
                applicationCount = count;
            } else {
                // Summary step: the UI is reset once and each queued app is rechecked against the
                // device rather than trusting the recorded install results.
                onFinished(true);
                clearProcess();
                if (listInstall != null && listInstall.size() != 0) {
                    for (int i = 0; i < listInstall.size(); i++) {
                        String applicationName = Algo.getDecrypted(activity, listInstall.get(i).name.trim());
                        String appPkgName = Algo.getDecrypted(activity, listInstall.get(i).pakage_name.trim());
                        String versionCountStr = Algo.getDecrypted(activity, listInstall.get(i).version.trim());

                        int versionCount = 0;
                        try {
                            // An unparseable version leaves versionCount at 0, so that entry
                            // reports success only if the installed launcher version is also 0.
                            versionCount = Integer.parseInt(versionCountStr);
                        } catch (NumberFormatException e) {
                            System.out.println("Invalid number format!");
                            e.printStackTrace();
                        }

                        // Success means the installed launcher entry now has exactly the server
                        // version; a newer or older installed version, or a package without a
                        // launcher activity, reports an error.
                        if (comparePakageNameVersionCode(appPkgName, versionCount)) {
                            Toasty.info(activity, applicationName + ": Installation Successful!", Toast.LENGTH_SHORT, true).show();
                        } else {
                            Toasty.error(activity, applicationName + ": Installation Error!", Toast.LENGTH_LONG, true).show();
                        }
                    }
                }

                // Deletes start only after every install attempt has finished.
                CallDeleteApps();
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
            clearProcess();
        } catch (Exception e) {
            e.printStackTrace();
            clearProcess();
        }
    }

    /**
     * Handles one delete-queue entry per call. uninstallPackage_withoutRoot increments countDelete
     * and calls back here right after requesting the uninstall, so all uninstall requests go out
     * back to back without waiting for their results. When the queue is exhausted, including when
     * it was empty, the run ends by clearing the stored app name and uploading installed-app
     * status.
     */
    public void CallDeleteApps() {
        if (countDelete < listDelete.size()) {
            uninstallPackage_withoutRoot(activity, Algo.getDecrypted(activity, listDelete.get(countDelete).pakage_name));
        } else {
            if (listDelete != null && listDelete.size() != 0) {
                for (int i = 0; i < listDelete.size(); i++) {
                    HyperLog.i(TAG, "Deleted: Successfully : " + Algo.getDecrypted(activity, listDelete.get(i).name.trim()));
                }
            }
            clearProcess();
            SharedPrefrenceStorage.INSTANCE.setAppName("", activity);
            uploadInstallAppStatus();
        }
    }

    /**
     * Uninstalls through a shell process by writing a pm uninstall command to its stdin. It first
     * starts the "sa" command; only an IOException from that path switches to "su". Exit value 0
     * reports status "1" for U_id and any other value reports "2". Every path ends by advancing
     * countDelete and calling CallDeleteApps, so one failure never stops the delete queue.
     */
    public void DeleteApplication(String PkgName, String U_id) {
        try {
            Process process = Runtime.getRuntime().exec("sa");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The package name is single-quoted by shellQuote so the shell sees it as one argument
            // whatever characters it holds.
            os.writeBytes("pm uninstall " + shellQuote(PkgName) + "\n");
            os.flush();
            os.writeBytes("exit\n");
            os.flush();
            // waitFor blocks the calling thread until the shell exits, and exitValue is read only
            // after that.
            process.waitFor();

            if (process.exitValue() == 0) {
                HyperLog.i(TAG, "Deleted: Successfully : " + PkgName);
                ApiDeviceCURDStatusUploadToServer(U_id, "1");
            } else {
                HyperLog.i(TAG, "Deleted: Error : " + PkgName);
                ApiDeviceCURDStatusUploadToServer(U_id, "2");
            }
        } catch (IOException e) {
            try {
                Process process = Runtime.getRuntime().exec("su");
                DataOutputStream os = new DataOutputStream(process.getOutputStream());
                os.writeBytes("pm uninstall " + shellQuote(PkgName) + "\n");
                os.flush();
                os.writeBytes("exit\n");
                os.flush();
                process.waitFor();

                if (process.exitValue() == 0) {
                    HyperLog.i(TAG, "Deleted: Successfully : " + PkgName);
                    ApiDeviceCURDStatusUploadToServer(U_id, "1");
                } else {
                    HyperLog.i(TAG, "Deleted: Error : " + PkgName);
                    ApiDeviceCURDStatusUploadToServer(U_id, "2");
                }
            } catch (Exception e1) {
                e.printStackTrace();
            }

            // Reached after the "su" attempt whatever its outcome; the queue then advances and the
            // method returns so the shared advance at the end does not run a second time.
            HyperLog.exception(TAG, "Deletion Error : ", e);
            countDelete = countDelete + 1;
            CallDeleteApps();
            return;
        } catch (InterruptedException e) {
            HyperLog.exception(TAG, "Deletion Error : ", e);
            countDelete = countDelete + 1;
            CallDeleteApps();
            return;
        }
        countDelete = countDelete + 1;
        CallDeleteApps();
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close quote,
     * escaped quote, reopen). Example: ab'c becomes 'ab'\''c'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Starts the download for one queue entry and tells the subclass which app and version are in
     * progress. The downloader posts callbacks on the UI thread, so queue fields and hooks are
     * touched from one thread.
     */
    private void startDownloadAPK(String FILE_URL, String apppackage, String version, String application_name) {
        HyperLog.i(TAG, "Downloading: started : " + application_name + " : " + apppackage);
        fileInstallationPath = FileHelper.getDownloadFilePath(activity, application_name);
        onStartDownloadAppName(application_name);
        onStartDownloadAppVersion(version);
        DownloadUtil
                .getInstance()
                .downloadFile(
                        new InputParameter.Builder(BuildConfig.APP_URL, FILE_URL, fileInstallationPath, appId, appKey, key1, key2, key3)
                                .setCallbackOnUiThread(true)
                                .build(),
                        new DownloadListener() {
                            @Override
                            public void onFinish(final File file) {
                                downloadedFile = file;
                                HyperLog.i(TAG, "Downloading: Complete : " + application_name);
                                // Hands the file straight to the install step; count is not
                                // advanced here but by the install result receiver.
                                ProcessDownloadedApplication(file, apppackage, version);
                            }

                            @Override
                            public void onProgress(int progress, long downloadedLengthKb, long totalLengthKb) {
                                onDownloadProgress(progress, true);
                            }

                            @Override
                            public void onFailed(String errMsg) {
                                HyperLog.e(TAG, "Downloading: Failed : " + application_name + ":" + errMsg);
                                // A failed download resets the UI hooks and then skips to the next
                                // entry, so the queue keeps running even though onProcess(false)
                                // has been sent.
                                clearProcess();
                                count = count + 1;
                                CallAPIDownloadApplication();
                            }
                        });
    }

    /**
     * Chooses between a plain install and an uninstall-then-install downgrade. Example: installed
     * launcher version 15 with target 12 takes the downgrade path; installed 10 or not installed
     * installs directly.
     */
    public void ProcessDownloadedApplication(File downloadedFile, String appPackage, String Version) {
        int versionNumber = 0;

        try {
            // An unparseable version leaves versionNumber at 0 and resets the UI, but processing
            // continues; with target 0 any installed version above 0 counts as a downgrade.
            versionNumber = Integer.parseInt(Version);
        } catch (NumberFormatException e) {
            clearProcess();
            System.out.println("Invalid number format!");
            e.printStackTrace();
        }

        if (comparePackageNameVersionForDowngrade(appPackage, versionNumber)) {
            try {
                // The uninstall is asynchronous: the downgrade is installed once it has completed
                activity.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver removes itself on its first broadcast so exactly one
                        // install follows the uninstall, and it is registered before the uninstall
                        // is requested so the completion broadcast cannot arrive first.
                        context.unregisterReceiver(this);
                        installApplication_withoutRoot(downloadedFile);
                    }
                }, new IntentFilter(ACTION_UNINSTALL_COMPLETE));
                uninstallPackage_withoutRoot_ForDowngrade(activity, appPackage);
                return;
            } catch (Exception e) {
            }
        }

        // Reached when no downgrade is needed, or when setting up the downgrade threw, in which
        // case the install is attempted over the installed version.
        try {
            installApplication_withoutRoot(downloadedFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the file at the current fileInstallationPath, that is the latest download
     * started.
     */
    public void deleteFiles() {
        File file = new File(fileInstallationPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Resets every subclass hook to its idle state. It is called from many failure paths and from
     * the end of each queue, often more than once per run, so the hooks must tolerate repeated
     * calls.
     */
    public void clearProcess() {
        onDownloadProgress(0, false);
        onStartDownloadAppName("");
        onStartDownloadAppVersion("");
        onFinished(true);
        onProcess(false);
    }

    /**
     * Builds the status report from local database rows marked checked, each sent as Installed
     * with the device IMEI; every field is encrypted. A database failure leaves the list empty and
     * an empty list is still posted.
     */
    private void uploadInstallAppStatus() {
        List<AppDetail> applicationsAllPlistnew = new ArrayList<>();
        List<ModelInstallationstatus> modelApplicationstatus = new ArrayList<>();
        try {
            applicationsAllPlistnew = DatabaseHelper.getInstance(activity).getAppDetailsRuntimeExceptionDao().queryForEq("checked", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!applicationsAllPlistnew.isEmpty()) {
            for (AppDetail model : applicationsAllPlistnew) {
                ModelInstallationstatus modelstatus = new ModelInstallationstatus();
                modelstatus.setAppName(getencrypted(model.getLabel()));
                modelstatus.setAppPackageName(getencrypted(model.getName()));
                modelstatus.setAppVersion(getencrypted(model.getCode()));
                modelstatus.setAppsDeviceStatus(getencrypted("Installed"));
                modelstatus.setImei(getencrypted(CommonUtils.getIMEI(activity)));
                modelApplicationstatus.add(modelstatus);
            }
        }
        postApplicationStatus(modelApplicationstatus);
    }

    /**
     * The key1 to key3 locals here shadow the fields, so this upload leaves the download
     * credentials untouched.
     */
    public void postApplicationStatus(List<ModelInstallationstatus> modelApplicationstatus) {
        String app_id = SharedPrefrenceStorage.INSTANCE.getImeiId("app_id", activity);
        String apikeyAuth = SharedPrefrenceStorage.INSTANCE.getApikeyAuth("app_key", activity);
        String key1 = getencrypted(CommonUtils.getSerialNumber(activity).trim());
        String key2 = getencrypted(Build.MODEL);
        String key3 = getencrypted(CommonUtils.getSerialNumber(activity).trim());
        boolean ssl = SharedPrefrenceStorage.INSTANCE.getSSL(activity);
        Call<ModelApiResponse> call = ApiClass.getClient(ssl, activity).create(CallInterface.class)
                .postInstalledAppStatus(app_id, apikeyAuth, key1, key2, key3, modelApplicationstatus);
        call.enqueue(new Callback<ModelApiResponse>() {
            @Override
            public void onResponse(Call<ModelApiResponse> call, Response<ModelApiResponse> response) {
                if (!response.isSuccessful()) {
                    int statusCode = response.code();
                    String completeErrorDes = "apps_installed_status ," + CommonUtils.getErrorCode(activity, statusCode);
                    // The crash report is delayed by 10000 ms on the main looper rather than sent
                    // from inside the callback.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new UploadCrashReport(activity).uploadCrashReport(completeErrorDes);
                        }
                    }, 10000);
                }
            }

            @Override
            public void onFailure(Call<ModelApiResponse> call, Throwable t) {
                // The certificate pinning case is detected purely by message text and gets an
                // extra on-screen toast before the same logging and delayed report.
                if (t.getMessage().contains("Certificate pinning failure!")) {
                    Toasty.error(activity, "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!", Toast.LENGTH_SHORT, true).show();
                    HyperLog.e("Exception: Uploading Device apps_installed_status:", "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!");
                } else {
                    HyperLog.e("Exception: Uploading Device apps_installed_status:", t.getMessage());
                }
                clearProcess();
                String completeErrorDes = "apps_installed_status ," + t.getMessage();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new UploadCrashReport(activity).uploadCrashReport(completeErrorDes);
                    }
                }, 10000);
            }
        });
    }

    /**
     * Reports the outcome for one queue entry identified by U_id; callers in this class pass "1"
     * after a successful install or delete and "2" after a failed delete. Both values are
     * encrypted before sending.
     */
    public void ApiDeviceCURDStatusUploadToServer(String U_id, String status) {
        SharedPrefrenceStorage.INSTANCE.getImeiId("app_id", activity).trim();
        boolean ssl = SharedPrefrenceStorage.INSTANCE.getSSL(activity);
        CallInterface cInterface = ApiClass.getClient(ssl, activity).create(CallInterface.class);
        String uniqueID = getencrypted(U_id);
        String statusType = getencrypted(status);
        String auth = SharedPrefrenceStorage.INSTANCE.getApikeyAuth("app_key", activity);
        String key1 = getencrypted(CommonUtils.getSerialNumber(activity));
        String key2 = getencrypted(Build.MODEL);
        String key3 = getencrypted(CommonUtils.getSerialNumber(activity));
        Call<Void> call = cInterface.Upload_CURD_Status(auth, key1, key2, key3, uniqueID, statusType);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                try {
                    if (!response.isSuccessful()) {
                        int statusCode = response.code();
                        uploadAPIErrorReport(statusCode, "api_status ,");
                        // A rejected status upload resets the UI hooks but does not stop the
                        // install or delete queue.
                        clearProcess();
                    }
                } catch (Exception e) {
                    uploadAPIErrorReportOnException("api_status ," + e.getMessage());
                    clearProcess();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                clearProcess();
                uploadAPIErrorReportOnException("api_status ," + t.getMessage());
            }
        });
    }

    /**
     * Returns true when a launchable copy of the package is installed with a higher version than
     * the target. Apps without a launcher activity are never found, so they always get a plain
     * install. Example: installed 20 with target 18 gives true; installed 18 gives false.
     */
    public boolean comparePackageNameVersionForDowngrade(String pakageName, int applicationVerCode) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : pkgAppsList) {
            if (!pakageName.equalsIgnoreCase(info.activityInfo.packageName)) {
                continue;
            }
            try {
                // The loop continues past a matching entry whose version is not higher, and leaves
                // early only if the version lookup throws.
                int appver = getAppVersionCode(info.activityInfo.packageName.trim());
                if (appver > applicationVerCode) {
                    return true;
                } else {
                    continue;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return false;
    }

    /**
     * Equality test used to decide both queues and the summary: true only when a launchable entry
     * with this package name, compared without case, has exactly this version. Example: installed
     * 12 with target 12 gives true; 13 or not installed gives false.
     */
    public boolean comparePakageNameVersionCode(String pakageName, int applicationVerCode) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : pkgAppsList) {
            if (pakageName.equalsIgnoreCase(info.activityInfo.packageName)) {
                int appver = getAppVersionCode(info.activityInfo.packageName.trim());
                if (applicationVerCode == appver) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the int versionCode of the installed package, or 0 when the package manager does not
     * know the name.
     */
    private int getAppVersionCode(String packagename) {
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(packagename, PackageManager.GET_SIGNATURES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Rebuilds the stored package list from scratch: the PlayStorePakages preferences file is
     * cleared, then the decrypted names of entries whose status is not "2", "3" or "5" are stored,
     * so status "1", "4" and any other value are kept.
     */
    public void SaveListInSharedPreferances(List<ModelAppList> appList) {
        clearPakagesPreferancesList();
        ArrayList<String> apppkglist = new ArrayList<>();
        for (ModelAppList model : appList) {
            if (!Algo.getDecrypted(activity, model.status).equalsIgnoreCase("3") && !Algo.getDecrypted(activity, model.status).equalsIgnoreCase("2")) {
                if (!Algo.getDecrypted(activity, model.status).equalsIgnoreCase("5")) {
                    apppkglist.add(Algo.getDecrypted(activity, model.pakage_name));
                }
            }
        }
        SharedPrefrenceStorage.INSTANCE.setPreflist(apppkglist, activity);
    }

    /**
     * Sends the description plus the error text for StatusCode after a 10000 ms delay on the main
     * looper; the report object is created only when the delay ends.
     */
    public void uploadAPIErrorReport(int StatusCode, String completeErrorDes) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UploadCrashReport uploadCrashReport = new UploadCrashReport(activity);
                uploadCrashReport.uploadCrashReport(completeErrorDes + CommonUtils.getErrorCode(activity, StatusCode));
            }
        }, 10000);
    }

    /**
     * Logs the message and shows a pinning toast when the message contains the pinning text, then
     * defers the report through the string overload.
     */
    public void uploadAPIErrorReportOnException(String ExceptionMessage) {
        if (ExceptionMessage.contains("Certificate pinning failure!")) {
            Toasty.error(activity, "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!", Toast.LENGTH_SHORT, true).show();
            HyperLog.e("Exception: " + ExceptionMessage, "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!");
        } else {
            HyperLog.e("Exception:", ExceptionMessage);
        }
        uploadAPIErrorReport(ExceptionMessage);
    }

    public void uploadAPIErrorReport(String completeErrorDes) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UploadCrashReport uploadCrashReport = new UploadCrashReport(activity);
                uploadCrashReport.uploadCrashReport(completeErrorDes);
            }
        }, 10000);
    }

    /**
     * Shows a new toast only when none is tracked or the tracked toast's window is no longer
     * visible, so rapid calls do not stack. When getView returns null, a new toast is always
     * shown.
     */
    public void showToast(final Context actRef, final String msg) {

        if (toastShow == null || toastShow.getView() == null || toastShow.getView().getWindowVisibility() != View.VISIBLE) {
            toastShow = Toast.makeText(actRef, msg, Toast.LENGTH_SHORT);
            toastShow.setGravity(Gravity.CENTER, 0, 0);
            toastShow.show();
        }
    }

    public String getencrypted(String data) {
        return Algo.getEncrypted(activity, data);
    }

    /**
     * commit writes synchronously, so the file is empty before SaveListInSharedPreferances stores
     * the new list.
     */
    public void clearPakagesPreferancesList() {
        SharedPreferences settings = activity.getSharedPreferences("PlayStorePakages", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Opens the system installer screen for an APK in the app-specific Downloads directory named
     * app_name plus .apk, so it only finds the file when the download was saved there under that
     * name. From Android O on, without permission to install unknown apps, it opens that
     * permission screen instead and installs nothing.
     */
    public static void installApk(Context context, String filePath, String app_name) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app_name + ".apk");
        Uri fileUri = FileProvider.getUriForFile(Objects.requireNonNull(context.getApplicationContext()), "com.talrero.id.provider", file);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setData(fileUri);
        // The read grant lets the installer open the FileProvider URI; the provider authority must
        // match the one declared for the app.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.getPackageManager().canRequestPackageInstalls()) {
                context.startActivity(intent);
            } else {
                Intent getPermission = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(getPermission);
            }
        } else {
            context.startActivity(intent);
        }
    }


    /**
     * Parses the APK archive with its activities and logs the application info it finds.
     */
    private void getApkinfo(File apkFile) {
        PackageManager mPackageManager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_ACTIVITIES);
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        Bundle appMetaData = appInfo.metaData;
        String xmlPath = appMetaData.getString(Intent.CATEGORY_HOME);
        Log.e("Information", appInfo.toString());
        if (null == appInfo) {
            throw new IllegalStateException("Extension APK could not be parsed");
        }
    }

    /**
     * Reads the signing certificates from the APK archive itself, not from an installed package,
     * and throws IllegalStateException when the archive cannot be parsed.
     */
    private Signature[] getApkSignatures(File apkFile) {
        final PackageInfo packageInfo =
                activity.getPackageManager()
                        .getPackageArchiveInfo(
                                apkFile.getAbsolutePath(),
                                PackageManager.GET_SIGNATURES);
        if (null == packageInfo) {
            throw new IllegalStateException("Extension APK could not be parsed");
        }
        Log.e("Information", packageInfo.signatures.toString());
        return packageInfo.signatures;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID for this device.
     */
    public String deviceID() {
        return android.provider.Settings.Secure.getString(
                activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

    }

    /**
     * After 10000 ms on a Timer thread, runs su -c reboot and waits for it; any failure is
     * swallowed. Cancelling the timer afterwards ends its thread.
     */
    public void restart() {

        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Process proc = Runtime.getRuntime()
                            .exec(new String[]{"su", "-c", "reboot"});
                    proc.waitFor();
                } catch (Exception ex) {
                }
                t.cancel();
            }
        }, 10000);
    }

    /**
     * Installs one APK through a PackageInstaller session and moves the install queue on when the
     * result broadcast arrives. Each call builds a unique action from the activity class name and
     * the current time, so receivers of successive installs never pick up each other's results.
     */
    private void installApplication_withoutRoot(final File file) {

        final String PACKAGE_INSTALLED_ACTION = activity.getClass().getName() + System.currentTimeMillis();
        // Copies are taken now because the result handler calls CallAPIDownloadApplication before
        // installApk, and that starts the next download, which overwrites fileInstallationPath and
        // app_name.
        final String installPath = fileInstallationPath, installName = app_name;
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PACKAGE_INSTALLED_ACTION.equals(intent.getAction())) {
                    // A missing status extra defaults to 0, the value of STATUS_SUCCESS. Any other
                    // status, including a pending user action, goes to the failure branch, which
                    // advances the queue and then opens the system installer screen for this APK.
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0);
                    Log.d(TAG, "Install status: " + status);
                    if (status != PackageInstaller.STATUS_SUCCESS) {
                        try {
                            count = count + 1;
                            CallAPIDownloadApplication();
                            installApk(activity, installPath, installName);
                            onFinished(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ApiDeviceCURDStatusUploadToServer(Unique_ID, "1");
                        count = count + 1;
                        CallAPIDownloadApplication();
                        onFinished(true);
                    }
                    // The receiver unregisters itself after one matching broadcast, so each
                    // install registers exactly one receiver.
                    context.unregisterReceiver(this);
                }
            }
        };

        activity.registerReceiver(broadcastReceiver, new IntentFilter(PACKAGE_INSTALLED_ACTION));

        // Mutable, because the installer fills EXTRA_STATUS into this intent when it reports the
        // commit result; request code 0 is reused safely because each action string is unique.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                activity.getApplicationContext(), 0, new Intent(PACKAGE_INSTALLED_ACTION),
                PendingIntent.FLAG_MUTABLE
        );

        // Full-install mode replaces the whole package rather than adding split APKs to an
        // existing install.
        final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

        try {
            final int sessionId = mPackageInstaller.createSession(params);
            PackageInstaller.Session session = mPackageInstaller.openSession(sessionId);
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = session.openWrite("package", 0, file.length())) {
                byte[] buffer = new byte[16384];
                int n;
                // read returns -1 at end of file; the loop copies in 16 KiB chunks until then.
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Commit runs after try-with-resources has closed the session stream; the result
            // arrives later through the pending intent, not from this call.
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException e) {
            e.printStackTrace();
            // A local failure sends the same action with a failure status, so the receiver above
            // still advances the queue instead of leaving it stalled.
            activity.sendBroadcast(new Intent(PACKAGE_INSTALLED_ACTION).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        } catch (Throwable e) {
            e.printStackTrace();
            activity.sendBroadcast(new Intent(PACKAGE_INSTALLED_ACTION).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        }
    }

    /**
     * Requests the uninstall and returns without advancing any queue; the
     * ACTION_UNINSTALL_COMPLETE broadcast drives the follow-up install. Below Lollipop nothing is
     * requested, so that receiver stays registered waiting.
     */
    public void uninstallPackage_withoutRoot_ForDowngrade(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageInstaller mPackageInstaller = context.getPackageManager().getPackageInstaller();
            IntentSender intentSender = createUninstallIntentSender(context, packageName);
            mPackageInstaller.uninstall(packageName, intentSender);
        }
    }

    /**
     * Unlike the downgrade variant, this advances the delete queue right after requesting the
     * uninstall, without waiting for its result.
     */
    public void uninstallPackage_withoutRoot(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageInstaller mPackageInstaller = context.getPackageManager().getPackageInstaller();
            IntentSender intentSender = createUninstallIntentSender(context, packageName);
            mPackageInstaller.uninstall(packageName, intentSender);
            countDelete = countDelete + 1;
            CallDeleteApps();
        }
    }

    /**
     * Builds the sender the installer uses to report an uninstall result as an
     * ACTION_UNINSTALL_COMPLETE broadcast carrying the package name.
     */
    private static IntentSender createUninstallIntentSender(Context context, String packageName) {
        final Intent intent = new Intent(ACTION_UNINSTALL_COMPLETE);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, packageName);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent.getIntentSender();
    }

    /**
     * Registers a one-shot receiver under an action unique to this call, which shows a toast for
     * RESULT_OK, RESULT_CANCELED or any other result code and then unregisters itself.
     */
    private void uninstall(String packageName) {
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
        uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        final String UNINSTALL_ACTION = activity.getClass().getName() + System.currentTimeMillis();
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (UNINSTALL_ACTION.equals(intent.getAction())) {
                    int resultCode = getResultCode();
                    Log.d(TAG, "Uninstall result code: " + resultCode);
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            Toast.makeText(context, "Uninstallation success!", Toast.LENGTH_SHORT).show();

                            break;
                        case Activity.RESULT_CANCELED:
                            Toast.makeText(context, "Uninstallation canceled or failed!", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(context, "Uninstallation failed!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    context.unregisterReceiver(this);
                }
            }
        };

        activity.registerReceiver(broadcastReceiver, new IntentFilter(UNINSTALL_ACTION));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                activity.getApplicationContext(), 0, new Intent(UNINSTALL_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        try {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 0,
                    null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Ex:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called with true when a run starts and with false from clearProcess.
     */
    protected abstract void onProcess(boolean isProcess);

    /**
     * Receives the downloader's percentage while a download runs, and 0 with false when the UI is
     * reset.
     */
    protected abstract void onDownloadProgress(int progress, boolean isProcess);

    /**
     * Receives the name of the app being downloaded, or an empty string to clear it.
     */
    protected abstract void onStartDownloadAppName(String appName);

    /**
     * Receives the decrypted target version of the app being downloaded, or an empty string to
     * clear it.
     */
    protected abstract void onStartDownloadAppVersion(String appVersion);

    protected abstract void onDownloadComplete(File file_download);

    /**
     * Called with true after each install result, at the end of the install queue and from every
     * clearProcess.
     */
    protected abstract void onFinished(boolean isFinish);
}
