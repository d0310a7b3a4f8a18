/*
 * Stand-in for the in-app downloader's "add download" screen (not the real library). It shows the
 * url, the file name and the folder; Download asks the app's listener to show an ad, then fetches
 * the url over HTTP into <folder>/<category>/<file name>, extracts it when the parameters ask for
 * that, tells the listener the download finished and closes.
 */
package com.tachibana.downloader.ui.adddownload;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tachibana.downloader.DownloadEventListener;
import com.tachibana.downloader.MainApplication;
import com.tachibana.downloader.core.RepositoryHelper;
import com.tachibana.downloader.core.exception.UnknownArchiveFormatException;
import com.tachibana.downloader.core.model.data.entity.DownloadInfo;
import com.tachibana.downloader.core.settings.SettingsRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddDownloadActivity extends AppCompatActivity {
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AddInitParams params;
    private EditText fileName;
    private EditText folder;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (AddInitParams) getIntent().getSerializableExtra("init_params");
        if (params == null || params.url == null) {
            finish();
            return;
        }
        SettingsRepository settings = RepositoryHelper.getSettingsRepository(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView url = new TextView(this);
        url.setText(params.url);
        layout.addView(url);
        fileName = new EditText(this);
        fileName.setText(nameOf(params.url));
        layout.addView(fileName);
        folder = new EditText(this);
        folder.setText(Uri.parse(settings.saveDownloadsIn()).getPath());
        folder.setEnabled(false);
        layout.addView(folder);
        if (params.showDir) {
            Button changeDir = new Button(this);
            changeDir.setText("Change folder");
            changeDir.setOnClickListener(v -> folder.setEnabled(listener().canChangeDownloadDir()));
            layout.addView(changeDir);
        }
        Button download = new Button(this);
        download.setText("Download");
        download.setOnClickListener(v -> {
            download.setEnabled(false);
            if (folder.isEnabled()) {
                settings.saveDownloadsIn(Uri.fromFile(new File(folder.getText().toString())).toString());
            }
            listener().showAd(this, adStatus -> start(), false);
        });
        layout.addView(download);
        status = new TextView(this);
        layout.addView(status);
        setContentView(layout);
    }

    private static DownloadEventListener listener() {
        return MainApplication.downloadEventListener;
    }

    /** The url's "name" parameter, else its last path segment, without any folder part. */
    static String nameOf(String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getQueryParameter("name");
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        return name == null ? "download" : new File(name).getName();
    }

    private void start() {
        String name = new File(fileName.getText().toString()).getName();
        File dir = new File(folder.getText().toString(), params.category == null ? "" : params.category);
        status.setText("Downloading " + name);
        // In this stub, one shared background thread owned by this screen downloads the file, and
        // the screen closes only after the file is written. In the downloader library, this screen
        // passes the download to its download engine and closes at once.
        EXECUTOR.execute(() -> {
            try {
                File file = target(dir, name);
                fetch(params.url, file);
                DownloadInfo info = new DownloadInfo(UUID.randomUUID(), Uri.fromFile(dir), file.getName());
                if (params.uncompressArchive) {
                    try {
                        listener().unzip(info);
                    } catch (UnknownArchiveFormatException e) {
                        // not an archive: the file stays as downloaded
                    }
                }
                listener().onDownloadFinished(info.id);
                runOnUiThread(() -> {
                    Toast.makeText(this, "Downloaded " + file.getName(), Toast.LENGTH_SHORT).show();
                    finish();
                });
            } catch (Exception e) {
                runOnUiThread(() -> status.setText("Download failed: " + e.getMessage()));
            }
        });
    }

    /** The file to write: the name itself when replacing, else the first free "(n) name". */
    private File target(File dir, String name) {
        dir.mkdirs();
        File file = new File(dir, name);
        for (int n = 1; file.exists() && !params.replaceFile; n++) {
            file = new File(dir, "(" + n + ") " + name);
        }
        return file;
    }

    private static void fetch(String url, File file) throws IOException {
        // sent as Android's client sends it: a space becomes %20
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
