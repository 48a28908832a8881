package com.jalnelio.brain.puzzle.perplexed.free;

/**
 * The user's paid flag, loaded by Gson from UserInfo.UC_FILE_NAME. Nothing in the app sets it, so
 * a user is unpaid unless that file says otherwise.
 */
public class UserConfidentials {

    private boolean paid = false;

    public boolean getPaid() {
        return paid;
    }
}
