// Stand-in for Play Games' GamesSignInClient: answers whether a player is signed in to the Play
// Games stand-in (PlayGames).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Lacks the SDK's signIn method.
 */
public final class GamesSignInClient {
    GamesSignInClient() {}

    /** Always completes, authenticated when a player is signed in. */
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.isSignedIn()));
    }
}
