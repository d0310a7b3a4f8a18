/*
 * Lists the indexed rom library and starts a tapped Wii game in Dolphin. onCreate wires up the
 * list, its click handler and a LiveData observer, then calls CoinUtil.showCoin and queues a
 * library sync. Because the observer is attached before the sync is queued, the sync's result
 * always reaches the list. onResume calls BaseApplication.unzipCompleted each time the screen
 * comes back.
 */
package com.pelreno.lemuroid.app.mobile.feature.main;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler;
import com.pelreno.lemuroid.lib.library.SystemID;
import com.pelreno.lemuroid.lib.library.db.entity.Game;

import mobi.android.rpcs3.R;

import org.cyrovan.BaseApplication;
import org.cyrovan.activity.DolphinActivity;
import org.cyrovan.util.CoinUtil;

/**
 * The game library: every indexed rom, a Wii game's tap starts it through Dolphin.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code for the Dolphin launch, so the returned result arrives tagged with 1001.
     */
    public static final int REQUEST_PLAY_GAME = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolBar));
        ListView list = findViewById(R.id.games);
        ArrayAdapter<Game> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Only Wii entries react to a tap. A game's systemId is its folder name, so a file in
        // roms/wii/ matches the dbname "wii" and taps on other systems do nothing.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Game game = adapter.getItem(position);
            if (SystemID.WII.getDbname().equals(game.getSystemId())) {
                DolphinActivity.startGameForResult(this, game, game.getPath(), REQUEST_PLAY_GAME);
            }
        });
        // With this activity as the lifecycle owner, updates arrive only while it is started. The
        // clear-then-addAll pair replaces the whole list instead of merging into it.
        LibraryIndexScheduler.INSTANCE.getGames().observe(this, games -> {
            adapter.clear();
            adapter.addAll(games);
        });
        CoinUtil.showCoin(this);
        LibraryIndexScheduler.INSTANCE.scheduleLibrarySync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finished in-app downloads move from the download folder into the library
        BaseApplication.unzipCompleted();
    }
}
