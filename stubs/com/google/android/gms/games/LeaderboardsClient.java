// Stand-in for Play Games leaderboards (a game's server that can't be had here). Each board keeps
// the account's highest submitted score; the intents name the board or list that they show.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_SCORE = "score";

    private static final Map<String, Map<String, Long>> SCORES = new HashMap<>();
    private final Map<String, Long> scores;

    LeaderboardsClient(String account) {
        scores = SCORES.computeIfAbsent(account, a -> new HashMap<>());
    }

    public void submitScore(String leaderboardId, long score) {
        scores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        if (scores.containsKey(leaderboardId)) {
            intent.putExtra(EXTRA_SCORE, scores.get(leaderboardId).longValue());
        }
        return Tasks.forResult(intent);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ALL_LEADERBOARDS));
    }
}
