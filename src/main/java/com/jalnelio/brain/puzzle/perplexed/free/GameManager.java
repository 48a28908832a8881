package com.jalnelio.brain.puzzle.perplexed.free;

/**
 * Hands the game data and the user's paid flag that MainActivity loaded to every screen. What was
 * never saved (Gson gives null for a missing file) starts anew.
 */
public class GameManager {

    private static GameManager instance = null;
    private GameData gameData = null;
    private UserConfidentials userConfidentials = null;

    public static synchronized GameManager getInstance() {
        if (instance == null)
            instance = new GameManager();
        return instance;
    }

    public GameData getGameData() {
        if (gameData == null)
            gameData = new GameData();
        return gameData;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public UserConfidentials getUserConfidentials() {
        if (userConfidentials == null)
            userConfidentials = new UserConfidentials();
        return userConfidentials;
    }

    public void setUserConfidentials(UserConfidentials userConfidentials) {
        this.userConfidentials = userConfidentials;
    }
}
