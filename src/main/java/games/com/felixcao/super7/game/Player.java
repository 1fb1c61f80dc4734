package games.com.felixcao.super7.game;

import games.com.felixcao.super7.MainActivity;
import games.com.felixcao.super7.SettingActivity;
import games.com.felixcao.super7.cards.Card;
import games.com.felixcao.super7.cards.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The user's side of a game: a singleton holding the hand, the score and the turn flags.
 */
public class Player {

    private static Player instance = null;

    private String name;
    private List<Card> cards = new ArrayList<>();
    private int score = 0;
    private boolean passed = false;
    private boolean myTurn = false;

    /**
     * The name is the one saved in the settings, or "Player" while none is saved.
     */
    public static Player getInstance() {
        if (instance == null) {
            instance = new Player(MainActivity.sharedPref == null ? "Player"
                    : MainActivity.sharedPref.getString(SettingActivity.PLAYERNAME, "Player"));
        }
        return instance;
    }

    protected Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Empties the hand and clears the score and flags for a new game; the name stays.
     */
    public void reset() {
        cards = new ArrayList<>();
        score = 0;
        passed = false;
        myTurn = false;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    /**
     * Draws until the hand holds Rule.cardsOnHand cards or the deck is empty. Each drawn card is
     * taken out of the deck.
     */
    public void drawCard(Map<String, Card> deck) {
        Iterator<Card> it = deck.values().iterator();
        while (cards.size() < Rule.cardsOnHand && it.hasNext()) {
            cards.add(it.next());
            it.remove();
        }
    }

    public void playCard(Card card) {
        cards.remove(card);
    }

    public boolean isMyTurn() {
        return myTurn;
    }

    public void setMyTurn(boolean myTurn) {
        this.myTurn = myTurn;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    /**
     * Items add negative points too, so the score can fall below zero.
     */
    public void addScore(int points) {
        score += points;
    }

    public int getScore() {
        return score;
    }

    public void showCards() {
        StringBuilder hand = new StringBuilder(name + "'s cards:");
        for (Card card : cards) {
            hand.append(' ').append(card.getNumber());
        }
        System.out.println(hand);
    }

    @Override
    public String toString() {
        return name + " score: " + score;
    }
}
