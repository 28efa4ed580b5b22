// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn): gives the
// client whose sign-in intent the app launches for a result. Nothing answers that intent here;
// a test plays the account picker by signing a player in to the Play Games stand-in
// (games.GamesClients.signIn) and delivering the result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity is ignored here, unlike the SDK.
        return new GoogleSignInClient(options);
    }
}
