/*
 * Lists the base names of the 52 card images. init stores them rank by rank from ace to king, and
 * within each rank in the order clubs, diamonds, spades, hearts. CardsGenerator walks this list by
 * position while creating cards in that same suit order, so the list order and CardsGenerator's
 * getKind numbering must stay aligned.
 */
package games.com.felixcao.super7.cards;

import java.util.ArrayList;
import java.util.List;

public class Image {

    /**
     * Suffix for an image file name; the names in the list do not include it.
     */
    public static final String EXT =".png";

    public static final String ACE_OF_CLUBS = "ace_of_clubs";
    public static final String ACE_OF_DIAMONDS = "ace_of_diamonds";
    /**
     * The HEART constants hold names ending in hearts; list positions, not constant names, decide
     * which card gets which name.
     */
    public static final String ACE_OF_HEART = "ace_of_hearts";
    public static final String ACE_OF_SPADES = "ace_of_spades";

    public static final String TWO_OF_CLUBS =  "two_of_clubs";
    public static final String TWO_OF_DIAMONDS = "two_of_diamonds";
    public static final String TWO_OF_HEART = "two_of_hearts";
    public static final String TWO_OF_SPADES = "two_of_spades";

    public static final String THREE_OF_CLUBS = "three_of_clubs";
    public static final String THREE_OF_DIAMONDS = "three_of_diamonds";
    public static final String THREE_OF_HEART = "three_of_hearts";
    public static final String THREE_OF_SPADES = "three_of_spades";

    public static final String FOUR_OF_CLUBS =  "four_of_clubs";
    public static final String FOUR_OF_DIAMONDS = "four_of_diamonds";
    public static final String FOUR_OF_HEART = "four_of_hearts";
    public static final String FOUR_OF_SPADES = "four_of_spades";

    public static final String FIVE_OF_CLUBS =  "five_of_clubs";
    public static final String FIVE_OF_DIAMONDS = "five_of_diamonds";
    public static final String FIVE_OF_HEART = "five_of_hearts";
    public static final String FIVE_OF_SPADES = "five_of_spades";

    public static final String SIX_OF_CLUBS =  "six_of_clubs";
    public static final String SIX_OF_DIAMONDS = "six_of_diamonds";
    public static final String SIX_OF_HEART =  "six_of_hearts";
    public static final String SIX_OF_SPADES = "six_of_spades";

    public static final String SEVEN_OF_CLUBS =  "seven_of_clubs";
    public static final String SEVEN_OF_DIAMONDS = "seven_of_diamonds";
    public static final String SEVEN_OF_HEART = "seven_of_hearts";
    public static final String SEVEN_OF_SPADES = "seven_of_spades";

    public static final String EIGHT_OF_CLUBS = "eight_of_clubs";
    public static final String EIGHT_OF_DIAMONDS = "eight_of_diamonds";
    public static final String EIGHT_OF_HEART =  "eight_of_hearts";
    public static final String EIGHT_OF_SPADES = "eight_of_spades";

    public static final String NINE_OF_CLUBS = "nine_of_clubs";
    public static final String NINE_OF_DIAMONDS = "nine_of_diamonds";
    public static final String NINE_OF_HEART = "nine_of_hearts";
    public static final String NINE_OF_SPADES = "nine_of_spades";

    public static final String TEN_OF_CLUBS =  "ten_of_clubs";
    public static final String TEN_OF_DIAMONDS = "ten_of_diamonds";
    public static final String TEN_OF_HEART = "ten_of_hearts";
    public static final String TEN_OF_SPADES = "ten_of_spades";

    public static final String JACK_OF_CLUBS =  "jack_of_clubs";
    public static final String JACK_OF_DIAMONDS = "jack_of_diamonds";
    public static final String JACK_OF_HEART = "jack_of_hearts";
    public static final String JACK_OF_SPADES = "jack_of_spades";

    public static final String QUEEN_OF_CLUBS = "queen_of_clubs";
    public static final String QUEEN_OF_DIAMONDS = "queen_of_diamonds";
    public static final String QUEEN_OF_HEART =  "queen_of_hearts";
    public static final String QUEEN_OF_SPADES =  "queen_of_spades";

    public static final String KING_OF_CLUBS =  "king_of_clubs";
    public static final String KING_OF_DIAMONDS = "king_of_diamonds";
    public static final String KING_OF_HEART = "king_of_hearts";
    public static final String KING_OF_SPADES = "king_of_spades";

    /**
     * Filled by init and handed out by getList; it holds 52 entries after construction.
     */
    private List<String> list;

    public Image() {

        // Replaced at once by init, which builds its own list.
        list = new ArrayList<>(Deck.total);
        init();

    }

    /**
     * An entry's index is 4 times (rank minus 1) plus the suit offset: clubs 0, diamonds 1, spades
     * 2, hearts 3. For example, seven of spades is at 4*6+2 = 26. Within each rank the suits are
     * added spades before hearts, which differs from the order the constants are declared in.
     */
    private void init() {

        list = new ArrayList<>(Deck.total);
        list.add(ACE_OF_CLUBS);
        list.add(ACE_OF_DIAMONDS);
        // Spades come before hearts here because CardsGenerator.getKind gives Spade to j=3 and
        // Heart to j=4.
        list.add(ACE_OF_SPADES);
        list.add(ACE_OF_HEART);


        // Twos start at index 4, right after the four aces.
        list.add(TWO_OF_CLUBS);
        list.add(TWO_OF_DIAMONDS);
        list.add(TWO_OF_SPADES);
        list.add(TWO_OF_HEART);

        list.add(THREE_OF_CLUBS);
        list.add(THREE_OF_DIAMONDS);
        list.add(THREE_OF_SPADES);
        list.add(THREE_OF_HEART);

        list.add(FOUR_OF_CLUBS);
        list.add(FOUR_OF_DIAMONDS);
        list.add(FOUR_OF_SPADES);
        list.add(FOUR_OF_HEART);

        list.add(FIVE_OF_CLUBS);
        list.add(FIVE_OF_DIAMONDS);
        list.add(FIVE_OF_SPADES);
        list.add(FIVE_OF_HEART);

        list.add(SIX_OF_CLUBS);
        list.add(SIX_OF_DIAMONDS);
        list.add(SIX_OF_SPADES);
        list.add(SIX_OF_HEART);

        // Sevens occupy indexes 24 to 27.
        list.add(SEVEN_OF_CLUBS);
        list.add(SEVEN_OF_DIAMONDS);
        list.add(SEVEN_OF_SPADES);
        list.add(SEVEN_OF_HEART);

        list.add(EIGHT_OF_CLUBS);
        list.add(EIGHT_OF_DIAMONDS);
        list.add(EIGHT_OF_SPADES);
        list.add(EIGHT_OF_HEART);

        list.add(NINE_OF_CLUBS);
        list.add(NINE_OF_DIAMONDS);
        list.add(NINE_OF_SPADES);
        list.add(NINE_OF_HEART);

        list.add(TEN_OF_CLUBS);
        list.add(TEN_OF_DIAMONDS);
        list.add(TEN_OF_SPADES);
        list.add(TEN_OF_HEART);

        list.add(JACK_OF_CLUBS);
        list.add(JACK_OF_DIAMONDS);
        list.add(JACK_OF_SPADES);
        list.add(JACK_OF_HEART);

        list.add(QUEEN_OF_CLUBS);
        list.add(QUEEN_OF_DIAMONDS);
        list.add(QUEEN_OF_SPADES);
        list.add(QUEEN_OF_HEART);

        // Kings fill the last indexes, 48 to 51, so the list size equals Deck.total.
        list.add(KING_OF_CLUBS);
        list.add(KING_OF_DIAMONDS);
        list.add(KING_OF_SPADES);
        list.add(KING_OF_HEART);
    }

    /**
     * Returns the field itself, so changes made by a caller show up in this instance's list.
     */
    public List<String> getList() {
        return list;
    }


}
