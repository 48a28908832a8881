// Stand-in for Play Games achievements (a game's server that can't be had here): the ids unlocked
// for each account, which the achievements intent lists.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private static final Map<String, Set<String>> UNLOCKED = new HashMap<>();
    private final Set<String> unlocked;

    AchievementsClient(String account) {
        unlocked = UNLOCKED.computeIfAbsent(account, a -> new LinkedHashSet<>());
    }

    public void unlock(String achievementId) {
        unlocked.add(achievementId);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS)
                .putExtra(EXTRA_UNLOCKED, unlocked.toArray(new String[0])));
    }
}
