/*
 * Robolectric tests of the endless puzzle screen (PerplexedActivity), reached from the menu or
 * built directly. The level stored in GameManager decides the board's shape and number range.
 * Solving a board raises the level and shows the score, and an unfinished board survives the
 * screen being destroyed. A restart after a pause, the clock after the screen closes, undo and
 * hints are covered too. The App rule resets the app's static state for each test, and setUp
 * stores the tutorial preference so each test starts as a user who has been through it.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.jalnelio.brain.puzzle.perplexed.free.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PerplexedActivityTest {

    @Rule
    public final Screens.App app = new Screens.App();

    @Before
    public void setUp() {
        tutorialSeen();
    }

    /**
     * Counts up from a new GameData by calling setLevel once per level below the target, so level
     * 1 gets no calls and level 3 gets two.
     */
    private static GameData atLevel(int level) {
        GameData gameData = new GameData();
        for (int i = 1; i < level; i++)
            gameData.setLevel();
        return gameData;
    }

    /** Rows and columns of the board shown, without the sum and goal rings. */
    private static int[] shape(PerplexedActivity endless) {
        LinearLayout grid = endless.findViewById(R.id.gridLinearLayout);
        // Four of each count are rings, two before the board and two after, so a 3×3 board has 7
        // rows of 7 views. The column count is read from row 0 alone.
        return new int[]{grid.getChildCount() - 4, ((LinearLayout) grid.getChildAt(0)).getChildCount() - 4};
    }

    private static void assertCellsWithin(PerplexedActivity endless, int low, int high) {
        int[] shape = shape(endless);
        // Starts at index 2 and stops two short of the end, so only board cells are checked and
        // the rings are skipped.
        for (int i = 2; i < shape[0] + 2; i++)
            for (int j = 2; j < shape[1] + 2; j++) {
                // A cell that doesn't show a whole number makes parseInt throw, which fails the
                // test as well.
                int value = Integer.parseInt(cell(endless, i, j).getText().toString());
                assertTrue(value + " outside " + low + ".." + high, value >= low && value <= high);
            }
    }

    @Test
    public void levelOneIsAThreeByThreeBoard() {
        PerplexedActivity endless = open(startApp(), R.id.newGame, PerplexedActivity.class);
        assertEquals("1", text(endless, R.id.tvLevel));
        assertArrayEquals(new int[]{3, 3}, shape(endless));
        assertCellsWithin(endless, 1, 5);
    }

    @Test
    public void theLevelTablePicksShapeAndRange() throws Exception {
        // Each case is {level, rows, columns, low, high}. For example, level 11 expects a 3-row,
        // 4-column board with values 1..5, while levels 490 and 600 both expect 9×9 with values
        // -29..29.
        int[][] cases = {{2, 3, 3, 1, 5}, {3, 3, 3, 1, 9}, {11, 3, 4, 1, 5}, {490, 9, 9, -29, 29}, {600, 9, 9, -29, 29}};
        for (int[] c : cases) {
            // The level has to be in GameManager before the screen is built, because the board is
            // dealt during setup.
            GameManager.getInstance().setGameData(atLevel(c[0]));
            PerplexedActivity endless = build(PerplexedActivity.class);
            assertArrayEquals("level " + c[0], new int[]{c[1], c[2]}, shape(endless));
            assertCellsWithin(endless, c[3], c[4]);
        }
    }

    @Test
    public void solvingRaisesTheLevelAndShowsTheScore() throws Exception {
        // The saved file holds a 3×3 board whose first two cells are swapped, so the new game
        // loads it instead of dealing one.
        saveOneSwapFromSolved("ENDLESS");
        PerplexedActivity endless = open(startApp(), R.id.newGame, PerplexedActivity.class);
        idle(1000);
        // Swapping row 2, columns 2 and 3 (the board's first two cells) turns {2,1,3} back into
        // {1,2,3} and solves the board in one move.
        swap(cell(endless, 2, 2), cell(endless, 2, 3));
        idle(2000);

        GameData gameData = GameManager.getInstance().getGameData();
        assertEquals(2, gameData.getLevel());
        assertEquals(1, gameData.getEndlessMoves());
        // A solved board is no longer kept as the unfinished endless puzzle.
        assertNull(gameData.getEndlessPuzzle());
        assertEquals(View.VISIBLE, endless.findViewById(R.id.puzzleSolvedLayout).getVisibility());
        assertEquals("Score " + gameData.getEndlessScore(), text(endless, R.id.tv_score));
        assertTrue(gameData.getEndlessScore() > 0);
        assertEquals("1", text(endless, R.id.tv_total_moves_ps));

        // Restart takes a null view here, so it must not read its argument. It deals the level-2
        // board and hides the solved layout.
        endless.OnClickedRestart(null);
        assertEquals("2", text(endless, R.id.tvLevel));
        assertEquals(View.GONE, endless.findViewById(R.id.puzzleSolvedLayout).getVisibility());
    }

    @Test
    public void anUnfinishedBoardIsRestored() {
        ActivityController<PerplexedActivity> first = controller(PerplexedActivity.class, null);
        PerplexedActivity endless = first.get();
        // Swaps opposite corners of the 3×3 board, so a restored board that ignored the move would
        // show different values.
        swap(cell(endless, 2, 2), cell(endless, 4, 4));
        // Cell (1,2) is a ring cell above the first column; it is recorded so the restore is also
        // checked on the ring that cell feeds.
        String shown = cell(endless, 2, 2).getText() + " " + cell(endless, 4, 4).getText() + " " + cell(endless, 1, 2).getText();
        // The screen is closed all the way, so only what it saved can bring the board back.
        first.pause().stop().destroy();

        PerplexedActivity again = build(PerplexedActivity.class);
        assertEquals(shown, cell(again, 2, 2).getText() + " " + cell(again, 4, 4).getText() + " " + cell(again, 1, 2).getText());
        assertEquals("1", text(again, R.id.tv_moves));
    }

    @Test
    public void aRestartAfterAPauseDealsANewBoard() {
        ActivityController<PerplexedActivity> screen = controller(PerplexedActivity.class, null);
        PerplexedActivity endless = screen.get();
        swap(cell(endless, 2, 2), cell(endless, 4, 4));
        // Three seconds let the clock run before the pause.
        idle(3000);
        screen.pause().resume();
        endless.OnClickedRestart(null);
        // A moves count of 0 shows the board is new and the earlier swap isn't carried over.
        assertEquals("0", text(endless, R.id.tv_moves));
    }

    @Test
    public void theClockStopsWithTheScreen() {
        ActivityController<PerplexedActivity> screen = controller(PerplexedActivity.class, null);
        screen.pause().stop().destroy();
        ((android.widget.TextView) screen.get().findViewById(R.id.clock)).setText("");
        // The clock was blanked after the screen closed; any timer still running for it would
        // write a time within these two seconds.
        idle(2000);
        assertEquals("", text(screen.get(), R.id.clock));
    }

    @Test
    public void undoAndHintsWork() {
        PerplexedActivity endless = build(PerplexedActivity.class);
        String before = cell(endless, 2, 2).getText() + " " + cell(endless, 3, 3).getText();
        swap(cell(endless, 2, 2), cell(endless, 3, 3));
        endless.findViewById(R.id.undo).performClick();
        idle(1500);
        assertEquals(before, cell(endless, 2, 2).getText() + " " + cell(endless, 3, 3).getText());

        endless.findViewById(R.id.buttonHint).performClick();
        // Hint cells are found by a "row:column" tag; "1:1" is the first one.
        android.widget.TextView hint = endless.findViewById(R.id.hintGridLayout).findViewWithTag("1:1");
        hint.performClick();
        assertNotEquals("?", hint.getText().toString());
        // One reveal leaves no hints.
        assertEquals("0", text(endless, R.id.hintCountTextView));
    }
}
