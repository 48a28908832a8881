package com.jalnelio.brain.puzzle.perplexed.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app and follows it from screen to screen as a user would. The app keeps its state in
 * static fields, which outlive one Robolectric test: each test starts them as a new process would,
 * and closes its screens when it ends (a dark-mode switch recreates every open screen).
 */
final class Screens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        OPEN.add(controller);
        return controller.setup();
    }

    static <T extends Activity> T build(Class<T> screen) {
        return controller(screen, null).get();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static final class App extends ExternalResource {
        @Override
        protected void before() {
            newProcess();
        }

        @Override
        protected void after() {
            idle(100);
            for (ActivityController<?> controller : OPEN)
                if (!controller.get().isDestroyed())
                    controller.pause().stop().destroy();
            OPEN.clear();
        }
    }

    /** The app's static state as a new process has it; files and preferences stay. */
    static void newProcess() {
        UserInfo.FROM_PLAY_STORE = false;
        UserInfo.TOTAL_PUZZLE_SOLVED = 0;
        UserInfo.SOUND_EFFECT = true;
        UserInfo.DARK_MODE = false;
        UserInfo.TUTORIAL_STATUS = 0;
        UserInfo.LAST_INTERSTATIAL_TIME = 0;
        MainActivity.MAS_LOADED = false;
        HowToPlayActivity.HTP = false;
        GameManager.getInstance().setGameData(null);
        GameManager.getInstance().setUserConfidentials(null);
        GoogleSignIn.getClient(app(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    /** A user who has been through the tutorial once. */
    static void tutorialSeen() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("TUTORIAL", 3).commit();
    }

    static void writeFile(String name, Object content) throws Exception {
        try (FileOutputStream out = app().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(new Gson().toJson(content).getBytes());
        }
    }

    /** The launcher's start, with the splash run out. */
    static MainActivity startApp() {
        MainActivity main = build(MainActivity.class);
        idle(5000);
        return main;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view and opens the screen that the tap started. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return follow(from, screen);
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return controller(screen, next).get();
    }

    /** A view of a board: row i, column j of gridLinearLayout, sum and goal rings included. */
    static TextView cell(Activity screen, int i, int j) {
        LinearLayout grid = screen.findViewById(R.id.gridLinearLayout);
        return (TextView) ((LinearLayout) grid.getChildAt(i)).getChildAt(j);
    }

    static void swap(TextView a, TextView b) {
        a.performClick();
        b.performClick();
        idle(1500);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Saves game data whose only puzzle of this mode is oneSwapFromSolved. */
    static void saveOneSwapFromSolved(String mode) throws Exception {
        GameData saved = new GameData();
        saved.setPuzzleData(oneSwapFromSolved(mode));
        writeFile(UserInfo.FILE_NAME, saved);
    }

    /** A 3×3 board one swap (the first two cells) away from its goals. */
    static PuzzleData oneSwapFromSolved(String mode) {
        PuzzleData puzzle = new PuzzleData();
        puzzle.setPuzzleName(mode);
        puzzle.setOrderedMatrix(new int[][]{{1, 2, 3}, {4, 5, 6}, {7, 8, 9}});
        puzzle.setUnorderedMatrix(new int[][]{{2, 1, 3}, {4, 5, 6}, {7, 8, 9}});
        puzzle.setRowSum(new int[]{6, 15, 24});
        puzzle.setColumnSum(new int[]{12, 15, 18});
        puzzle.setHint(1);
        return puzzle;
    }
}
