package games.com.felixcao.super7.game;

import java.util.ArrayList;
import java.util.List;

/**
 * The best saved scores, best first, as Util.loadLeaderboard last read them.
 */
public class Leaderboard {

    private static Leaderboard instance = null;

    private final List<Scores> leaderboard = new ArrayList<>();

    public static Leaderboard getInstance() {
        if (instance == null) {
            instance = new Leaderboard();
        }
        return instance;
    }

    public List<Scores> getLeaderboard() {
        return leaderboard;
    }
}
