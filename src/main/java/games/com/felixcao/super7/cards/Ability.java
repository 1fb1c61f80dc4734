/*
 * Defines the seven ability card names and an ordering of card numbers that adds 0 at the bottom
 * and the ability number at the top of the normal rank order. checkCard uses that ordering to
 * decide whether one card may follow another, and CardsGenerator.addAbility reads the name list.
 */
package games.com.felixcao.super7.cards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Ability {

    public static final String SHOW_CARD = "show_card";
    public static final String SWAP_CARD = "swap_card";
    public static final String DROP_CARD = "drop_card";
    public static final String TIMES_TWO = "times_two";
    public static final String DIVIDE_TWO = "divide_two";
    public static final String DRAW_AGAIN = "draw_again";
    public static final String SKIP_TURN = "skip_turn";
    /**
     * Card number shared by every ability card; it sits last in rule, so ability cards outrank
     * every numbered card.
     */
    public static int NUMBER = 100;
    private List<String> list;

    // card numbers from lowest to highest; ability cards rank last
    public static final List<Integer> rule = Arrays.asList(0,4, 5, 6, 8, 9, 10, 11, 12, 13, 1, 2,3, 7, NUMBER);

    public Ability() {
        list = new ArrayList<>(7);
        init();
    }

    /**
     * Replaces the list built by the constructor; the order of these names is the order in which
     * CardsGenerator.addAbility creates cards.
     */
    private void init() {

        list = new ArrayList<>(7);
        list.add(TIMES_TWO);
        list.add(DIVIDE_TWO);
        list.add(DRAW_AGAIN);
        list.add(SHOW_CARD);
        list.add(SKIP_TURN);
        list.add(SWAP_CARD);
        list.add(DROP_CARD);
    }


    public List<String> getList() {
        return list;
    }

    /**
     * Returns true when preCard is null, false when only card is null, and otherwise false only if
     * card sits earlier in rule than preCard. Example: 7 at index 13 then 2 at index 11 gives
     * false, while 2 then 100 at index 14 gives true. A number missing from rule gets index -1 and
     * so ranks below all others.
     */
    public static boolean checkCard(Card preCard, Card card) {
        boolean rs = true;

        if (preCard != null) {
            if (card == null) {
                rs = false;
            } else {
                int pre_num = preCard.getNumber();
                int cur_num = card.getNumber();

                int pre_in = rule.indexOf(pre_num);// preCard's index in rule list
                int cur_in = rule.indexOf(cur_num);// card's index in rule list

                if (cur_in < pre_in) {
                    rs = false;
                }
            }
        }

        return rs;
    }
}
