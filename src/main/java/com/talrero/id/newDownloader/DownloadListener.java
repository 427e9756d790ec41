/*
 * Callbacks for a single download: progress, the finished file, or an error message.
 */
package com.talrero.id.newDownloader;

import java.io.File;

public interface DownloadListener {

    void onProgress(int progress, long downloadedBytes, long totalBytes);

    void onFinish(File loadedFile);

    void onFailed(String err

    );
}
