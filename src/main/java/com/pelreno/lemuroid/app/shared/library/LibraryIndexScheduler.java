/*
 * Builds the game list by scanning the app's external roms folder on one background thread and
 * publishes it through LiveData that starts as an empty list. Each subfolder is treated as a
 * system and each plain file in it as a game. scheduleLibrarySync queues a scan, and with a single
 * thread, scans run one after another in call order. Each scan posts a full list, so the last scan
 * to finish decides what observers see.
 */
package com.pelreno.lemuroid.app.shared.library;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelreno.lemuroid.lib.library.db.entity.Game;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Indexes the roms under roms/&lt;system&gt;/ of the app's external files into {@link Game}s, one
 * sync at a time, off the main thread.
 */
public final class LibraryIndexScheduler {

    public static final LibraryIndexScheduler INSTANCE = new LibraryIndexScheduler();

    /**
     * A single worker thread, so overlapping sync requests queue instead of running side by side.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts as an empty list, so observers never receive null before the first sync.
     */
    private final MutableLiveData<List<Game>> games = new MutableLiveData<>(Collections.emptyList());

    private LibraryIndexScheduler() {
    }

    /** The games of the last finished sync. */
    public LiveData<List<Game>> getGames() {
        return games;
    }

    public void scheduleLibrarySync(Context context) {
        // The queued task keeps only the application context, not the caller's activity.
        Context app = context.getApplicationContext();
        // postValue hands the list to the main thread; if several posts land before it runs, only
        // the last is delivered.
        executor.execute(() -> games.postValue(index(app.getExternalFilesDir("roms"))));
    }

    private static List<Game> index(File roms) {
        List<Game> list = new ArrayList<>();
        // A null folder (storage unavailable) or a null listing (I/O error) gives an empty list.
        File[] systems = roms == null ? null : roms.listFiles(File::isDirectory);
        if (systems == null) {
            return list;
        }
        for (File system : systems) {
            File[] files = system.listFiles(File::isFile);
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                // Only the last extension is dropped, and only when the dot is not the first
                // character: "Zelda.iso" gives "Zelda", "a.b.iso" gives "a.b", ".hidden" stays
                // ".hidden".
                int dot = name.lastIndexOf('.');
                list.add(new Game(name, file.getAbsolutePath(), dot > 0 ? name.substring(0, dot) : name, system.getName()));
            }
        }
        Collections.sort(list, (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        return list;
    }
}
