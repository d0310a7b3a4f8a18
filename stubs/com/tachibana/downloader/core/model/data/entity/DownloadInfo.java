/* Stand-in for the in-app downloader's download record (not the real library). */
package com.tachibana.downloader.core.model.data.entity;

import android.net.Uri;

import java.util.UUID;

public class DownloadInfo {
    public UUID id;
    public Uri dirPath;
    public String fileName;

    public DownloadInfo(UUID id, Uri dirPath, String fileName) {
        this.id = id;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
