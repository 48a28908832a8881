/*
 * Holds one saved puzzle: its mode name, grid size, range, elapsed seconds, move and hint counts,
 * an ordered and an unordered matrix, row and column sums, and the hints unlocked so far. GameData
 * finds entries by name plus range, row and column, so these must be set before the entry is
 * stored. Every setter stores the given value or reference directly, with no checks or copying.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import java.util.ArrayList;
import java.util.List;

public class PuzzleData {
    private String puzzleName           = null;
    /**
     * Row and column default to 3, so an entry whose size is never set matches 3-by-3 lookups.
     */
    private int row                     = 3;
    private int column                  = 3;
    private int range                   = 0;
    private long seconds                = 0;
    private long move                   = 0;
    private int hint                    = 0;
    private int[][] orderedMatrix       = null;
    private int[][] unorderedMatrix     = null;
    private int[] rowSum                = null;
    private int[] columnSum             = null;
    /**
     * Starts as an empty list, but the setter can replace it with any list, including null.
     */
    private List<String> unlockedHintList = new ArrayList<>();

    public List<String> getUnlockedHintList() {
        return unlockedHintList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setUnlockedHintList(List<String> unlockedHintList) {
        this.unlockedHintList = unlockedHintList;
    }

    public void setColumnSum(int[] columnSum) {
        this.columnSum = columnSum;
    }

    public void setRowSum(int[] rowSum) {
        this.rowSum = rowSum;
    }

    public int[] getRowSum() {
        return rowSum;
    }

    public int[] getColumnSum() {
        return columnSum;
    }

    public String getPuzzleName() {
        return puzzleName;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public void setMove(long move) {
        this.move = move;
    }

    public long getMove() {
        return move;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public int getRange() {
        return range;
    }

    /**
     * Returns the stored array itself, so writes through it change this puzzle's state.
     */
    public int[][] getOrderedMatrix() {
        return orderedMatrix;
    }

    public int[][] getUnorderedMatrix() {
        return unorderedMatrix;
    }

    public void setPuzzleName(String puzzleName) {
        this.puzzleName = puzzleName;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Keeps the caller's array rather than a copy; the same holds for the unordered matrix and
     * both sum arrays.
     */
    public void setOrderedMatrix(int[][] orderedMatrix) {
        this.orderedMatrix = orderedMatrix;
    }

    public void setUnorderedMatrix(int[][] unorderedMatrix) {
        this.unorderedMatrix = unorderedMatrix;
    }
}
