/* Stand-in for the Dolphin emulator's settings screen (not the real emulator): it names its menu. */
package org.dolphinemu.dolphinemu.features.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
    public static final String ARG_MENU_TAG = "menu_tag";

    public static void launch(Context context, MenuTag menuTag) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(ARG_MENU_TAG, menuTag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Dolphin settings: " + getIntent().getSerializableExtra(ARG_MENU_TAG));
        setContentView(text);
    }
}
