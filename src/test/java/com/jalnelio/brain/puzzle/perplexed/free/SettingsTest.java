/*
 * Robolectric tests of the settings path: the sound and dark-mode switches show the stored
 * preferences and write changes at once. Those choices hold after the screens close and the static
 * state is reset as in a new process. Settings also leads to About's privacy page and the store
 * rating page, and the menu opens a filled MoreGames grid.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.GridView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalnelio.brain.puzzle.perplexed.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final Screens.App app = new Screens.App();

    /**
     * Reads which drawable resource the main layout's background was made from, using
     * Robolectric's shadow, so light and dark backgrounds can be told apart.
     */
    private static int background(MainActivity main) {
        return shadowOf(main.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesShowAndKeepTheStoredChoices() {
        // Sound is stored as off before the app starts, so an unchecked switch shows the stored
        // value and not a default.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("SOUND_EFFECT", false).commit();
        MainActivity main = startApp();
        assertEquals(R.drawable.background, background(main));
        Settings settings = open(main, R.id.settings, Settings.class);
        SwitchCompat sound = settings.findViewById(R.id.soundEffect);
        SwitchCompat dark = settings.findViewById(R.id.darkMode);
        assertFalse(sound.isChecked());
        assertFalse(dark.isChecked());

        // Each click flips its switch, and the following asserts show each new value is already in
        // preferences.
        sound.performClick();
        dark.performClick();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
        assertTrue(preferences.getBoolean("SOUND_EFFECT", false));
        assertTrue(preferences.getBoolean("DARK_MODE", false));

        // Closes every open screen early, then clears static state, so the restarted app can learn
        // dark mode only from preferences.
        app.after();
        newProcess();
        MainActivity restarted = startApp();
        assertTrue(UserInfo.SOUND_EFFECT);
        // The dark choice made before the restart now gives the main screen its dark background.
        assertEquals(R.drawable.mainblack, background(restarted));
        assertTrue(((SwitchCompat) open(restarted, R.id.settings, Settings.class).findViewById(R.id.darkMode)).isChecked());
    }

    @Test
    public void settingsReachAboutAndRating() {
        MainActivity main = startApp();
        Settings settings = open(main, R.id.settings, Settings.class);
        About about = open(settings, R.id.about, About.class);

        about.findViewById(R.id.privacy).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.studio.example/privacy-policy", page.getDataString());

        settings.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), store.getData());
    }

    @Test
    public void moreGamesFillsItsGrid() {
        MoreGames more = open(startApp(), R.id.moreGames, MoreGames.class);
        GridView grid = more.findViewById(R.id.gamesGrid);
        assertTrue(grid.getAdapter().getCount() > 0);
        // A child count above zero shows the adapter's items were laid out as views, not only
        // counted.
        assertTrue(grid.getChildCount() > 0);
    }
}
