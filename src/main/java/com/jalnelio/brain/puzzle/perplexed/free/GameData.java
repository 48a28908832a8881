/*
 * Keeps a player's running statistics and the saved state of puzzles, and MainActivity rebuilds it
 * from JSON with Gson. Classic-mode figures sit in parallel 3-by-7 arrays addressed as
 * [range][index - 3], so every per-cell method expects range 0 to 2 and index 3 to 9, and anything
 * outside throws ArrayIndexOutOfBoundsException. Most setters add to the stored total instead of
 * replacing it. The best-time and best-moves setters keep a running minimum. Saved PuzzleData
 * entries sit in one list that the two lookup methods scan.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import java.util.ArrayList;
import java.util.List;

public class GameData {

    /**
     * Win counts per range and index cell, raised by setWin and summed by getTotalWin.
     */
    private int[][] win = null;
    private long[][] classicTime = null;
    private long[][] classicMoves = null;
    private long[][] bestClassicTime = null;
    private int level = 1;
    private List<PuzzleData> puzzleDataList = null;
    private int achievementUnlocked = 0;
    private long endlessTime = 0 , endlessMoves = 0 , endlessScore = 0;
    private int hintUtilizes = 0;
    private long[][] bestClassicMoves = null;

    /**
     * Best values start at Long.MAX_VALUE so the first positive result for a cell always replaces
     * them.
     */
    public GameData(){
        win = new int [3][7];
        classicTime = new long[3][7];
        classicMoves = new long[3][7];
        bestClassicTime = new long[3][7];
        bestClassicMoves = new long[3][7];
        puzzleDataList = new ArrayList<>();
        for(int i = 0; i < 3; i++)
            for(int j = 0; j < 7; j++){
                bestClassicTime[i][j] = Long.MAX_VALUE;
                bestClassicMoves[i][j] = Long.MAX_VALUE;
            }
    }

    public long getTotalWin(){
        long count = 0;
        for(int i = 0; i < 3; i++)
            for(int j = 0; j < 7; j++)
                count += win[i][j];
        // level starts at 1, so level - 1 counts the setLevel calls; e.g. 4 recorded wins with
        // level 3 gives 4 + 2 = 6.
        return count + level - 1;
    }

    public long getTotalTime(){
        long count = 0;
        for(int i = 0; i < 3; i++)
            for(int j = 0; j < 7; j++)
                count += classicTime[i][j];
        return count + endlessTime;
    }


    /**
     * Takes no value despite its name and adds one on each call.
     */
    public void setHintUtilizes() {
        this.hintUtilizes = this.hintUtilizes + 1;
    }

    public int getHintUtilizes() {
        return hintUtilizes;
    }

    public void setWin(int range, int index){
        // Adds one win to the cell; index 5 in range 1, for example, lands in win[1][2].
        win[range][index - 3] = win[range][index - 3] + 1;
    }

    public void setClassicTime(int range, int index , long seconds){
        classicTime[range][index - 3] = classicTime[range][index - 3] + seconds;
    }

    public void setClassicMoves(int range, int index , long moves){
        classicMoves[range][index - 3] = classicMoves[range][index - 3] + moves;
    }

    public void setBestClassicTime(int range, int index , long seconds){
        // Zero or negative values are ignored, and only a strictly smaller value replaces the
        // best, so a tie keeps the stored one.
        if(seconds > 0 && seconds < bestClassicTime[range][index - 3])
            bestClassicTime[range][index - 3] = seconds;
    }

    public void setBestClassicMoves(int range, int index , long moves){
        if(moves > 0 && moves < bestClassicMoves[range][index - 3])
            bestClassicMoves[range][index - 3] = moves;
    }
    public long getBestClassicMoves(int range, int index){
        return bestClassicMoves[range][index - 3];
    }

    public long getBestClassicTime(int range, int index){
        return bestClassicTime[range][index - 3];
    }

    public void setEndlessTime(long time){
        endlessTime = endlessTime + time;
    }

    public long getEndlessTime() {
        return endlessTime;
    }

    public void setEndlessMoves(long endlessMoves) {
        this.endlessMoves = this.endlessMoves + endlessMoves;
    }

    public long getEndlessMoves() {
        return endlessMoves;
    }

    public void setEndlessScore(long endlessScore) {
        this.endlessScore = this.endlessScore + endlessScore;
    }

    public long getEndlessScore() {
        return endlessScore;
    }

    public long getClassicTime(int range, int index){
        return classicTime[range][index - 3];
    }

    public long getClassicMoves(int range, int index){
        return classicMoves[range][index - 3];
    }

    public void setPuzzleData(PuzzleData puzzleData){
        puzzleDataList.add(puzzleData);
    }

    public int getWin(int range, int index){
        return win[range][index - 3];
    }

    /**
     * Returns the live list, so changes made by callers are seen here and by both lookups.
     */
    public List<PuzzleData> getPuzzleDataList(){
        return puzzleDataList;
    }

    /**
     * Returns the first CLASSIC entry matching range, row and column, or null. setPuzzleData only
     * appends, so an older match shadows a later one. Each stored entry needs a non-null name,
     * since equals is called on it.
     */
    public PuzzleData getClassicPuzzle(int range, int row , int column){
        PuzzleData puzzleData = null;
        for(PuzzleData p : getPuzzleDataList()){
            if(p.getPuzzleName().equals("CLASSIC") && p.getRange()==range &&
                    p.getRow() == row && p.getColumn() == column) {
                puzzleData = p;
                break;
            }
        }
        return puzzleData;
    }

    /**
     * Returns the first entry named ENDLESS, or null when none is stored.
     */
    public PuzzleData getEndlessPuzzle(){
        PuzzleData puzzleData = null;
        for(PuzzleData p : getPuzzleDataList()){
            if(p.getPuzzleName().equals("ENDLESS")) {
                puzzleData = p;
                break;
            }
        }
        return puzzleData;
    }


    public void setLevel(){
        level = level + 1;
    }

    public int getLevel(){
        return level;
    }
}
