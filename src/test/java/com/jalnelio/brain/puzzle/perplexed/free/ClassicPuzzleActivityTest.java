/*
 * Drives the classic-mode screen through the main menu with the tutorial marked as seen; pick
 * chooses a number range and a grid size, then waits for the board. Cell values sit at rows and
 * columns 2 to n + 1, with line sums and goals around them. The tests cover a win's bookkeeping in
 * GameData, the sums, undo, hints, and boards kept per size and range. They also cover the clock
 * across pause and destroy, and the sounds gated by UserInfo.SOUND_EFFECT.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.jalnelio.brain.puzzle.perplexed.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassicPuzzleActivityTest {

    @Rule
    public final Screens.App app = new Screens.App();

    @Before
    public void setUp() {
        tutorialSeen();
    }

    /**
     * idle lets the delayed steps after the grid choice run before the cells are read.
     */
    private ClassicPuzzleActivity pick(int rangeId, int gridId) {
        ClassicPuzzleActivity classic = open(startApp(), R.id.classicMode, ClassicPuzzleActivity.class);
        classic.findViewById(rangeId).performClick();
        classic.findViewById(gridId).performClick();
        idle(1500);
        return classic;
    }

    private static String board(ClassicPuzzleActivity classic, int n) {
        StringBuilder shown = new StringBuilder();
        // Rows and columns 0 and 1 hold sums and goals, so the board is read from index 2 onwards.
        for (int i = 2; i < n + 2; i++)
            for (int j = 2; j < n + 2; j++)
                shown.append(cell(classic, i, j).getText()).append(' ');
        return shown.toString();
    }

    @Test
    public void solvingRecordsTheWinAndShowsTheSolvedPanel() throws Exception {
        // The saved board is solved except for one swapped pair, so it is dealt as 2 1 3 4 5 6 7 8
        // 9.
        saveOneSwapFromSolved("CLASSIC");
        ClassicPuzzleActivity classic = pick(R.id.tvNumberRange1, R.id.grid3);
        assertEquals("3 X 3", text(classic, R.id.selectedGridTextView));
        assertEquals("2 1 3 4 5 6 7 8 9 ", board(classic, 3));

        // Swapping the first two cells back restores 1 2 3 and solves the board in one move; the
        // idle lets the solved panel appear.
        swap(cell(classic, 2, 2), cell(classic, 2, 3));
        idle(2000);

        GameData gameData = GameManager.getInstance().getGameData();
        assertEquals(1, gameData.getWin(0, 3));
        assertEquals(1, gameData.getClassicMoves(0, 3));
        assertEquals(1, gameData.getBestClassicMoves(0, 3));
        assertTrue(gameData.getClassicTime(0, 3) > 0);
        // The saved classic puzzle for this range and size is cleared once solved.
        assertNull(gameData.getClassicPuzzle(0, 3, 3));
        assertEquals(View.VISIBLE, classic.findViewById(R.id.puzzleSolvedLayout).getVisibility());
        assertEquals("1", text(classic, R.id.tv_moves_ps));
        assertEquals("1", text(classic, R.id.tv_best_moves_ps));
        assertEquals("Win 1", text(classic, R.id.winTextView3));
        assertEquals(1, UserInfo.TOTAL_PUZZLE_SOLVED);
        // A solved board takes no more taps.
        cell(classic, 3, 2).performClick();
        assertEquals("1", text(classic, R.id.move));
    }

    @Test
    public void aSolveWithinTheFirstSecondCountsAsOneSecond() throws Exception {
        saveOneSwapFromSolved("CLASSIC");
        ClassicPuzzleActivity classic = open(startApp(), R.id.classicMode, ClassicPuzzleActivity.class);
        classic.findViewById(R.id.grid3).performClick();
        swap(cell(classic, 2, 2), cell(classic, 2, 3));
        // With no idle between opening and the swap, the solve lands within the first second. The
        // expected award works out to +603.
        assertEquals("+" + ((3 * 2 + 0) * 100 + 3), text(classic, R.id.coins));
    }

    @Test
    public void sumsAndSolvedLinesFollowTheCells() throws Exception {
        saveOneSwapFromSolved("CLASSIC");
        ClassicPuzzleActivity classic = pick(R.id.tvNumberRange1, R.id.grid3);
        // Rows all meet their goals, so their live sums are blank; columns 1 and 2 do not.
        assertEquals("", cell(classic, 2, 0).getText().toString());
        // Worked: column 1 holds 2 + 4 + 7 = 13 against the solved 1 + 4 + 7 = 12 shown in row 1.
        // Column 2 holds 1 + 5 + 8 = 14, shown at row 6. Column 3 is untouched, so its live sum is
        // blank.
        assertEquals("13", cell(classic, 0, 2).getText().toString());
        assertEquals("12", cell(classic, 1, 2).getText().toString());
        assertEquals("14", cell(classic, 6, 3).getText().toString());
        assertEquals("", cell(classic, 0, 4).getText().toString());
    }

    @Test
    public void undoSwapsTheLastPairBack() {
        ClassicPuzzleActivity classic = pick(R.id.tvNumberRange2, R.id.grid4);
        String before = board(classic, 4);
        // Swapping opposite corners of the 4 × 4 board counts as one move.
        swap(cell(classic, 2, 2), cell(classic, 5, 5));
        assertEquals("1", text(classic, R.id.move));
        classic.findViewById(R.id.undo).performClick();
        // idle lets the undo step finish before the board is compared with its state before the
        // move.
        idle(1500);
        assertEquals(before, board(classic, 4));
        // Tapping one cell twice is no move.
        swap(cell(classic, 3, 3), cell(classic, 3, 3));
        assertEquals("1", text(classic, R.id.move));
    }

    @Test
    public void aHintRevealsOneCellOfTheSolution() throws Exception {
        saveOneSwapFromSolved("CLASSIC");
        ClassicPuzzleActivity classic = pick(R.id.tvNumberRange1, R.id.grid3);
        classic.findViewById(R.id.buttonHint).performClick();
        assertEquals(View.VISIBLE, classic.findViewById(R.id.hintLayout).getVisibility());
        assertEquals("1", text(classic, R.id.hintCountTextView));
        android.widget.LinearLayout hints = classic.findViewById(R.id.hintGridLayout);
        // Hint cells are tagged row:column from 0, so 0:0 is the top-left cell, whose solved value
        // is 1.
        TextView first = classic.getWindow().getDecorView().findViewWithTag("0:0");
        TextView second = hints.findViewWithTag("2:2");
        first.performClick();
        assertEquals("1", first.getText().toString());
        assertEquals("0", text(classic, R.id.hintCountTextView));
        // With no hint left and no ads for this install, nothing more is revealed.
        second.performClick();
        assertEquals("?", second.getText().toString());
        // Only the successful reveal counts as a hint use; the refused tap adds nothing.
        assertEquals(1, GameManager.getInstance().getGameData().getHintUtilizes());
    }

    @Test
    public void leavingKeepsTheBoardForTheSameSizeAndRange() {
        // The board is dealt for range 3 at size 5 and changed by one swap before leaving it.
        ClassicPuzzleActivity classic = pick(R.id.tvNumberRange3, R.id.grid5);
        swap(cell(classic, 2, 2), cell(classic, 6, 6));
        String shown = board(classic, 5);
        classic.onBackPressed();
        assertEquals(View.VISIBLE, classic.findViewById(R.id.gridOptionLayout).getVisibility());

        // The same size with another range gives a fresh board with 0 moves.
        classic.findViewById(R.id.tvNumberRange1).performClick();
        classic.findViewById(R.id.grid5).performClick();
        assertEquals("0", text(classic, R.id.move));
        classic.onBackPressed();
        classic.findViewById(R.id.tvNumberRange3).performClick();
        classic.findViewById(R.id.grid5).performClick();
        // Returning to range 3 at size 5 restores both the swapped board and its move count.
        assertEquals(shown, board(classic, 5));
        assertEquals("1", text(classic, R.id.move));
    }

    @Test
    public void aRestartAfterAPauseDealsANewBoardAndTheClockStopsWithTheScreen() {
        // The screen is built directly, not from the menu; the setUp method has already marked the
        // tutorial as seen.
        ActivityController<ClassicPuzzleActivity> screen = controller(ClassicPuzzleActivity.class, null);
        ClassicPuzzleActivity classic = screen.get();
        classic.findViewById(R.id.grid4).performClick();
        swap(cell(classic, 2, 2), cell(classic, 5, 5));
        idle(3000);
        screen.pause().resume();
        // A restart after pause and resume deals a new board, so the moves and the clock start
        // from zero.
        classic.OnClickedRestart(null);
        assertEquals("0", text(classic, R.id.move));
        assertEquals("00:00:00", text(classic, R.id.clock));

        // After destroy the clock text is cleared by hand; it stays blank through two idle
        // seconds, so the timer no longer writes to it.
        screen.pause().stop().destroy();
        ((TextView) classic.findViewById(R.id.clock)).setText("");
        idle(2000);
        assertEquals("", text(classic, R.id.clock));
    }

    @Test
    public void tapsPlaySoundsOnlyWhileSoundIsOn() {
        ClassicPuzzleActivity classic = pick(R.id.tvNumberRange1, R.id.grid3);
        // soundPool is package-private, which lets the test read the shadow's record of played
        // resources.
        android.media.SoundPool pool = SoundEffects.getInstance().soundPool;
        shadowOf(pool).clearPlayed();
        swap(cell(classic, 2, 2), cell(classic, 3, 3));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tap));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.swap));

        // With the flag off, SoundEffects.playSound skips soundPool.play, so neither sound is
        // recorded.
        UserInfo.SOUND_EFFECT = false;
        shadowOf(pool).clearPlayed();
        swap(cell(classic, 2, 2), cell(classic, 3, 3));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.tap));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.swap));
    }
}
