/*
 * Robolectric tests for the settings screen. They cover Google sign-in and sign-out through
 * answered activity results and the visibility of the two buttons, saving the player's name, the
 * two link buttons, and MainActivity loading the signed-in account and the leaderboard. Each test
 * starts signed out with a reset account. It sets up MainActivity, then a fresh SettingActivity
 * whose sign-in and sign-out buttons are kept in fields. Leaderboard entries are written by
 * signing in as each user in turn and saving that user's account.
 */
package games.com.felixcao.super7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import games.com.felixcao.super7.game.Player;
import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.Account;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Settings screen of the current test, opened fresh before each test.
     */
    private SettingActivity settings;
    private View signIn;
    private View signOut;

    @Before
    public void openSettings() {
        // Signing out also resets the account, so no state is left from an earlier test.
        Users.signOut();
        Robolectric.buildActivity(MainActivity.class).setup();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        signIn = settings.findViewById(R.id.google_button);
        signOut = settings.findViewById(R.id.sign_out_button);
    }

    @Test
    public void signsInWithTheGoogleAccountGivenAndOut() {
        assertSignedOut();
        // The click starts the sign-in screen for a result; it is answered with Ann's Google
        // account.
        signIn.performClick();
        answerSignIn(Activity.RESULT_OK, Users.googleAccount("Ann", "ann@example.com"));
        assertEquals(settings.getString(R.string.signinSuccess) + " Ann", ShadowToast.getTextOfLatestToast());
        // In this setup the user id is the account's email.
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals(View.VISIBLE, signOut.getVisibility());

        Account.getInstance().setDiamonds(7);
        // Signing out also starts an activity for a result, which is answered with a cancel.
        signOut.performClick();
        answerSignIn(Activity.RESULT_CANCELED, null);
        assertEquals(settings.getString(R.string.signoutSuccess), ShadowToast.getTextOfLatestToast());
        // Signing out clears the account: the 7 diamonds go back to 0.
        assertEquals(0, Account.getInstance().getDiamonds());
        assertSignedOut();
    }

    @Test
    public void aClosedSettingsScreenNoLongerFollowsTheSignIn() {
        ActivityController<SettingActivity> closed = Robolectric.buildActivity(SettingActivity.class).setup();
        View closedSignOut = closed.get().findViewById(R.id.sign_out_button);
        closed.pause().stop().destroy();
        Users.signIn("Ann", "ann@example.com");
        // The destroyed screen's sign-out button stays hidden after the sign-in, while the open
        // screen's button is shown, so a screen follows the sign-in only while it is alive.
        assertEquals(View.GONE, closedSignOut.getVisibility());
        assertEquals(View.VISIBLE, signOut.getVisibility());
    }

    @Test
    public void aSignInWithoutAnAccountFails() {
        signIn.performClick();
        answerSignIn(Activity.RESULT_CANCELED, null);
        // A cancelled sign-in shows the failure toast, keeps the user signed out and leaves the
        // button usable.
        assertEquals(settings.getString(R.string.signinFail), ShadowToast.getTextOfLatestToast());
        assertSignedOut();
        assertTrue(signIn.isEnabled());
    }

    @Test
    public void savesTheNameButNotAnEmptyOne() {
        EditText name = settings.findViewById(R.id.nameEditText);
        name.setText("Zoe");
        settings.findViewById(R.id.nameSaveBtn).performClick();
        // The empty second save must not overwrite "Zoe" in the preferences or in the player.
        name.setText("");
        settings.findViewById(R.id.nameSaveBtn).performClick();
        assertEquals("Zoe", MainActivity.sharedPref.getString(SettingActivity.PLAYERNAME, null));
        assertEquals("Zoe", Player.getInstance().getName());
    }

    @Test
    public void theLinkButtonsOpenTheirPages() {
        settings.findViewById(R.id.facebookPage).performClick();
        settings.findViewById(R.id.privacyPolicy).performClick();
        // The shadow hands back the latest started intent first, so the privacy policy's intent
        // comes out before Facebook's.
        Intent policy = shadowOf(settings).getNextStartedActivity();
        Intent facebook = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("www.facebook.com", facebook.getData().getHost());
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/"), policy.getData());
    }

    @Test
    public void aSignedInMenuLoadsTheAccountAndTheLeaderboardShowsIt() {
        // Clears the leaderboard node so only the three entries below are on it.
        FirebaseDatabase.getInstance().getReference("leaderboard").setValue(null);
        saveEntry("Bob", "bob@example.com", 50);
        saveEntry("Ann", "ann@example.com", 80);
        // Cat is saved last, so Cat is still the signed-in user for the rest of the test.
        saveEntry("Cat", "cat@example.com", 65);
        Account.getInstance().setDiamonds(42);
        Util.saveData(Account.getInstance());
        // The 42 diamonds are saved for Cat and then cleared in memory, so only a load can bring
        // them back.
        Account.getInstance().reset();

        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity loads Cat's saved account: 42 diamonds and a high score of 65.
        assertEquals(42, Account.getInstance().getDiamonds());
        assertEquals(65, Account.getInstance().getHighestScores());

        Activity leaderboard = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        assertEquals(settings.getString(R.string.highestScores) + 65, GamesTest.text(leaderboard, R.id.scores));
        ListView list = leaderboard.findViewById(R.id.list);
        // The list always has 100 rows; rows with no entry hold only the rank, like "4: ".
        assertEquals(100, list.getAdapter().getCount());
        assertEquals("1: Ann = 80", list.getAdapter().getItem(0));
        // Rows run from the highest score down, and the signed-in player's row, Cat's, carries a
        // marker.
        assertEquals("2: Cat = 65 (◕‿◕✿)", list.getAdapter().getItem(1));
        assertEquals("3: Bob = 50", list.getAdapter().getItem(2));
        assertEquals("4: ", list.getAdapter().getItem(3));
    }

    /**
     * Signs in as the user and saves a high score both to the account and to the leaderboard under
     * that user.
     */
    private static void saveEntry(String name, String email, int highest) {
        Users.signIn(name, email);
        Player.getInstance().setName(name);
        Account.getInstance().setHighestScores(highest);
        Util.saveData(Account.getInstance());
        Util.saveLeaderboard();
    }

    /**
     * Answers the latest activity started for a result with the given code and data, then runs the
     * looper so the sign-in callbacks complete.
     */
    private void answerSignIn(int resultCode, Intent data) {
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, resultCode, data);
        GamesTest.idle();
    }

    /**
     * Signed out means no Firebase user, the sign-in button shown and the sign-out button hidden.
     */
    private void assertSignedOut() {
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, signOut.getVisibility());
    }
}
