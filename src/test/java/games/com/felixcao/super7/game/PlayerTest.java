/*
 * Robolectric tests check how the rival chooses a card in the basic and the advanced game, and how
 * a player draws from a deck map. They also check what reset keeps and what Rule.main prints.
 * getCard and advancedGetCard return the chosen card's 1-based position in the hand, or 0 to pass.
 * deck builds a map keyed by card id, and every card gets a random id so equal numbers never
 * clash. Player and Npc are singletons, reset before each test.
 */
package games.com.felixcao.super7.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import games.com.felixcao.super7.cards.Ability;
import games.com.felixcao.super7.cards.Card;
import games.com.felixcao.super7.cards.Rule;
import games.com.felixcao.super7.main.Game7;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The rival singleton, shared by every test in the class.
     */
    private final Npc rival = Npc.getInstance();

    @Before
    public void newGame() {
        Player.getInstance().reset();
        rival.reset();
    }

    @Test
    public void theRivalAnswersWithItsLowestPlayableCardOrPasses() {
        rival.drawCard(deck(7, 4, 13, 9));
        // Drawing sorts the hand with 7 placed last, above 13.
        assertEquals(Arrays.asList(4, 9, 13, 7), numbers(rival.getCards()));
        // With no card to answer, it plays position 1, the 4.
        assertEquals(1, rival.getCard(null));
        // To beat an 8 it takes the 9 in position 2, the lowest card that is still playable.
        assertEquals(2, rival.getCard(card(8)));
        // To answer a 1 it takes the 7 in position 4, so in this hand only the 7 outranks a 1.
        assertEquals(4, rival.getCard(card(1)));
        // the same rank may follow
        assertEquals(4, rival.getCard(card(7)));
        rival.playCard(rival.getCards().get(3));
        // With the 7 played, nothing left answers a 7, so it passes with 0.
        assertEquals(0, rival.getCard(card(7)));

        // A hand it did not sort itself, as after swap_card
        rival.setCards(new ArrayList<>(Arrays.asList(card(13), card(5), card(2))));
        // Both 13 and 5 beat a 4, and it picks the 5 in position 2 even though this hand is not
        // sorted.
        assertEquals(2, rival.getCard(card(4)));
    }

    @Test
    public void inTheAdvancedGameAbilityCardsRankHighest() {
        rival.advancedDrawCard(deck(Ability.NUMBER, 3, 7, 5));
        // In the advanced game the ability card goes last and 5 comes before 3.
        assertEquals(Arrays.asList(5, 3, 7, Ability.NUMBER), numbers(rival.getCards()));
        // A 7 is answered with the 7 in position 3.
        assertEquals(3, rival.advancedGetCard(card(7)));
        // Playing the 7 leaves 5, 3 and the ability card, which is now in position 3.
        rival.playCard(rival.getCards().get(2));
        assertEquals(3, rival.advancedGetCard(card(7)));
        // An ability card is answered only with the ability card in position 3.
        assertEquals(3, rival.advancedGetCard(card(Ability.NUMBER)));
        // After an ability card (played as 0) anything goes
        assertEquals(1, rival.advancedGetCard(card(0)));
    }

    @Test
    public void drawsUpToFiveAndWhatAShortDeckHas() {
        Game7 game = new Game7(true, false, false);
        game.reset();
        // After reset and start, the game holds a full 52-card deck.
        game.start();
        Map<String, Card> cards = game.getCards();
        Player player = Player.getInstance();
        player.drawCard(cards);
        assertEquals(Rule.cardsOnHand, player.getCards().size());
        // Drawing fills the hand to five and takes those cards out of the deck, leaving 47.
        assertEquals(52 - 5, cards.size());
        player.playCard(player.getCards().get(0));
        player.drawCard(cards);
        // After one card is played, drawing again tops the hand back up to 5 and the deck falls to
        // 46.
        assertEquals(5, player.getCards().size());
        assertEquals(52 - 6, cards.size());
        for (Card card : player.getCards()) {
            // No card in the hand is still in the deck.
            assertFalse(cards.containsValue(card));
        }

        Map<String, Card> shortDeck = deck(4, 5);
        rival.drawCard(shortDeck);
        assertEquals(2, rival.getCards().size());
        // A two-card deck gives the rival only two cards and is left empty, without failing.
        assertTrue(shortDeck.isEmpty());
    }

    @Test
    public void resetKeepsOnlyTheName() {
        Player player = Player.getInstance();
        player.setName("Kim");
        player.drawCard(deck(4, 5));
        player.addScore(15);
        player.addScore(-20);
        // Scores add up and may go negative: 15 - 20 = -5.
        assertEquals(-5, player.getScore());
        player.setPassed(true);
        player.setMyTurn(true);
        player.reset();
        assertEquals("Kim", player.getName());
        assertTrue(player.getCards().isEmpty());
        assertEquals(0, player.getScore());
        assertFalse(player.isPassed());
        assertFalse(player.isMyTurn());
        // toString reads "<name> score: <score>".
        assertEquals("Kim score: 0", player.toString());
    }

    @Test
    public void ruleMainPrintsItsFourChecks() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is redirected to a buffer that flushes on each println, so everything
        // Rule.main prints is captured.
        System.setOut(new PrintStream(printed, true));
        try {
            Rule.main(new String[0]);
        } finally {
            // The finally block puts the real System.out back even if Rule.main throws.
            System.setOut(out);
        }
        // The output, split on whitespace, must be exactly these four booleans in order.
        assertEquals(Arrays.asList("true", "false", "true", "true"), Arrays.asList(printed.toString().trim().split("\\s+")));
    }

    private static Card card(int number) {
        // The random suffix keeps ids distinct even for two cards with the same number.
        return new Card("id-" + number + "-" + Math.random(), number);
    }

    private static Map<String, Card> deck(int... numbers) {
        Map<String, Card> deck = new HashMap<>();
        for (int number : numbers) {
            Card card = card(number);
            // Keyed by the card's id, the same key the game's own deck map uses.
            deck.put(card.getUUID(), card);
        }
        return deck;
    }

    /**
     * Lists the card numbers in hand order, so sorting can be checked.
     */
    private static List<Integer> numbers(List<Card> cards) {
        List<Integer> numbers = new ArrayList<>();
        for (Card card : cards) {
            numbers.add(card.getNumber());
        }
        return numbers;
    }
}
