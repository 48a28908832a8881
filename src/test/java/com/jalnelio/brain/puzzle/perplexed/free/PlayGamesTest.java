package com.jalnelio.brain.puzzle.perplexed.free;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalnelio.brain.puzzle.perplexed.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Leaderboards: a sign-in answered with an account reopens what was asked for. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    @Rule
    public final Screens.App app = new Screens.App();

    @Before
    public void setUp() {
        tutorialSeen();
    }

    /**
     * Fails unless the next started activity is the sign-in request, then feeds it back with
     * RESULT_OK and the given answer. It idles 100 ms so the resulting tasks can finish.
     */
    private static void answerSignIn(Activity screen, Intent answer) {
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, answer);
        idle(100);
    }

    private static Intent account(String name) {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
    }

    @Test
    public void menuLeaderboardOpensAfterSignIn() {
        MainActivity main = startApp();
        main.findViewById(R.id.leaderboardView).performClick();
        answerSignIn(main, account("Ada"));
        assertEquals(LeaderboardsClient.ACTION_SHOW_ALL_LEADERBOARDS, shadowOf(main).getNextStartedActivity().getAction());
        // Signed in now: the button opens the boards at once.
        main.findViewById(R.id.leaderboardView).performClick();
        // The already-signed-in path still goes through a task, so the looper must run before the
        // boards intent is started.
        idle(100);
        assertEquals(LeaderboardsClient.ACTION_SHOW_ALL_LEADERBOARDS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelledSignInOpensNothing() {
        MainActivity main = startApp();
        main.findViewById(R.id.leaderboardView).performClick();
        // A null answer and an answer without an account name both come back with RESULT_OK, yet
        // each counts as a failed sign-in and starts nothing.
        answerSignIn(main, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.leaderboardView).performClick();
        answerSignIn(main, new Intent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void endlessLeaderboardGetsTheLevelAfterSignIn() {
        PerplexedActivity endless = open(startApp(), R.id.newGame, PerplexedActivity.class);
        endless.findViewById(R.id.leaderboardView).performClick();
        answerSignIn(endless, account("Cy"));
        Intent board = shadowOf(endless).getNextStartedActivity();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertEquals("leaderboard_endless", board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        // Score 1 is the level of a fresh endless game, so the app must have submitted it before
        // asking for the board intent; -1 would mean no score was submitted.
        assertEquals(1, board.getLongExtra(LeaderboardsClient.EXTRA_SCORE, -1));
    }

    @Test
    public void classicLeaderboardOpensOnlyForASolvedBoard() throws Exception {
        saveOneSwapFromSolved("CLASSIC");
        ClassicPuzzleActivity classic = open(startApp(), R.id.classicMode, ClassicPuzzleActivity.class);
        // The grid3 button chooses the 3×3 classic board, which loads the saved one-swap puzzle.
        classic.findViewById(R.id.grid3).performClick();
        idle(1500);
        classic.findViewById(R.id.leaderboardView).performClick();
        // An unsolved classic board starts nothing, not even the sign-in request.
        assertNull(shadowOf(classic).getNextStartedActivity());

        // This one swap solves the saved board, after which the leaderboard tap asks for sign-in.
        swap(cell(classic, 2, 2), cell(classic, 2, 3));
        classic.findViewById(R.id.leaderboardView).performClick();
        answerSignIn(classic, account("Di"));
        Intent board = shadowOf(classic).getNextStartedActivity();
        // The 3×3 classic board submits to the easy 3×3 leaderboard.
        assertEquals("leaderboard_3x3_easy", board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals(1, board.getLongExtra(LeaderboardsClient.EXTRA_SCORE, -1));
    }
}
