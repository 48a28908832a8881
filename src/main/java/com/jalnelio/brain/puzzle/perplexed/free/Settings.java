/*
 * Two switches mirror UserInfo.SOUND_EFFECT and UserInfo.DARK_MODE. Each change updates its static
 * field first and then writes both flags to the default shared preferences under the keys
 * SOUND_EFFECT and DARK_MODE. The dark-mode switch also applies night mode app-wide through
 * AppCompatDelegate. OnMenuSelected opens About, or calls rateApp on MainActivity.MAIN_CONTEXT.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Sound effects and dark mode, kept in the default preferences that MainActivity reads on start,
 * plus the way to About and to rating the app.
 */
public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.fbColor));
        }
        setContentView(R.layout.activity_settings);

        SwitchCompat soundEffect = findViewById(R.id.soundEffect);
        // setChecked runs before the listener is attached, so showing the stored state writes
        // nothing back.
        soundEffect.setChecked(UserInfo.SOUND_EFFECT);
        soundEffect.setOnCheckedChangeListener((button, checked) -> {
            UserInfo.SOUND_EFFECT = checked;
            // Both flags are written on each toggle, so the stored pair matches the fields after
            // every change.
            SaveInDefaultSharedPreferences();
        });

        SwitchCompat darkMode = findViewById(R.id.darkMode);
        darkMode.setChecked(UserInfo.DARK_MODE);
        darkMode.setOnCheckedChangeListener((button, checked) -> {
            UserInfo.DARK_MODE = checked;
            SaveInDefaultSharedPreferences();
            // The preferences are saved before this call because changing the default night mode
            // can recreate running activities.
            AppCompatDelegate.setDefaultNightMode(checked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });
    }

    private void SaveInDefaultSharedPreferences() {
        // commit writes synchronously, unlike apply, so the values are stored before the method
        // returns.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("SOUND_EFFECT", UserInfo.SOUND_EFFECT)
                .putBoolean("DARK_MODE", UserInfo.DARK_MODE)
                .commit();
    }

    /**
     * The two checks are independent ifs; a view matching neither id does nothing.
     */
    public void OnMenuSelected(View view) {
        if (view.getId() == R.id.about) {
            startActivity(new Intent(this, About.class));
        }
        if (view.getId() == R.id.rate) {
            MainActivity.MAIN_CONTEXT.rateApp();
        }
    }
}
