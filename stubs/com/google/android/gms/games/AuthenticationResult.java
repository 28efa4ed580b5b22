// Stand-in for Play Games' AuthenticationResult: whether a player is signed in to the Play Games
// stand-in (PlayGames).
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
