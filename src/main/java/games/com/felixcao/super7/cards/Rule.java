/*
 * Defines the rank order for suited cards, from 4 up to 7, along with the static hand size.
 * checkCard decides whether a card may follow the previous one by comparing their positions in
 * that order. main prints a few sample checks.
 */
package games.com.felixcao.super7.cards;

import java.util.Arrays;
import java.util.List;

public class Rule {

    // card numbers from lowest to highest
    public static final List<Integer> rule = Arrays.asList(4, 5, 6, 8, 9, 10, 11, 12, 13, 1, 2,3, 7);

    /**
     * Static, so setCardsOnHand on any instance changes the hand size for all of them.
     */
    public static int cardsOnHand = 5;

    public int getCardsOnHand() {
        return cardsOnHand;
    }

    public void setCardsOnHand(int cardsOnHand) {
        this.cardsOnHand = cardsOnHand;
    }

    /**
     * Same logic as Ability.checkCard but uses this shorter order. Numbers not in it, such as 0 or
     * 100, get index -1 and so fail to follow any listed card.
     */
    public static boolean checkCard(Card preCard, Card card) {
        boolean rs = true;

        if (preCard != null) {
            if (card == null) {
                rs = false;
            } else {
                int pre_num = preCard.getNumber();
                int cur_num = card.getNumber();

                int pre_in = rule.indexOf(pre_num);
                int cur_in = rule.indexOf(cur_num);

                if (cur_in < pre_in) {
                    rs = false;
                }
            }
        }

        return rs;
    }

    //Test
    public static void main(String args[]) {
        new Rule();

        // Prints true (4 then 7), false (3 at index 11 then 5 at index 1), true (equal sevens) and
        // true (null previous card).
        System.out.println(Rule.checkCard(new Card("a", 4), new Card("b", 7)));
        System.out.println(Rule.checkCard(new Card("a", 3), new Card("b", 5)));
        System.out.println(Rule.checkCard(new Card("a", 7), new Card("b", 7)));
        System.out.println(Rule.checkCard(null, new Card("b", 6)));
    }
}
