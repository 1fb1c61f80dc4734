/*
 * Robolectric tests drive the online lobby and the fake online game for a signed-in user, moving
 * the main looper's clock forward through wait to reach the screens' timers. They cover the
 * quick-game wait and its cancel, items that need premium and spend stock, the time-out penalty,
 * saving a win to the leaderboard, the rival's limited items and its leaving, and a destroyed game
 * that must not affect the next one. Several tests replay whole games, up to a set cap, until the
 * case they need appears. Account, Player and Leaderboard are singletons, so their state carries
 * from one game to the next within a test.
 */
package games.com.felixcao.super7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import games.com.felixcao.super7.game.Leaderboard;
import games.com.felixcao.super7.game.Player;
import games.com.felixcao.super7.game.Scores;
import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.Account;
import games.com.felixcao.super7.util.VIP;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    @Before
    public void signIn() {
        // Users.signIn also resets the account, so every test starts from an empty account: no
        // premium, no diamonds and no high score.
        Users.signIn("Eve", "eve@example.com");
    }

    @Test
    public void quickGameOpensTheGameAfterTheWaitAndCancelStopsIt() {
        OnlineGameActivity lobby = Robolectric.buildActivity(OnlineGameActivity.class).setup().get();
        lobby.findViewById(R.id.quickGame).performClick();
        // Clicking quick game shows a progress dialog while the match is being found.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After 9 s nothing has started, but after 25 s in all the fake game has, so the lobby's
        // wait ends between these two marks.
        wait(Duration.ofSeconds(9));
        assertNull(shadowOf(lobby).getNextStartedActivity());
        wait(Duration.ofSeconds(16));
        assertEquals(OnlineFakeGameActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());

        // A second quick game is cancelled through the dialog's negative button; 25 s later still
        // nothing has started and the button is enabled again.
        lobby.findViewById(R.id.quickGame).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        wait(Duration.ofSeconds(25));
        assertNull(shadowOf(lobby).getNextStartedActivity());
        assertTrue(lobby.findViewById(R.id.quickGame).isEnabled());

        lobby.findViewById(R.id.inviteFriend).performClick();
        // Inviting a friend only shows the "coming" toast.
        assertEquals(lobby.getString(R.string.coming), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsNeedPremiumAndSpendTheStock() {
        Account.getInstance().setRegularFlower(2);
        Activity game = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup().get();
        View flower = game.findViewById(R.id.itemRegularFlower);
        flower.performClick();
        // Without premium the flower shows the upgrade dialog and the stock stays at 2.
        assertEquals(game.getString(R.string.needUpgrade), messageOf(ShadowDialog.getLatestDialog()));
        assertEquals(2, Account.getInstance().getRegularFlower());

        Account.getInstance().setPremium(true);
        int score = Player.getInstance().getScore();
        flower.performClick();
        // With premium one regular flower adds 5 to the player's score and takes the stock from 2
        // to 1.
        assertEquals(score + 5, Player.getInstance().getScore());
        assertEquals(1, Account.getInstance().getRegularFlower());
        Account.getInstance().reset();
        Util.loadData();
        // Clearing the account in memory and loading it again still gives 1, so using the item
        // also saved the account.
        assertEquals(1, Account.getInstance().getRegularFlower());
    }

    @Test
    public void runningOutOfTimeEndsTheGameAndCostsFiveDiamonds() {
        Account.getInstance().setDiamonds(20);
        Activity game = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup().get();
        // 45 s with no move brings up the out-of-time dialog.
        wait(Duration.ofSeconds(45));
        AlertDialog outOfTime = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.outOfTimeText), messageOf(outOfTime));
        outOfTime.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GamesTest.idle();
        // Confirming it costs 5 diamonds, 20 to 15, and closes the game.
        assertEquals(15, Account.getInstance().getDiamonds());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aWinSavesTheHighScoreToTheLeaderboard() {
        // Up to 30 games are played until one ends in a win that sets a high score.
        for (int played = 0; played < 30 && Account.getInstance().getHighestScores() == 0; played++) {
            ActivityController<OnlineFakeGameActivity> game = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup();
            // Each game is played to its end dialog, and that dialog is confirmed.
            GamesTest.playToTheEnd(game.get(), Duration.ofSeconds(11)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            GamesTest.idle();
            // back in the lobby, which waits at least 10 s for the next game
            game.pause().stop().destroy();
            wait(Duration.ofSeconds(10));
        }
        int highest = Account.getInstance().getHighestScores();
        assertTrue("the player never won", highest > 0);
        // The entry is found by the account id, which is the email the user signed in with, and
        // must hold the same score and the player's name.
        for (Scores entry : Leaderboard.getInstance().getLeaderboard()) {
            if (entry.getId().equals("eve@example.com")) {
                assertEquals(highest, entry.getScores());
                assertEquals(Player.getInstance().getName(), entry.getName());
                return;
            }
        }
        fail("no leaderboard entry");
    }

    @Test
    public void theRivalsItemsRunOutAndItsLeaveEndsTheGame() {
        boolean left = false;
        int itemGames = 0;
        // Up to 200 games are played until both cases have been seen: one game the rival left, and
        // six finished games in which the rival used items.
        for (int played = 0; played < 200 && !(left && itemGames >= 6); played++) {
            ActivityController<OnlineFakeGameActivity> controller = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup();
            OnlineFakeGameActivity game = controller.get();
            // a lead that every roll of the rival's items and leave is below
            Player.getInstance().addScore(10000);
            // The diamonds before the game, so the reward for the rival leaving can be checked.
            int diamonds = Account.getInstance().getDiamonds();
            // The rival holds at most 4 pot flowers and 4 golden shits, and uses each once.
            int potFlowers = 0;
            int goldenShits = 0;
            boolean items = false;
            // Any of these four toasts means the rival used an item on that move.
            List<String> itemToasts = Arrays.asList(game.getString(R.string.usedRegularFlower), game.getString(R.string.usedPotFlower),
                    game.getString(R.string.usedRegularShit), game.getString(R.string.usedGoldenShit));
            AlertDialog end = null;
            // Each game plays at least 6 single moves and stops at an end dialog; past 6 moves it
            // goes on only while this game has shown items and fewer than six item games have been
            // counted.
            for (int move = 0; end == null && (move < 6 || (items && itemGames < 6)); move++) {
                // Clearing the toasts first means showedToast sees only this move's toasts.
                ShadowToast.reset();
                end = GamesTest.play(game, Duration.ofSeconds(11), 1);
                for (String toast : itemToasts) {
                    items |= ShadowToast.showedToast(toast);
                }
                potFlowers += ShadowToast.showedToast(game.getString(R.string.usedPotFlower)) ? 1 : 0;
                goldenShits += ShadowToast.showedToast(game.getString(R.string.usedGoldenShit)) ? 1 : 0;
            }
            // Each toast was counted once per move, so more than 4 of either would mean an item
            // was used twice.
            assertTrue(potFlowers <= 4 && goldenShits <= 4);
            boolean leaves = end != null && messageOf(end).equals(game.getString(R.string.playerLeaveText));
            // A game with items counts only if it ended in some other way than the rival leaving.
            itemGames += items && end != null && !leaves ? 1 : 0;
            if (leaves) {
                left = true;
                // 40 s on, no other dialog has replaced the leave dialog.
                wait(Duration.ofSeconds(40));
                assertEquals(end, ShadowDialog.getLatestDialog());
                // The leave pays 25 diamonds times the VIP benefit, cut to a whole number; a
                // benefit of 1.5 would give 37.
                assertEquals(diamonds + (int) (25 * VIP.getInstance().getBenefit()), Account.getInstance().getDiamonds());
            }
            if (end != null) {
                end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // Each game is destroyed before the next one is built.
            controller.pause().stop().destroy();
        }
        assertTrue(left && itemGames >= 6);
    }

    @Test
    public void aGameLeftBeforeTheRivalMovesDoesNotActOnTheNext() {
        // Up to 100 pairs of games are tried until the first game is left while its rival is to
        // move and the next one opens on the player's turn.
        for (int tries = 0; tries < 100; tries++) {
            ActivityController<OnlineFakeGameActivity> left = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup();
            // The turn text right after setup tells whether the rival moves first.
            boolean rivalToMove = GamesTest.text(left.get(), R.id.turnText).equals(left.get().getString(R.string.opponentTurn));
            left.pause().stop().destroy();
            ActivityController<OnlineFakeGameActivity> next = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup();
            if (rivalToMove && GamesTest.text(next.get(), R.id.turnText).equals(next.get().getString(R.string.yourTurn))) {
                // the left game's rival would move within 10 s and start a 30 s timer of its own
                wait(Duration.ofSeconds(11));
                // the player moves; the next game's own timer then runs until at least 42 s
                assertNull(GamesTest.play(next.get(), Duration.ofSeconds(29), 1));
                return;
            }
            next.pause().stop().destroy();
        }
        fail("no game left while its rival was to move");
    }

    /**
     * Reads the text of the dialog's standard message view; this serves both the alert dialogs and
     * the progress dialog.
     */
    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task that falls due within that
     * time, so timers fire without real waiting.
     */
    private static void wait(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
