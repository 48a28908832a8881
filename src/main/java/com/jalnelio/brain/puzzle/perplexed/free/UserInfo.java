package com.jalnelio.brain.puzzle.perplexed.free;

/**
 * The app's shared state, as static fields that the screens read and MainActivity loads.
 */
public class UserInfo {

    public static boolean FROM_PLAY_STORE = false;
    public static long    TOTAL_PUZZLE_SOLVED = 0;
    public static boolean RATED = false;
    public static boolean DID_YOU_KNOW = false;
    public static boolean IS_TABLET = false;
    public static boolean SOUND_EFFECT = true;
    public static boolean DARK_MODE = false;
    public static int     TUTORIAL_STATUS = 0;

    /**
     * Private files: the game data as JSON, written by the puzzle screens, and the user's paid
     * flag. MainActivity.load reads both.
     */
    public static final String FILE_NAME = "game_data.json";
    public static final String UC_FILE_NAME = "user_confidentials.json";

    public static long LAST_INTERSTATIAL_TIME = 0;
    // At least two minutes between two interstitials.
    private static final long INTERSTITIAL_INTERVAL = 2 * 60 * 1000L;

    public static boolean isTimeToShowInterstitial() {
        return System.currentTimeMillis() - LAST_INTERSTATIAL_TIME >= INTERSTITIAL_INTERVAL;
    }
}
