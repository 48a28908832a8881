// Stand-in for a Google sign-in account (a sign-in service that can't be had here): the name that
// the account picker answered with.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
