package games.com.felixcao.super7.game;

import games.com.felixcao.super7.cards.Ability;
import games.com.felixcao.super7.cards.Card;
import games.com.felixcao.super7.cards.Rule;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * The computer rival. It keeps its hand ordered by rank and always answers with its lowest card
 * that the rules accept.
 */
public class Npc extends Player {

    private static Npc instance = null;

    public static Npc getInstance() {
        if (instance == null) {
            instance = new Npc();
        }
        return instance;
    }

    private Npc() {
        super("Rival");
    }

    /**
     * @return the 1-based position of the lowest card that Rule accepts after prevCard, or 0 to
     * pass
     */
    public int getCard(Card prevCard) {
        return lowestPlayable(prevCard, false);
    }

    /**
     * Same as getCard with the advanced game's ranking, where ability cards rank highest.
     */
    public int advancedGetCard(Card prevCard) {
        return lowestPlayable(prevCard, true);
    }

    @Override
    public void drawCard(Map<String, Card> deck) {
        super.drawCard(deck);
        Collections.sort(getCards(), Card.CardNumberComparator);
    }

    public void advancedDrawCard(Map<String, Card> deck) {
        super.drawCard(deck);
        Collections.sort(getCards(), Card.AdvancedCardNumberComparator);
    }

    private int lowestPlayable(Card prevCard, boolean advanced) {
        Comparator<Card> order = advanced ? Card.AdvancedCardNumberComparator : Card.CardNumberComparator;
        int position = 0;
        for (int i = 0; i < getCards().size(); i++) {
            Card card = getCards().get(i);
            boolean accepted = advanced ? Ability.checkCard(prevCard, card) : Rule.checkCard(prevCard, card);
            if (accepted && (position == 0 || order.compare(card, getCards().get(position - 1)) < 0)) {
                position = i + 1;
            }
        }
        return position;
    }
}
