// Stand-in for a Play Games player (a game's server that can't be had here), made from the
// signed-in account: no server gives it a title or a picture, so both are empty.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
    private final String name;

    Player(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getTitle() {
        return "";
    }

    public String getPlayerId() {
        return name;
    }

    public Uri getIconImageUri() {
        return null;
    }
}
