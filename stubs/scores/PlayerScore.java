// Stand-in for Play Games' LeaderboardScore (com.google.android.gms.games.leaderboard
// .LeaderboardScore): the signed-in player's stored score on one leaderboard.
package scores;

public final class PlayerScore {
    private final long rawScore;

    public PlayerScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
