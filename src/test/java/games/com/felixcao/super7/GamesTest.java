/*
 * Plays whole games through the real game screens under Robolectric, choosing moves by clicking
 * the buttons a user would. The static play helper clicks the lowest enabled hand card or Pass,
 * idles the main looper for the rival's time, and stops once a dialog is showing; playToTheEnd
 * fails when none appears within 20000 moves. assertWinnerShown then checks that the end dialog
 * names the higher scorer, or the player on a tie. The helpers are static and not private, so
 * other tests in the package can call them.
 */
package games.com.felixcao.super7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import games.com.felixcao.super7.cards.Card;
import games.com.felixcao.super7.cards.Deck;
import games.com.felixcao.super7.game.Npc;
import games.com.felixcao.super7.game.Player;
import games.com.felixcao.super7.util.Account;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * The test pairs button i with card i of the player's hand.
     */
    private static final int[] MY_CARDS = {R.id.myCard1, R.id.myCard2, R.id.myCard3, R.id.myCard4, R.id.myCard5};

    @Test
    public void normalGameIsPlayedToAWinner() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("extended", false)).setup().get();
        // A fresh normal game shows 52 minus the 10 cards the test expects to be dealt into the
        // two hands.
        assertEquals(52 - 10, Integer.parseInt(text(game, R.id.remainingCardValue)));
        assertWinnerShown(playToTheEnd(game));
        // Deck.totalScores is static, so this reads the value left by the game just played.
        assertEquals(120, Deck.totalScores);
    }

    @Test
    public void extendedGameIsPlayedToAWinner() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("extended", true)).setup().get();
        assertEquals(520 - 10, Integer.parseInt(text(game, R.id.remainingCardValue)));
        assertWinnerShown(playToTheEnd(game));
    }

    @Test
    public void advancedGameIsPlayedToAWinnerAndAWinPaysDiamonds() {
        AdvancedGameActivity game = Robolectric.buildActivity(AdvancedGameActivity.class).setup().get();
        // 5 copies of 52 cards and of the 7 ability cards
        assertEquals(295 - 10, Integer.parseInt(text(game, R.id.remainingCardValue)));
        // Plays up to 30 games, since only a win pays diamonds and the rival may win any single
        // game.
        for (int played = 0; played < 30; played++) {
            int diamonds = Account.getInstance().getDiamonds();
            AlertDialog victory = playToTheEnd(game);
            assertWinnerShown(victory);
            int score = Player.getInstance().getScore();
            // A tie counts as the player's win, as it does in assertWinnerShown.
            if (score >= Npc.getInstance().getScore()) {
                // The reward follows tiers of the final score: 3200 pays 30, 1500 pays 25 and 400
                // pays 5.
                int reward = score >= 3000 ? 30 : score >= 1000 ? 25 : 5;
                assertEquals(diamonds + reward, Account.getInstance().getDiamonds());
                return;
            }
            // A lost game must leave the diamonds unchanged.
            assertEquals(diamonds, Account.getInstance().getDiamonds());
            // The loop relies on the end dialog's positive button bringing a fresh game on the
            // same screen.
            victory.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        fail("the player never won");
    }

    static AlertDialog playToTheEnd(Activity game) {
        return playToTheEnd(game, Duration.ZERO);
    }

    static AlertDialog playToTheEnd(Activity game, Duration rivalTime) {
        // 20000 only bounds the moves, so a game that never ends fails instead of looping forever.
        AlertDialog end = play(game, rivalTime, 20000);
        assertNotNull("no winner after 20000 moves", end);
        return end;
    }

    /**
     * Plays as a user would: the lowest card the game lets the player play, else Pass; then gives
     * the rival its time to answer. Returns the dialog that ends the game, or null after the
     * given moves.
     */
    static AlertDialog play(Activity game, Duration rivalTime, int moves) {
        // ended is checked before each move, so no click lands after the end dialog shows.
        for (int move = 0; move < moves && !ended(); move++) {
            View choice = game.findViewById(R.id.passButton);
            Card lowest = null;
            for (int i = 0; i < MY_CARDS.length; i++) {
                // Buttons past the end of the hand get a null card.
                Card card = i < Player.getInstance().getCards().size() ? Player.getInstance().getCards().get(i) : null;
                if (game.findViewById(MY_CARDS[i]).isEnabled()
                        && (lowest == null || Card.AdvancedCardNumberComparator.compare(card, lowest) < 0)) {
                    choice = game.findViewById(MY_CARDS[i]);
                    lowest = card;
                }
            }
            // Pass is clicked only when no hand button is enabled.
            choice.performClick();
            // With Duration.ZERO only tasks already due run; a longer time lets a delayed rival
            // move happen before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(rivalTime);
        }
        return ended() ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static boolean ended() {
        // A dialog that was shown earlier and dismissed doesn't count; it must still be showing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void assertWinnerShown(AlertDialog victory) {
        int mine = Player.getInstance().getScore();
        int rivals = Npc.getInstance().getScore();
        String winner = mine >= rivals ? Player.getInstance().getName() : Npc.getInstance().getName();
        // android.R.id.message is the AlertDialog's message text view.
        String message = ((TextView) victory.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.endsWith(winner));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
