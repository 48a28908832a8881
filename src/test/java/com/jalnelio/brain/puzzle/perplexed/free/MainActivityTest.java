/*
 * Tests of the main menu screen. They cover the splash and its progress bar over the first five
 * seconds, the level read from saved GameData, and taps ignored during the splash. They also check
 * that the tutorial replaces the puzzle screens until it has been opened, that each menu entry
 * opens its screen, that a push token is logged, and that the solved count survives a pause.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.util.Log;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static com.jalnelio.brain.puzzle.perplexed.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final Screens.App app = new Screens.App();

    @Test
    public void firstStartShowsSplashThenMenuAtLevelOne() {
        MainActivity main = build(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.splashScreen).getVisibility());
        idle(2000);
        // Two seconds in, the progress bar has moved but the splash is still up; it is gone by
        // five seconds.
        assertTrue(((android.widget.ProgressBar) main.findViewById(R.id.determinateBar)).getProgress() > 0);
        idle(3000);
        assertEquals(View.GONE, main.findViewById(R.id.splashScreen).getVisibility());
        // With no saved data, the level starts at 1.
        assertEquals("Level 1", text(main, R.id.level));
    }

    @Test
    public void savedGameDataIsLoaded() throws Exception {
        GameData saved = new GameData();
        // Six setLevel calls on the starting level 1 give Level 7.
        for (int i = 1; i < 7; i++)
            saved.setLevel();
        writeFile(UserInfo.FILE_NAME, saved);
        assertEquals("Level 7", text(startApp(), R.id.level));
    }

    @Test
    public void tapsDuringSplashDoNothing() {
        MainActivity main = build(MainActivity.class);
        main.findViewById(R.id.settings).performClick();
        // A menu tap during the splash starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void classicAndNewGameOpenTheTutorialUntilItWasOpened() {
        MainActivity main = startApp();
        // The first puzzle tap opens the tutorial; once it has been opened, classic mode opens its
        // own screen.
        open(main, R.id.newGame, HowToPlayActivity.class);
        open(main, R.id.classicMode, ClassicPuzzleActivity.class);
    }

    @Test
    public void menuOpensEachScreen() {
        // Marks the tutorial as seen so that both puzzle buttons open their screens.
        tutorialSeen();
        MainActivity main = startApp();
        open(main, R.id.classicMode, ClassicPuzzleActivity.class);
        open(main, R.id.newGame, PerplexedActivity.class);
        open(main, R.id.howToPlay, HowToPlayActivity.class);
        open(main, R.id.achievement, Achievement.class);
        open(main, R.id.settings, Settings.class);
        open(main, R.id.moreGames, MoreGames.class);
    }

    @Test
    public void pushTokenIsLogged() {
        ShadowLog.clear();
        startApp();
        // Passes only if the start logs a non-empty DEBUG message under the tag TOKEN.
        assertTrue(ShadowLog.getLogsForTag("TOKEN").stream().anyMatch(l -> l.type == Log.DEBUG && !l.msg.isEmpty()));
    }

    @Test
    public void pausingKeepsTheSolvedCount() {
        ActivityController<MainActivity> controller = controller(MainActivity.class, null);
        UserInfo.TOTAL_PUZZLE_SOLVED = 4;
        controller.pause();
        // Zeroing the field after the pause shows that the 4 comes back from storage on the next
        // start, not from the leftover static value.
        UserInfo.TOTAL_PUZZLE_SOLVED = 0;
        startApp();
        assertEquals(4, UserInfo.TOTAL_PUZZLE_SOLVED);
    }
}
