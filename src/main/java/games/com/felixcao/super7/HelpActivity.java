/*
 * Runs the store screen. Each buy button opens BuyActivity with the item's name and its own
 * request code. The amount that comes back is charged in diamonds, added to the shared Account,
 * saved to the database and redrawn. The static stop flag decides whether pause and stop send the
 * music PAUSE broadcast: opening the buy dialog or going back clears it, and start and resume set
 * it again and also broadcast START.
 */
package games.com.felixcao.super7;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.Account;
import games.com.felixcao.super7.util.VIP;

/**
 * Store screen: shows the account's diamonds, items and VIP level, and buys items with diamonds
 * through BuyActivity.
 */
public class HelpActivity extends AppCompatActivity {

    // Request codes, one per item; BuyActivity answers with the amount to buy.
    private static final int BUY_REGULAR_FLOWER = 1;
    /**
     * The codes differ so onActivityResult can tell which item a result belongs to; a new item
     * needs a new code and a new case there.
     */
    private static final int BUY_POT_FLOWER = 2;
    private static final int BUY_REGULAR_SHIT = 3;
    private static final int BUY_GOLDEN_SHIT = 4;

    // Prices in diamonds, as BuyActivity counts them.
    private static final int REGULAR_PRICE = 5;
    /**
     * For example, 4 regular items cost 5 × 4 = 20 diamonds and 2 special ones cost 100 × 2 = 200.
     */
    private static final int SPECIAL_PRICE = 100;

    // send the pause broadcast on pause/stop when true
    private static boolean stop = true;

    /**
     * The layout must be set before wiring, since wireBuyButton looks the buttons up by id;
     * showAccount then fills the labels once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        wireBuyButton(R.id.buyRegularFlower, BUY_REGULAR_FLOWER, "regular flower");
        wireBuyButton(R.id.buyPotFlower, BUY_POT_FLOWER, "pot flower");
        wireBuyButton(R.id.buyRegularShit, BUY_REGULAR_SHIT, "regular shit");
        wireBuyButton(R.id.buyGoldenShit, BUY_GOLDEN_SHIT, "golden shit");
        showAccount();
    }

    /**
     * The item string goes to BuyActivity as the "input" extra, and the request code comes back
     * unchanged in onActivityResult.
     */
    private void wireBuyButton(int id, final int requestCode, final String item) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens over this screen, so the music keeps playing.
                stop = false;
                Intent i = new Intent(HelpActivity.this, BuyActivity.class);
                i.putExtra("input", item);
                startActivityForResult(i, requestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog or a result without data changes nothing and skips the save.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A missing "result" extra reads as 0, which charges nothing and adds nothing, but the
        // account is still saved and redrawn.
        int amount = data.getIntExtra("result", 0);
        Account account = Account.getInstance();
        switch (requestCode) {
            case BUY_REGULAR_FLOWER:
                // The price is negated, so addDiamonds subtracts it; an amount of 3 takes 15
                // diamonds.
                account.addDiamonds(-REGULAR_PRICE * amount);
                account.addRegularFlower(amount);
                break;
            case BUY_POT_FLOWER:
                account.addDiamonds(-SPECIAL_PRICE * amount);
                account.addPotFlower(amount);
                break;
            case BUY_REGULAR_SHIT:
                account.addDiamonds(-REGULAR_PRICE * amount);
                account.addRegularShit(amount);
                break;
            case BUY_GOLDEN_SHIT:
                account.addDiamonds(-SPECIAL_PRICE * amount);
                account.addGoldenShit(amount);
                break;
            // An unknown request code returns before saving, so only the four item codes reach the
            // database.
            default:
                return;
        }
        // The save sends the account as just changed; a signed-out user skips the save but still
        // sees the new counts.
        Util.saveData(account);
        showAccount();
    }

    /**
     * Reads the Account and VIP singletons and writes each value after its label string; runs on
     * create and after every handled purchase.
     */
    private void showAccount() {
        Account account = Account.getInstance();
        ((TextView) findViewById(R.id.diamondsValue)).setText(getString(R.string.diamondsText) + account.getDiamonds());
        ((TextView) findViewById(R.id.regularFlowerValue)).setText(getString(R.string.regularFlowerText) + account.getRegularFlower());
        ((TextView) findViewById(R.id.potFlowerValue)).setText(getString(R.string.potFlowerText) + account.getPotFlower());
        ((TextView) findViewById(R.id.regularShitValue)).setText(getString(R.string.regularShitText) + account.getRegularShit());
        ((TextView) findViewById(R.id.goldenShitValue)).setText(getString(R.string.goldenShitText) + account.getGoldenShit());
        VIP vip = VIP.getInstance();
        ((TextView) findViewById(R.id.vipLevel)).setText(getString(R.string.vipText) + vip.getVIP()
                + " (" + vip.getRemaining() + " / " + vip.getCAP() + ")");
        // The bar's maximum is the VIP cap and its fill is the remaining value, matching the
        // "remaining / cap" text above it.
        ProgressBar progress = (ProgressBar) findViewById(R.id.vipProgress);
        progress.setMax(vip.getCAP());
        progress.setProgress(vip.getRemaining());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen, including after the buy dialog closes, sets the flag again,
        // so leaving later pauses the music.
        stop = true;
        sendMusic(MusicService.START);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both start and resume send START, so the screen asks for music again whichever state it
        // returns from.
        stop = true;
        sendMusic(MusicService.START);
    }

    @Override
    public void onStop() {
        // Skipped while stop is false, that is, while the buy dialog is being opened or the screen
        // is left by back.
        if (stop) {
            sendMusic(MusicService.PAUSE);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (stop) {
            sendMusic(MusicService.PAUSE);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Cleared before super so that the pause and stop that follow leaving this screen send no
        // PAUSE.
        stop = false;
        super.onBackPressed();
    }

    private void sendMusic(String command) {
        // The command serves both as the action, which receivers filter on, and as the MUSIC
        // extra.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(command);
        broadcastIntent.putExtra(MusicService.MUSIC, command);
        sendBroadcast(broadcastIntent);
    }
}
