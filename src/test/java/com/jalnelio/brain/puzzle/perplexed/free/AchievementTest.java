/*
 * Robolectric tests of the statistics screen (Achievement), opened from the main menu after a
 * GameData has been saved to UserInfo.FILE_NAME. They check the play-time header, the eighteen
 * rows and how counts, times and unset bests are formatted. They also check that the sign-in label
 * flips with the account result. Finally, the achievements button signs in first and, on a later
 * opening, passes the ids of the reached achievements. The Screens.App rule and helpers such as
 * open, startApp, writeFile and idle come from Screens.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.jalnelio.brain.puzzle.perplexed.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    @Rule
    public final Screens.App app = new Screens.App();

    /**
     * A RecyclerView only binds holders near visible positions, so the row is scrolled to and the
     * looper idled first; otherwise findViewHolderForAdapterPosition returns null for an unbound
     * row.
     */
    private static String row(Achievement statistics, int position, int id) {
        RecyclerView rows = statistics.findViewById(R.id.rv_achievement);
        rows.scrollToPosition(position);
        idle(100);
        return text(rows.findViewHolderForAdapterPosition(position).itemView, id);
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheRecordedResults() throws Exception {
        GameData saved = new GameData();
        saved.setWin(0, 3);
        saved.setWin(0, 3);
        saved.setClassicTime(0, 3, 95);
        saved.setBestClassicTime(0, 3, 40);
        saved.setClassicMoves(0, 3, 9);
        saved.setBestClassicMoves(0, 3, 4);
        saved.setClassicTime(2, 8, 90000);
        writeFile(UserInfo.FILE_NAME, saved);
        Achievement statistics = open(startApp(), R.id.achievement, Achievement.class);

        // Play time sums every classic time. Worked: 95 + 90000 = 90095 seconds, which is 25 h 1
        // min 35 s. Hours go past 24 rather than wrapping into days.
        assertEquals("Play time 25:01:35", Screens.text(statistics, R.id.playtime));
        // Rows run by size and then by range, so row = (size - 3) * 3 + range. Six sizes, 3 to 8,
        // with three ranges each give 18 rows, and range 2 at size 8 is row 17.
        assertEquals(18, ((RecyclerView) statistics.findViewById(R.id.rv_achievement)).getAdapter().getItemCount());
        assertEquals("3X3 Novice", row(statistics, 0, R.id.tv_name));
        // Both setWin calls on range 0, size 3 count, giving 2.
        assertEquals("Solved 2", row(statistics, 0, R.id.tv_total_puzzle));
        assertEquals("Total time 00:01:35", row(statistics, 0, R.id.tv_total_time));
        // Best time is stored in seconds and shown as hh:mm:ss, so 40 becomes 00:00:40.
        assertEquals("Best time 00:00:40", row(statistics, 0, R.id.tv_best_time));
        assertEquals("Total moves 9", row(statistics, 0, R.id.tv_total_move));
        assertEquals("Best moves 4", row(statistics, 0, R.id.tv_best_move));
        // No best yet: N/A and 0.
        assertEquals("3X3 Normal", row(statistics, 1, R.id.tv_name));
        assertEquals("Best time N/A", row(statistics, 1, R.id.tv_best_time));
        assertEquals("Best moves 0", row(statistics, 1, R.id.tv_best_move));
        assertEquals("8X8 Expert", row(statistics, 17, R.id.tv_name));
        // 90000 seconds is exactly 25 hours, shown without wrapping.
        assertEquals("Total time 25:00:00", row(statistics, 17, R.id.tv_total_time));
    }

    @Test
    public void signInAndOutChangeTheLabelAndThePlayer() {
        Achievement statistics = open(startApp(), R.id.achievement, Achievement.class);
        // With no account, the label offers sign-in.
        assertEquals("Sign in", Screens.text(statistics, R.id.tv_inoutstat));

        statistics.findViewById(R.id.tv_inoutstat).performClick();
        // The click starts the Google sign-in intent instead of signing in at once; the test
        // answers that intent with an account name.
        Intent signIn = shadowOf(statistics).getNextStartedActivity();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(statistics).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "Ada"));
        idle(100);
        assertEquals("Sign out", Screens.text(statistics, R.id.tv_inoutstat));
        assertEquals("Ada", Screens.text(statistics, R.id.tv_displayName));

        // A second click on the same label signs out and falls back to Guest.
        statistics.findViewById(R.id.tv_inoutstat).performClick();
        idle(100);
        assertEquals("Sign in", Screens.text(statistics, R.id.tv_inoutstat));
        assertEquals("Guest", Screens.text(statistics, R.id.tv_displayName));
    }

    @Test
    public void achievementsButtonSignsInThenListsWhatWasReached() throws Exception {
        GameData saved = new GameData();
        // One win and 10800 seconds (three hours) of classic time are saved; the expected list at
        // the end holds exactly two ids for this data.
        saved.setWin(1, 5);
        saved.setClassicTime(1, 5, 10800);
        writeFile(UserInfo.FILE_NAME, saved);
        Achievement statistics = open(startApp(), R.id.achievement, Achievement.class);
        statistics.findViewById(R.id.fab).performClick();
        Intent signIn = shadowOf(statistics).getNextStartedActivity();
        shadowOf(statistics).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "Ada"));
        idle(100);
        // Without an account, the button first goes through sign-in and only then shows the
        // achievements.
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(statistics).getNextStartedActivity().getAction());
        // Reached achievements are unlocked when the screen opens with an account.
        Achievement again = open(startApp(), R.id.achievement, Achievement.class);
        again.findViewById(R.id.fab).performClick();
        // No sign-in intent is expected this time, because the account from the earlier sign-in is
        // still present.
        idle(100);
        Intent shown = shadowOf(again).getNextStartedActivity();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.getAction());
        assertEquals(Arrays.asList("achievement_first_step", "achievement_time_machine"),
                Arrays.asList(shown.getStringArrayExtra(AchievementsClient.EXTRA_UNLOCKED)));
    }
}
