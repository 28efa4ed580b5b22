// Stand-in for Play Games' GamesSignInClient (com.google.android.gms.games.GamesSignInClient):
// answers whether a player is signed in to the Play Games stand-in (GamesClients).
package games;

import tasks.PendingTask;

public final class SignInService {
    SignInService() {}

    /** Play's isAuthenticated(): always completes, authenticated when a player is signed in. */
    public PendingTask<AuthResult> fetchAuthentication() {
        return PendingTask.forResult(new AuthResult(GamesClients.isSignedIn()));
    }
}
