/*
 * Holds one playing or ability card: its id, number, suit, color, name and ability value. Two
 * static comparators order cards by their position in Rule.rule or Ability.rule, while compareTo
 * orders them by the raw number.
 */
package games.com.felixcao.super7.cards;

import java.util.Comparator;

public class Card implements Comparable<Card>{


    private String name; //such Ace of Heart, Ace of Spade

    private int number;

    private String UUID;

    private String kind; //Spade, Club, Diamond, Heart

    private String color; // Red, Black

    private int ability;

    /**
     * Orders cards by index in Rule.rule, so 4 is lowest and 7 highest. For example, 4 against 7
     * gives 0 - 12 = -12. A null on either side returns 0, so it counts as equal. Numbers absent
     * from Rule.rule, such as 100, get -1 and sort before 4.
     */
    public static Comparator<Card> CardNumberComparator = new Comparator<Card>() {

        @Override
        public int compare(Card Card1, Card Card2) {
            int TestCardNumber = 0;

            if (Card1 != null && Card2 != null) {
                int CardNumber1 = Card1.getNumber();
                int CardNumber2 = Card2.getNumber();

                int CardNumberIndex1 = Rule.rule.indexOf(CardNumber1);
                int CardNumberIndex2 = Rule.rule.indexOf(CardNumber2);

                TestCardNumber = CardNumberIndex1 - CardNumberIndex2;
            }

            return TestCardNumber;
        }

    };

    /**
     * Like CardNumberComparator but uses Ability.rule, which also puts 0 first and Ability.NUMBER
     * last. For example, 7 at index 13 against 100 at index 14 gives -1, so ability cards sort
     * after every numbered card.
     */
    public static Comparator<Card> AdvancedCardNumberComparator = new Comparator<Card>() {

        @Override
        public int compare(Card Card1, Card Card2) {
            int TestCardNumber = 0;

            if (Card1 != null && Card2 != null) {
                int CardNumber1 = Card1.getNumber();
                int CardNumber2 = Card2.getNumber();

                int CardNumberIndex1 = Ability.rule.indexOf(CardNumber1);
                int CardNumberIndex2 = Ability.rule.indexOf(CardNumber2);

                TestCardNumber = CardNumberIndex1 - CardNumberIndex2;
            }

            return TestCardNumber;
        }

    };

    /**
     * Leaves kind, color and name null and ability 0; CardsGenerator.addAbility and Rule.main
     * build cards this way.
     */
    public Card(String id, int number) {
        this.UUID = id;
        this.number = number;
    }

    public Card(String id, int number, String kind, String color) {
        this.UUID = id;
        this.number = number;
        this.kind = kind;
        this.color = color;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAbility() {
        return ability;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    /**
     * Depends only on the ability field, not on number, so a card numbered Ability.NUMBER reports
     * false unless setAbility gave it a positive value.
     */
    public boolean hasAbility() {

        return ability > 0;
    }

    /**
     * Plain numeric difference, so ace (1) is lowest and king (13) highest; 1 against 13 gives
     * -12. This differs from both comparators above, which rank by rule position.
     */
    @Override
    public int compareTo(Card compareCard) {
        return this.number - compareCard.getNumber();
    }
}
