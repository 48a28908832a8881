// Stand-in for Google sign-in (a sign-in service that can't be had here). Nobody is signed in at
// first; the account picker that the sign-in intent asks for isn't here either, so whoever plays
// its part answers that intent with a result intent carrying AccountManager.KEY_ACCOUNT_NAME.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Every account here was signed in with the games options, the only ones the app asks for. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    /** An answer that names an account signs it in; null or one without an account fails. */
    public static GoogleSignInResult signInFromResult(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return new GoogleSignInResult(null);
        }
        lastSignedInAccount = new GoogleSignInAccount(name);
        return new GoogleSignInResult(lastSignedInAccount);
    }
}
