/* Stand-in for the in-app downloader's hooks into the app (not the real library). */
package com.tachibana.downloader;

import android.app.Activity;

import androidx.core.util.Consumer;

import com.tachibana.downloader.core.model.data.entity.DownloadInfo;

import java.util.UUID;

public interface DownloadEventListener {
    /** Called when the user confirms a download; the download starts when call is answered. */
    void showAd(Activity activity, Consumer<String> call, boolean reward);

    void onDownloadFinished(UUID downloadId);

    /** Extracts the downloaded archive; UnknownArchiveFormatException keeps the file as it is. */
    void unzip(DownloadInfo downloadInfo) throws Exception;

    /** Asked before the user may pick another download folder. */
    boolean canChangeDownloadDir();
}
