/*
 * Robolectric tests open the rules dialog and the credits screen from the main menu and check
 * their contents. The rules dialog is a fragment found by its tag, and its three pages are read
 * through the CustomAdapter behind the view pager. Both screens show the same credits text.
 */
package games.com.felixcao.super7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void theRulesButtonShowsThreeTabsWithTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ruleBtn).performClick();
        // Running the looper lets the dialog fragment's transaction complete, so the fragment can
        // be found.
        GamesTest.idle();
        // The fragment's tag is the ruleText string.
        DialogFragment rules = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.ruleText));
        assertTrue(rules.getDialog().isShowing());

        TabLayout tabs = rules.getView().findViewById(R.id.tabLayout);
        // Three tabs in this order: game, store and credits.
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.gameBtn), tabs.getTabAt(0).getText());
        assertEquals(main.getString(R.string.storeBtn), tabs.getTabAt(1).getText());
        assertEquals(main.getString(R.string.creditBtn), tabs.getTabAt(2).getText());

        ViewPager pages = rules.getView().findViewById(R.id.masterViewPager);
        CustomAdapter adapter = (CustomAdapter) pages.getAdapter();
        // Selecting the middle page makes the pager build the pages on both sides of it as well,
        // so all three items have views to read.
        pages.setCurrentItem(1);
        GamesTest.idle();
        assertEquals(main.getString(R.string.rulesText), textOf(adapter.getItem(0).getView()));
        ViewGroup store = (ViewGroup) adapter.getItem(1).getView();
        assertNotNull(((ImageView) store.findViewById(R.id.flowerBig)).getDrawable());
        // The eight store images fit the page, four across.
        for (int i = 0; i < store.getChildCount(); i++) {
            View image = store.getChildAt(i);
            // Each child's right and bottom edges must lie within the store page.
            assertTrue(image.getRight() <= store.getWidth() && image.getBottom() <= store.getHeight());
        }
        assertEquals(main.getString(R.string.creditsText), textOf(adapter.getItem(2).getView()));
    }

    @Test
    public void theCreditsButtonOpensTheCredits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.creditBtn).performClick();
        // The credits screen is built from the intent that the main menu started.
        Activity credits = Robolectric.buildActivity(CreditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The first child of the content view is the page root that textOf reads.
        View content = ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.creditsText), textOf(content));
    }

    /**
     * Expects the page's first child to be a TextView.
     */
    private static String textOf(View page) {
        return ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString();
    }
}
