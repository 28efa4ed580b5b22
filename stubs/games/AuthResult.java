// Stand-in for Play Games' AuthenticationResult (com.google.android.gms.games
// .AuthenticationResult): whether a player is signed in to the Play Games stand-in.
package games;

public final class AuthResult {
    private final boolean authenticated;

    AuthResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
