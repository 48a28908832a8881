/*
 * Plain JUnit checks of GameData, run without Android. Best time and best moves start at
 * Long.MAX_VALUE and accept only positive values lower than the stored one. Wins, times and moves
 * add up per range and size, and into the totals. Saved puzzles are looked up by mode, range and
 * size.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import org.junit.Test;

import static org.junit.Assert.*;

public class GameDataTest {

    @Test
    public void bestsStayUnsetUntilAPositiveResultAndOnlyImprove() {
        GameData gameData = new GameData();
        // An unset best is Long.MAX_VALUE, so any real result beats it.
        assertEquals(Long.MAX_VALUE, gameData.getBestClassicTime(1, 4));
        // Zero and negative results are ignored rather than stored as a best.
        gameData.setBestClassicTime(1, 4, 0);
        gameData.setBestClassicMoves(1, 4, -3);
        assertEquals(Long.MAX_VALUE, gameData.getBestClassicTime(1, 4));
        assertEquals(Long.MAX_VALUE, gameData.getBestClassicMoves(1, 4));
        gameData.setBestClassicTime(1, 4, 50);
        // 70 is ignored because 50 is better. Later, 8 replaces 12.
        gameData.setBestClassicTime(1, 4, 70);
        gameData.setBestClassicMoves(1, 4, 12);
        gameData.setBestClassicMoves(1, 4, 8);
        assertEquals(50, gameData.getBestClassicTime(1, 4));
        assertEquals(8, gameData.getBestClassicMoves(1, 4));
        // Bests are kept per range and size, so size 5 is untouched.
        assertEquals(Long.MAX_VALUE, gameData.getBestClassicTime(1, 5));
    }

    @Test
    public void countersAddUpIntoTheTotals() {
        GameData gameData = new GameData();
        assertEquals(0, gameData.getTotalWin());
        gameData.setWin(0, 3);
        gameData.setWin(2, 9);
        gameData.setWin(2, 9);
        gameData.setLevel();
        gameData.setLevel();
        assertEquals(2, gameData.getWin(2, 9));
        // Worked: three setWin calls, and two setLevel calls that take the level from 1 to 3, give
        // 3 + 3 - 1 = 5.
        assertEquals(3 + 3 - 1, gameData.getTotalWin());

        gameData.setClassicTime(0, 3, 30);
        gameData.setClassicTime(0, 3, 45);
        gameData.setClassicTime(1, 8, 100);
        gameData.setEndlessTime(20);
        gameData.setEndlessTime(5);
        assertEquals(75, gameData.getClassicTime(0, 3));
        // Worked: 30 + 45 + 100 classic seconds plus 20 + 5 endless seconds give 200.
        assertEquals(200, gameData.getTotalTime());
        gameData.setClassicMoves(1, 8, 4);
        gameData.setClassicMoves(1, 8, 6);
        assertEquals(10, gameData.getClassicMoves(1, 8));
        try {
            // Sizes start at 3, so size 2 falls outside the arrays and throws.
            gameData.setWin(0, 2);
            fail("size 2 has no column");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void savedPuzzlesAreFoundByModeRangeAndSize() {
        GameData gameData = new GameData();
        assertNull(gameData.getClassicPuzzle(0, 3, 3));
        assertNull(gameData.getEndlessPuzzle());
        PuzzleData classic = Screens.oneSwapFromSolved("CLASSIC");
        classic.setRange(2);
        PuzzleData endless = Screens.oneSwapFromSolved("ENDLESS");
        PuzzleData secondEndless = Screens.oneSwapFromSolved("ENDLESS");
        gameData.setPuzzleData(endless);
        gameData.setPuzzleData(classic);
        gameData.setPuzzleData(secondEndless);
        // The stored object itself comes back, and only the exact range and size match.
        assertSame(classic, gameData.getClassicPuzzle(2, 3, 3));
        assertNull(gameData.getClassicPuzzle(0, 3, 3));
        assertNull(gameData.getClassicPuzzle(2, 4, 4));
        // With two endless puzzles stored, the first one is returned.
        assertSame(endless, gameData.getEndlessPuzzle());
    }
}
