/*
 * Application entry point that stores itself in static fields, then initializes the parent
 * application, Dolphin (only in the main process, a "dolphin" process, or when the name is
 * unknown), the downloader module, Fresco and GAD. It installs a download event listener that
 * routes ad display through GAD, schedules a library sync after each finished download, extracts
 * archives into the download's own directory and gates changing the download directory behind a
 * 100-coin charge. unzipCompleted walks the configured download folder and hands each file not yet
 * in DownloadCompleteReceiver.unzipCache to DownloadCompleteReceiver.unzip.
 */
package org.cyrovan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelreno.lemuroid.app.LemuroidApplication;
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler;
import com.tachibana.downloader.DownloadEventListener;
import com.tachibana.downloader.MainApplication;
import com.tachibana.downloader.core.RepositoryHelper;
import com.tachibana.downloader.core.exception.UnknownArchiveFormatException;
import com.tachibana.downloader.core.model.data.entity.DownloadInfo;
import com.tachibana.downloader.core.settings.SettingsRepository;

import java.io.File;
import java.util.UUID;

import mobi.android.rpcs3.R;

import org.dolphinemu.dolphinemu.DolphinApplication;
import org.cyrovan.activity.DownloadCompleteReceiver;
import org.cyrovan.google.PlayUtil;
import org.cyrovan.google.admob.GAD;
import org.cyrovan.util.DataStoreUtils;
import org.cyrovan.util.ProcessUtil;
import org.cyrovan.util.UncompressArchiveUtil;

public class BaseApplication extends LemuroidApplication {

    /**
     * Set in onCreate; null until then.
     */
    private static Context context;
    private static Application application;

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }


    @Override
    public void onCreate() {
        // Assigned before super.onCreate(), so getContext() and getApplication() return this
        // instance from that point on.
        context = this;
        application = this;
        PlayUtil.isSupportGoogleService();

        super.onCreate();

        String processName = ProcessUtil.getCurrentProcessName(this);
        // A null process name is treated like the main process, so Dolphin is initialized whenever
        // the process can't be identified.
        if (processName == null
                || (processName.equals(this.getPackageName()) || processName.contains("dolphin"))) {
            DolphinApplication.init(this);
        }
        MainApplication.init(this);
        Fresco.initialize(this);
        MainApplication.downloadEventListener = new DownloadEventListener() {
            @Override
            public void showAd(Activity activity, Consumer<String> call, boolean reward) {
                // Passes the status enum's name back as the string result.
                GAD.showAd(activity, status -> {
                    call.accept(status.name());
                }, reward);
            }

            @Override
            public void onDownloadFinished(UUID downloadId) {
                LibraryIndexScheduler.INSTANCE.scheduleLibrarySync(BaseApplication.context);
            }

            @Override
            public void unzip(DownloadInfo downloadInfo) throws Exception {
                // Extracts the file named downloadInfo.fileName inside dirPath into dirPath
                // itself; a false result becomes UnknownArchiveFormatException.
                boolean result = UncompressArchiveUtil.uncompress(new File(downloadInfo.dirPath.getPath()), new File(downloadInfo.dirPath.getPath(), downloadInfo.fileName).getAbsolutePath());
                if (!result) {
                    throw new UnknownArchiveFormatException();
                }
            }

            @Override
            public boolean canChangeDownloadDir() {
                // Users without ads may change the directory without paying.
                if (GAD.isNoAd()) {
                    return true;
                }
                boolean can = DataStoreUtils.canDownloadChangeDir();
                if(!can){
                    // More than 100 coins are needed. With 150 coins the user is charged 100,
                    // keeps 50, and the unlock flag is stored so later calls pass without a
                    // charge. With exactly 100, only the toast shows.
                    if(DataStoreUtils.getCoin()>100L){
                        DataStoreUtils.addCoin(-100);
                        DataStoreUtils.setCanDownloadChangeDir();
                        can = true;
                    }else {
                        Toast.makeText(BaseApplication.this, R.string.tip_no_coin_4_change_dir, Toast.LENGTH_SHORT).show();
                    }
                }
                return can;
            }
        };
        GAD.initOpenManager(this);
    }

    public static void unzipCompleted() {
        try {
            // Reads the configured download location as a URI string and converts it to a file
            // path; any failure is printed and swallowed.
            SettingsRepository repository = RepositoryHelper.getSettingsRepository(getContext());
            String localPath = repository.saveDownloadsIn();
            File dir = new File(Uri.parse(localPath).getPath());
            unzipFile(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void unzipFile(File dir) {
        // Recurses into subfolders; files already keyed in unzipCache by absolute path are
        // skipped.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                if (!DownloadCompleteReceiver.unzipCache.containsKey(file.getAbsolutePath())) {
                    DownloadCompleteReceiver.unzip(context, file.getAbsolutePath());
                }
            } else {
                unzipFile(file);
            }
        }
    }
}
