/*
 * Stand-in for the Dolphin emulator's emulation screen (not the real emulator, which is not
 * rebuilt here): it shows the game it was given in "SelectedGames".
 */
package org.dolphinemu.dolphinemu.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class EmulationActivity extends AppCompatActivity {
    public static final String EXTRA_SELECTED_GAMES = "SelectedGames";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] games = getIntent().getStringArrayExtra(EXTRA_SELECTED_GAMES);
        TextView text = new TextView(this);
        text.setText(games == null || games.length == 0 ? "No game" : "Emulating " + games[0]);
        setContentView(text);
    }
}
