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

import games.com.felixcao.super7.game.Leaderboard;
import games.com.felixcao.super7.game.Player;
import games.com.felixcao.super7.game.Scores;
import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.Account;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    @Before
    public void signIn() {
        Users.signIn("Eve", "eve@example.com");
    }

    @Test
    public void quickGameOpensTheGameAfterTheWaitAndCancelStopsIt() {
        OnlineGameActivity lobby = Robolectric.buildActivity(OnlineGameActivity.class).setup().get();
        lobby.findViewById(R.id.quickGame).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        wait(Duration.ofSeconds(9));
        assertNull(shadowOf(lobby).getNextStartedActivity());
        wait(Duration.ofSeconds(16));
        assertEquals(OnlineFakeGameActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());

        lobby.findViewById(R.id.quickGame).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        wait(Duration.ofSeconds(25));
        assertNull(shadowOf(lobby).getNextStartedActivity());
        assertTrue(lobby.findViewById(R.id.quickGame).isEnabled());

        lobby.findViewById(R.id.inviteFriend).performClick();
        assertEquals(lobby.getString(R.string.coming), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsNeedPremiumAndSpendTheStock() {
        Account.getInstance().setRegularFlower(2);
        Activity game = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup().get();
        View flower = game.findViewById(R.id.itemRegularFlower);
        flower.performClick();
        assertEquals(game.getString(R.string.needUpgrade), messageOf(ShadowDialog.getLatestDialog()));
        assertEquals(2, Account.getInstance().getRegularFlower());

        Account.getInstance().setPremium(true);
        int score = Player.getInstance().getScore();
        flower.performClick();
        assertEquals(score + 5, Player.getInstance().getScore());
        assertEquals(1, Account.getInstance().getRegularFlower());
        Account.getInstance().reset();
        Util.loadData();
        assertEquals(1, Account.getInstance().getRegularFlower());
    }

    @Test
    public void runningOutOfTimeEndsTheGameAndCostsFiveDiamonds() {
        Account.getInstance().setDiamonds(20);
        Activity game = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup().get();
        wait(Duration.ofSeconds(45));
        AlertDialog outOfTime = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.outOfTimeText), messageOf(outOfTime));
        outOfTime.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GamesTest.idle();
        assertEquals(15, Account.getInstance().getDiamonds());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aWinSavesTheHighScoreToTheLeaderboard() {
        for (int played = 0; played < 30 && Account.getInstance().getHighestScores() == 0; played++) {
            ActivityController<OnlineFakeGameActivity> game = Robolectric.buildActivity(OnlineFakeGameActivity.class).setup();
            GamesTest.playToTheEnd(game.get(), Duration.ofSeconds(11)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            GamesTest.idle();
            // back in the lobby, which waits at least 10 s for the next game
            game.pause().stop().destroy();
            wait(Duration.ofSeconds(10));
        }
        int highest = Account.getInstance().getHighestScores();
        assertTrue("the player never won", highest > 0);
        for (Scores entry : Leaderboard.getInstance().getLeaderboard()) {
            if (entry.getId().equals("eve@example.com")) {
                assertEquals(highest, entry.getScores());
                assertEquals(Player.getInstance().getName(), entry.getName());
                return;
            }
        }
        fail("no leaderboard entry");
    }

    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void wait(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
