// Stand-in for Google sign-in's GoogleSignInOptions
// (com.google.android.gms.auth.api.signin.GoogleSignInOptions): which sign-in is asked for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    /** Sign-in for Play Games. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions("games");

    final String kind;

    private GoogleSignInOptions(String kind) {
        this.kind = kind;
    }
}
