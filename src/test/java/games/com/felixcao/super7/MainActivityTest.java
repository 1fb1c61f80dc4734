/*
 * Starts the main menu under Robolectric and checks, in order, several things. The menu must ask
 * for the music service, and its six buttons must fit the window at a touchable size. The game
 * button must highlight while pressed and open a dialog of four modes. Picking the first mode must
 * start GameActivity for the normal game.
 */
package games.com.felixcao.super7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndItsGameButtonOpensTheNormalGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first service the menu starts must be MusicService.
        assertEquals(MusicService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // The six menu buttons fit the window, each tall enough to touch.
        int[] at = new int[2];
        // 48 dp converted to pixels is the least height each button must have.
        float density = main.getResources().getDisplayMetrics().density;
        for (int id : new int[]{R.id.gameBtn, R.id.ruleBtn, R.id.storeBtn, R.id.settingBtn, R.id.creditBtn, R.id.leaderBoardBtn}) {
            View button = main.findViewById(id);
            button.getLocationInWindow(at);
            // at[1] is the button's top in the window, so its top plus its height must not pass
            // the bottom of the decor view.
            assertTrue(button.getHeight() >= 48 * density && at[1] + button.getHeight() <= main.getWindow().getDecorView().getHeight());
        }

        ImageButton game = main.findViewById(R.id.gameBtn);
        // The down event must set a color filter and the up event must clear it, which shows the
        // highlighter is attached.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(game.getColorFilter());
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(game.getColorFilter());
        // The looper is idled twice so that work posted by the click, and any work that posts in
        // turn, runs before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView modes = dialog.getListView();
        assertEquals(4, modes.getAdapter().getCount());
        assertEquals(main.getString(R.string.normalGame), modes.getAdapter().getItem(0));

        // Item 0 is the normal game.
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The default here is true, so the test passes only if the menu put false in the extra.
        assertFalse(started.getBooleanExtra("extended", true));
    }
}
