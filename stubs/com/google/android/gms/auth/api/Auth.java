// Stand-in for Google Play services' Auth entry point (Google sign-in for Play Games, a sign-in
// service that can't be had here). Only what the app calls.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {
        /** Reads the account picker's answer; see GoogleSignIn.signInFromResult. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return GoogleSignIn.signInFromResult(data);
        }
    }
}
