package games.com.felixcao.super7.game;

/**
 * One leaderboard entry: a user's name, highest score and uid.
 */
public class Scores {

    private final String name;
    private final int scores;
    private final String id;

    public Scores(String name, int scores, String id) {
        this.name = name;
        this.scores = scores;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getScores() {
        return scores;
    }

    public String getId() {
        return id;
    }
}
