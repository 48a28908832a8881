package com.jalnelio.brain.puzzle.perplexed.free;

/**
 * Holds one statistics row. Both times are preformatted strings, and bestMoves is 0 when no best
 * exists.
 */
public class AchievementData {
    public String name = null;
    public int puzzleSolved = 0;
    public long totalMoves = 0;
    public long bestMoves = 0;
    public String totalTime = null;
    public String bestTime = null;

    AchievementData(String name ,int puzzleSolved ,long totalMoves , long bestMoves , String totalTime, String bestTime  ){
        this.name = name;
        this.puzzleSolved = puzzleSolved;
        this.totalMoves = totalMoves;
        this.bestMoves = bestMoves;
        this.totalTime = totalTime;
        this.bestTime = bestTime;
    }
}
