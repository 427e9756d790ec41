/*
 * Builds the absolute path of a file named after the given application with an ".apk" suffix. It
 * prefers the app's own external storage and falls back to internal files storage when external
 * storage is unavailable, which getExternalFilesDir signals by returning null.
 */
package com.talrero.id.activities;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class FileHelper {
    public static String getDownloadFilePath(Context context, String applicationName) {
        String downloadFilePath;

        // On API 30 (Android 11) and later the Downloads subfolder is used; earlier versions use
        // the root of the external files directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            if (externalFilesDir != null) {
                File downloadFile = new File(externalFilesDir, applicationName + ".apk");
                downloadFilePath = downloadFile.getAbsolutePath();
            } else {
                downloadFilePath = context.getFilesDir().getAbsolutePath() + File.separator + applicationName + ".apk";
            }
        } else {
            File externalFilesDir = context.getExternalFilesDir(null);
            // Example: applicationName "foo" with no external dir gives filesDir + "/foo.apk".
            downloadFilePath = (externalFilesDir != null ? externalFilesDir : context.getFilesDir()).getAbsolutePath() + File.separator + applicationName + ".apk";
        }
        return downloadFilePath;
    }
}
