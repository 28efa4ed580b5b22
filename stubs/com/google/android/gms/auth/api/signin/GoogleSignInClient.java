// Stand-in for Google sign-in's GoogleSignInClient
// (com.google.android.gms.auth.api.signin.GoogleSignInClient): its sign-in intent has the action
// ACTION_SIGN_IN and names the sign-in asked for in the extra EXTRA_KIND ("games").
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "stubs.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_KIND = "stubs.auth.KIND";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_KIND, options.kind);
    }
}
