/*
 * Checks that the music service plays, pauses, switches and releases tracks as the screens send
 * their broadcasts. Each test starts with the menu set up and the service created from the intent
 * the menu recorded. settle runs after every action so that broadcasts are delivered on the main
 * looper and the service's worker thread handles them. The player is read through the service's
 * BackgroundMusic singleton, and the ShadowMediaPlayer END state shows that a player has been
 * released.
 */
package games.com.felixcao.super7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private ActivityController<MainActivity> main;
    private ServiceController<MusicService> service;

    @Before
    public void startMusic() {
        // Every media source reports a 1000 ms duration and prepares with no delay, so the shadow
        // player can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records the menu's startService; the service is run here as the system would.
        service = Robolectric.buildService(MusicService.class, shadowOf(main.get()).getNextStartedService()).create().startCommand(0, 1);
        settle();
    }

    @Test
    public void playsTheMenuAndGameTracksAsTheScreensAsk() {
        // The menu track must be playing and set to loop right after start.
        assertPlaying(R.raw.dusty_track);
        assertTrue(player().isLooping());
        // Kept so the test can check, after the switch to the game track, that this player was
        // released.
        MediaPlayer menuTrack = player();

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        assertPlaying(R.raw.casual_friday);
        // END means the menu track's player was released when the game track took over.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuTrack).getState());

        // Pausing the game screen must stop playback, and resuming it must start the same track
        // again.
        game.pause();
        settle();
        assertFalse(player().isPlaying());
        game.resume();
        settle();
        assertPlaying(R.raw.casual_friday);

        // back, then "No": leave the game for the menu
        game.get().onBackPressed();
        // The back press opens a dialog, so the test settles before clicking the dialog's button.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertPlaying(R.raw.dusty_track);
        assertClosingTheMenuFreesThePlayer();
    }

    @Test
    public void theMusicSwitchSilencesItUntilItIsOnAgain() {
        // Turning the switch off must both save the preference and silence the player.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch music = settings.findViewById(R.id.musicControl);
        music.setChecked(false);
        settle();
        assertFalse(MainActivity.sharedPref.getBoolean(SettingActivity.BACKGROUNDMUSIC, true));
        assertFalse(player().isPlaying());

        // A game opened while the music is off must stay silent.
        Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        assertFalse(player().isPlaying());

        music.setChecked(true);
        settle();
        assertTrue(player().isPlaying());

        // closing the menu with the music off still frees the player and stops the service
        music.setChecked(false);
        assertClosingTheMenuFreesThePlayer();
    }

    private void assertClosingTheMenuFreesThePlayer() {
        MediaPlayer released = player();
        // Destroying the menu must release the current player and make the service stop itself.
        main.destroy();
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void leavingTheAppAfterAWarningOrADialogPausesTheMusic() throws InterruptedException {
        // Signed out, these menu buttons may show a dialog instead of opening their screen; any
        // dialog shown is cancelled before the check.
        Users.signOut();
        for (int button : new int[]{R.id.storeBtn, R.id.leaderBoardBtn, R.id.ruleBtn}) {
            main.get().findViewById(button).performClick();
            settle();
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().cancel();
            }
            // The music must keep playing after the click and pause when the menu is left.
            assertPausedOnLeaving(main);
        }

        // back, then Yes restarts the game in place
        for (Class<? extends Activity> screen : Arrays.asList(GameActivity.class, AdvancedGameActivity.class)) {
            // For both game screens, the Yes path keeps the screen open, and leaving it afterwards
            // must still pause the music.
            ActivityController<? extends Activity> game = Robolectric.buildActivity(screen).setup();
            game.get().onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertPausedOnLeaving(game);
        }

        // the system stops the service without a RELEASE: its thread frees the player and ends
        MediaPlayer released = player();
        // The service's worker thread is found by its looper's thread name.
        Thread thread = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("ServiceStartArguments")) {
                thread = looper.getThread();
            }
        }
        // Destroying the service without a RELEASE command must still end that thread and release
        // the player.
        service.destroy();
        // Waits up to five seconds for the thread to finish.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
    }

    private void assertPausedOnLeaving(ActivityController<? extends Activity> screen) {
        settle();
        assertTrue(player().isPlaying());
        screen.pause().stop();
        settle();
        assertFalse(player().isPlaying());
        // The screen is brought back to the foreground so the next check starts from a playing
        // state.
        screen.start().resume();
        settle();
    }

    private MediaPlayer player() {
        // This is the same BackgroundMusic instance the service uses, so the test sees its current
        // player.
        return BackgroundMusic.getInstance(service.get()).getBgmPlayer();
    }

    private void assertPlaying(int track) {
        assertEquals(track, shadowOf(player()).getSourceResId());
        assertTrue(player().isPlaying());
    }

    /** Delivers the broadcasts, then lets the service's own thread handle them. */
    private static void settle() {
        // Three rounds let a broadcast reach the service thread, and any reply posted back to the
        // main looper run as well.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("ServiceStartArguments")) {
                    shadowOf(looper).idle();
                }
            }
        }
    }
}
