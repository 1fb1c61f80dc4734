/*
 * Holds suit and color names plus deck sizes. The getters and setters read and write static
 * fields, so a change made through any Deck instance is seen everywhere, including by
 * CardsGenerator.
 */
package games.com.felixcao.super7.cards;

public class Deck {

    //kinds
    public static final String CLUB = "Club";
    public static final String DIAMOND = "Diamond";
    public static final String HEART = "Heart";
    public static final String SPADE = "Spade";
    public static final int kinds = 4;

    //colors
    public static final String RED = "Red";
    public static final String BLACK = "Black";
    public static final int colors = 2;

    public static final int total = 52;

    /**
     * Static, so setTotalOfCards on any instance changes the value that CardsGenerator uses for
     * its map capacity.
     */
    public static int totalCards = 52;
    public static int totalScores = 120;
    /**
     * CardsGenerator makes this many copies of each suited card and of each ability card.
     */
    public static int times = 1; //copies of each card in the deck

    public int getTotalOfCards() {
        return totalCards;
    }

    public void setTotalOfCards(int totalCards) {
        this.totalCards = totalCards;
    }

    public int getTotalOfScores() {
        return totalScores;
    }

    public void setTotalOfScores(int score) {
        totalScores = score;
    }


}
