/*
 * Robolectric tests for buying items with diamonds. The store screen starts BuyActivity for a
 * result, naming the item in the "input" extra. The result BuyActivity sets is handed back to the
 * store, which updates the counts it shows and the saved account. A second test runs BuyActivity
 * alone and checks which amounts let it finish.
 */
package games.com.felixcao.super7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.Account;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void buysItemsWithDiamondsThroughBuyActivity() {
        Users.signIn("Dan", "dan@example.com");
        Account.getInstance().setDiamonds(300);
        // The 300 diamonds are saved so the main menu loads them when it is set up.
        Util.saveData(Account.getInstance());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.storeBtn).performClick();
        HelpActivity store = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(store.getString(R.string.diamondsText) + 300, GamesTest.text(store, R.id.diamondsValue));

        buy(store, R.id.buyRegularFlower, "regular flower", "4");
        // Four regular flowers and two golden shits cost 220 between them, so 300 falls to 80.
        buy(store, R.id.buyGoldenShit, "golden shit", "2");

        assertEquals(store.getString(R.string.diamondsText) + 80, GamesTest.text(store, R.id.diamondsValue));
        assertEquals(store.getString(R.string.regularFlowerText) + 4, GamesTest.text(store, R.id.regularFlowerValue));
        assertEquals(store.getString(R.string.goldenShitText) + 2, GamesTest.text(store, R.id.goldenShitValue));
        Account.getInstance().reset();
        // Clearing the account in memory and loading it again shows the purchases were saved,
        // while pot flowers stay at 0.
        Util.loadData();
        assertEquals(80, Account.getInstance().getDiamonds());
        assertEquals(4, Account.getInstance().getRegularFlower());
        assertEquals(2, Account.getInstance().getGoldenShit());
        assertEquals(0, Account.getInstance().getPotFlower());
    }

    @Test
    public void buyGivesNoResultForMoreThanTheDiamondsPayOrForNothing() {
        Account.getInstance().setDiamonds(150);
        Activity buy = Robolectric.buildActivity(BuyActivity.class, new Intent().putExtra("input", "pot flower")).setup().get();
        EditText amount = buy.findViewById(R.id.itemEditor);
        amount.setText("2");
        buy.findViewById(R.id.buyButton).performClick();
        // Two pot flowers cost more than the 150 diamonds, so a warning toast is shown.
        assertEquals(buy.getString(R.string.diamondsWarning), ShadowToast.getTextOfLatestToast());
        amount.setText("");
        buy.findViewById(R.id.buyButton).performClick();
        // An empty amount does not close the screen.
        assertFalse(buy.isFinishing());
        amount.setText("1");
        buy.findViewById(R.id.buyButton).performClick();
        // One pot flower is within 150 diamonds, so the screen finishes; one therefore costs at
        // most 150 and two cost more.
        assertTrue(buy.isFinishing());
    }

    /** Opens BuyActivity from the store's button, asks for the amount and hands the result back. */
    private static void buy(HelpActivity store, int button, String item, String amount) {
        store.findViewById(button).performClick();
        // Takes the intent the store just started for a result, with the item name in it.
        ShadowActivity.IntentForResult asked = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(item, asked.intent.getStringExtra("input"));
        Activity buy = Robolectric.buildActivity(BuyActivity.class, asked.intent).setup().get();
        ((EditText) buy.findViewById(R.id.itemEditor)).setText(amount);
        buy.findViewById(R.id.buyButton).performClick();
        assertTrue(buy.isFinishing());
        // Hands BuyActivity's result code and data back to the store, as Android would when
        // BuyActivity finishes.
        shadowOf(store).receiveResult(asked.intent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
    }
}
