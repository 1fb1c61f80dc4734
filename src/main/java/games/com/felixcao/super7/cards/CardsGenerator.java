/*
 * Builds a map from random UUID strings to Cards. The constructor makes 13 ranks times 4 suits
 * times Deck.times copies and names them from the Image list. addAbility then adds Deck.times
 * copies of each of the seven ability names, numbered Ability.NUMBER.
 */
package games.com.felixcao.super7.cards;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CardsGenerator {

    private Map<String, Card> cards = null;

    public CardsGenerator(){
        reset();
    }

    public Map<String, Card> getCards() {
        return cards;
    }

    private void reset() {

        cards = new HashMap<String, Card>(Deck.totalCards);
        if (cards != null) {
            Image image = new Image();
            List<String> names = image.getList();

            // k indexes the Image name list and advances once per rank and suit pair, not per
            // copy, so all copies share a name. The j order (Club, Diamond, Spade, Heart) matches
            // the suit order of each rank in Image. For example, i=0 and j=3 give k=2, which is
            // ace_of_spades with kind Spade.
            int k = 0;
            for (int i = 0; i < 13; i++) {
                for (int j = 1; j <= Deck.kinds; j++) {
                    for (int in = 0; in < Deck.times; in++) {
                        UUID id = java.util.UUID.randomUUID();

                        // Numbers run 1 to 13, so an ace is 1 and a king 13.
                        Card card = new Card(id.toString(), i + 1, getKind(j), getColor(j));
                        card.setName(names.get(k));
                        System.out.println(names.get(k) + " " + (i + 1));
                        cards.put(id.toString(), card);
                    }
                    k++;
                }
            }
        }
    }

    /**
     * Adds 7 times Deck.times cards, which is 7 when times is 1, under fresh UUID keys. Calling it
     * again adds another set instead of replacing the first.
     */
    public void addAbility() {
        if (cards != null) {
            Ability ability = new Ability();
            List<String> names = ability.getList();

            for (int i = 0; i < names.size(); i++) {
                for (int in = 0; in < Deck.times; in++) {
                    UUID id = java.util.UUID.randomUUID();
                    Card card = new Card(id.toString(), Ability.NUMBER);
                    card.setName(names.get(i));
                    cards.put(id.toString(), card);
                }
            }
        }
    }

    /**
     * 1 maps to Club, 2 to Diamond, 3 to Spade, and any other value to Heart.
     */
    private String getKind(int j) {
        return (j == 1) ? Deck.CLUB : ((j == 2) ? Deck.DIAMOND : ((j == 3) ? Deck.SPADE : Deck.HEART));
    }

    /**
     * Even values give Red and odd values give Black, so with j from getKind, Diamond (2) and
     * Heart (4) are red while Club (1) and Spade (3) are black.
     */
    private String getColor(int k) {
        return (k % 2 == 0) ? Deck.RED : Deck.BLACK;
    }


}
