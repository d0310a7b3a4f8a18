/*
 * Reacts to the system download manager's completion broadcasts and puts each finished file into a
 * per-system folder under the app's external "roms" directory. onReceive and checkStatus both look
 * a download up by id. On success they pass the decoded local path to unzip; on failure they
 * remove its temp file from the cache dir. unzip works on a two-thread pool and uses unzipCache,
 * keyed by path, so one file is not handled twice at once. It takes the system and name from the
 * path and checks that the target stays inside the roms folder. It then extracts 7z or rar
 * archives, extracts Wii zips, or moves any other file, and reports the outcome with a toast.
 */
package org.cyrovan.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.pelreno.lemuroid.app.LemuroidApplication;
import com.pelreno.lemuroid.lib.library.SystemID;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.android.rpcs3.R;

import org.cyrovan.util.AppUtil;
import org.cyrovan.util.FileCompress;
import org.cyrovan.util.SevenZProcess;
import org.cyrovan.util.ZipUtils;

public class DownloadCompleteReceiver extends BroadcastReceiver {

  /**
   * Paths an unzip worker is currently handling. The worker adds a path when it starts and removes
   * it before returning, so the same path can be processed again later.
   */
  public static Map<String, String> unzipCache = new ConcurrentHashMap<>();

  private static final String LOG_TAG = "DownloadReceiver";

  public static final String ROMS_DIR = "roms";

  /**
   * Two threads, so at most two extractions or moves run at the same time.
   */
  static Executor executor = Executors.newFixedThreadPool(2);

  /**
   * Only download-complete broadcasts that carry extras are handled. Their download id selects a
   * single row from the download manager.
   */
  @Override
  public void onReceive(Context context, Intent intent) {

    Log.i(WebActivity.LOG_TAG, "onReceive. intent:" + (intent != null ? intent.toUri(0) : "null"));

    String action = intent.getAction();
    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
            && intent.getExtras() != null) {
      long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
      Cursor cursor = null;
      try {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        cursor = manager.query(query);
        // When no row matches the id, nothing happens apart from closing the cursor.
        if (cursor.moveToFirst()) {
          int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
          String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
          Log.e("DownloadTitle", title);
          if (status == DownloadManager.STATUS_SUCCESSFUL) {
            String downloadPath = cursor.getString(cursor
                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).replace("file://", "");
            String path = URLDecoder.decode(downloadPath);
            Log.e("Download Path : ", path);
            unzip(context, path);
          } else if (status == DownloadManager.STATUS_FAILED) {
            // Every non-success state drops the url from the in-progress map. Only a failure also
            // clears the cached temp file and tells the user.
            WebActivity.downloading.remove(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
            removeTempOnFailure(context, id);
            Toast.makeText(LemuroidApplication.Companion.getContext(), context.getString(R.string.rom_download_failed) + "(" + title + ")", Toast.LENGTH_LONG).show();
          } else {
            WebActivity.downloading.remove(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        WebActivity.downloading.remove(id);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
  }

  /**
   * Runs the same lookup as onReceive for a known id, outside any broadcast. A successful download
   * is processed only if its decoded file still exists. A failed one also has its local file and a
   * sibling ".tmp" file deleted. This method does not touch WebActivity.downloading.
   */
  public static void checkStatus(Context context, long id) {
    Cursor cursor = null;
    try {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(id);
      DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
      cursor = manager.query(query);
      if (cursor.moveToFirst()) {
        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        String tmpPath = cursor.getString(cursor
                .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).replace("file://", "");
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
          String path = URLDecoder.decode(tmpPath);
          if (new File(path).exists()) {
            unzip(context, path);
          }
        } else if (status == DownloadManager.STATUS_FAILED) {
          removeTempOnFailure(context, id);
          new File(tmpPath).delete();
          new File(tmpPath + ".tmp").delete();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Deletes the first cache-dir entry whose name contains the id as decimal text; for id 42, any
   * name containing "42" matches. Only that one entry is deleted.
   */
  private static void removeTempOnFailure(Context context, long id) {
    File dir = context.getCacheDir();
    for (File file : dir.listFiles()) {
      if (file.getName().contains(String.valueOf(id))) {
        file.delete();
        break;
      }
    }
  }

  /**
   * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
   * Adding the separator keeps a sibling such as "roms/gba2" from counting as inside "roms/gba".
   * allowSame lets the base itself count, and a path that cannot be resolved counts as outside.
   */
  private static boolean isWithin(File base, File file, boolean allowSame) {
    try {
      String basePath = base.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      if (allowSame && filePath.equals(basePath)) {
        return true;
      }
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return filePath.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * The containsKey check is only a fast path. Two calls can both pass it before either task runs,
   * so the putIfAbsent inside the worker is what actually makes the second one return.
   */
  public static void unzip(Context context, String path) {
    if (unzipCache.containsKey(path)) {
      return;
    }
    executor.execute(() -> {
      if (unzipCache.putIfAbsent(path, path) != null) {
        return;
      }
      // A name with "-_" holds system and name. For example, ".../gba-_game.zip" splits into
      // "gba" and "game.zip". Without "-_", the parent folder is the system. Anything other than
      // exactly two parts deletes the download.
      String[] parts = path.contains("-_") ? path.substring(path.lastIndexOf("/") + 1).split("-_") :
              new String[]{new File(path).getParentFile().getName(), new File(path).getName()};
      if (parts.length != 2) {
        new File(path).delete();
        unzipCache.remove(path);
        return;
      }
      String system = parts[0];
      String name = parts[1];
      boolean ret = false;
      boolean needDelete = true;
      // If getExternalFilesDir returns null, root is just the system name as a relative path, and
      // the first containment test is skipped.
      File extSdCard = context.getExternalFilesDir(ROMS_DIR);
      final File root = new File(extSdCard, system);
      // Rejects a system or name that escapes its folder. For example, system ".." resolves root
      // to the parent of roms, which fails the first test, so the download is deleted.
      if ((extSdCard != null && !isWithin(extSdCard, root, true)) || !isWithin(root, new File(root, name), false)) {
        new File(path).delete();
        unzipCache.remove(path);
        return;
      }
      if (!root.exists()) {
        root.mkdirs();
      }
      // Native extraction runs first. If it fails for any reason other than out-of-memory on API
      // 26 or later, the Java library is tried, and ret becomes true if that call does not throw.
      // In every other failure the archive is kept by clearing needDelete.
      if (FileCompress.is7zFile(path)) {
        AppUtil.showToast(LemuroidApplication.Companion.getContext().getString(R.string.rom_7zip_start, name));
        try {
          int result = SevenZProcess.ZipProcess(path, root.getAbsolutePath());
          Log.e(LOG_TAG, "zip result:" + result);
          if (result != SevenZProcess.RESULT_OK) {//解压失败
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && result != SevenZProcess.RESULT_OUT_OF_MEMORY) {//SDK26 以上可尝试java库 解压
              FileCompress.uncompress7z(path, root.getAbsolutePath());
              ret = true;
            } else {
              needDelete = false;
            }
          } else {
            ret = true;
          }
        } catch (Exception e) {
          e.printStackTrace();
          needDelete = false;
        }
      } else if (path.toLowerCase().endsWith("rar")) {//rar解压
        AppUtil.showToast(LemuroidApplication.Companion.getContext().getString(R.string.rom_7zip_start, name));
        try {
          SevenZProcess.ZipProcess(path, root.getAbsolutePath());
          FileCompress.unrar(path, root.getAbsolutePath(), null);
          ret = true;
        } catch (Exception e) {
          e.printStackTrace();
          needDelete = false;
        }
      } else {
        File download = new File(path);
        final File f = new File(root, name);
        // Wii zips are extracted into the system dir and the zip is deleted once extracted. Any
        // other file is moved there unchanged.
        if (SystemID.WII.getDbname().equals(system) && path.toLowerCase().endsWith("zip")) {
          try {
            // The entries land directly in root, since f's parent is root.
            ZipUtils.unzipFile(download, f.getParentFile());
          } catch (IOException e) {
            e.printStackTrace();
            needDelete = false;
          }
          if (needDelete) {
            download.delete();
          }
          ret = needDelete;
        } else {

          // renameTo returns false when the move fails, for example across filesystems. The
          // download then stays where it was and the user sees the not-supported message.
          ret = download.renameTo(f);

        }
        // The source has already been moved, deleted or kept above, so it is not deleted below.
        needDelete = false;
      }

      // A success also schedules a full sync through AppUtil before the success toast.
      if (ret) {
        AppUtil.runScheduleFullSync();
        AppUtil.showToast(LemuroidApplication.Companion.getContext().getString(R.string.rom_download_success) + "(" + name + ")");
      } else {
        AppUtil.showToast(LemuroidApplication.Companion.getContext().getString(R.string.rom_download_not_support) + "(" + name + ")");
      }
      // needDelete is still true here only after a 7z or rar extraction that finished without an
      // exception.
      if (needDelete) {
        try {
          new File(path).delete();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      unzipCache.remove(path);
    });
  }
}
