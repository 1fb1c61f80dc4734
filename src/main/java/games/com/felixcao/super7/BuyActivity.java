/*
 * A dialog-style purchase screen. It shows the picture of the item named by the "input" extra and
 * caps the amount the player can buy at the diamond balance divided by the unit price. On a valid
 * entry it returns that amount to the caller. Music follows the screen's lifecycle: starting or
 * resuming broadcasts START, and pausing, stopping or destroying broadcasts PAUSE unless the
 * static stop flag was cleared. The flag is cleared by a back press or an accepted purchase, so
 * the music keeps playing when control returns to the calling screen.
 */
package games.com.felixcao.super7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.Account;

import java.util.ArrayList;
import java.util.List;

public class BuyActivity extends Activity {
    /**
     * Static, so it is shared by every BuyActivity instance. True means leaving this screen should
     * pause the music. onStart and onResume set it back to true.
     */
    private static boolean stop = true;
    /**
     * Always true here, so all four large images are decoded and tracked.
     */
    private boolean useDecode = true;
    /**
     * Holds every bitmap decoded below so that onDestroy can recycle them.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        // Fills the width and wraps the height. Outside touches do not dismiss the screen, so it
        // is left only through the buy button or the back key.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFinishOnTouchOutside(false);

        // Get data from other activity
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is bound, so the buy button gets no click listener.
        if (extras != null) {
            String data = extras.getString("input");
            // The balance is read once. The hint and the click handler both use this snapshot.
            final int diamonds = Account.getInstance().getDiamonds();
            bitmaps = new ArrayList<>();

            // Bind image views
            ImageView regularFlowerView = findViewById(R.id.flowerBig);
            if (useDecode) {
                Bitmap bm_regularFlower = Util.setImage(getResources(), R.drawable.flower_big, null, regularFlowerView);
                bitmaps.add(bm_regularFlower);
            }
            ImageView potFlowerView = findViewById(R.id.bundleFlowerBig);
            if (useDecode) {
                Bitmap bm_potFlower = Util.setImage(getResources(), R.drawable.bundle_flower_big, null, potFlowerView);
                bitmaps.add(bm_potFlower);
            }
            ImageView regularShitView = findViewById(R.id.brownShitBig);
            if (useDecode) {
                Bitmap bm_regularShit = Util.setImage(getResources(), R.drawable.brown_shit_big, null, regularShitView);
                bitmaps.add(bm_regularShit);
            }
            ImageView goldenShitView = findViewById(R.id.goldenShitBig);
            if (useDecode) {
                Bitmap bm_goldenShit = Util.setImage(getResources(), R.drawable.golden_shit_big, null, goldenShitView);
                bitmaps.add(bm_goldenShit);
            }
            final EditText itemEditor = findViewById(R.id.itemEditor);
            TextView hint = findViewById(R.id.hint);
            // A null or unrecognised item name leaves all four images in their layout state and
            // the hint text unchanged.
            if (data != null) {
                if (data.equals("regular flower")) {
                    regularFlowerView.setVisibility(View.VISIBLE);
                    potFlowerView.setVisibility(View.GONE);
                    regularShitView.setVisibility(View.GONE);
                    goldenShitView.setVisibility(View.GONE);
                    // Unit price is 5 diamonds, and integer division rounds down: 23 diamonds
                    // gives 23 / 5 = 4.
                    int availableAmount = diamonds / 5;
                    hint.setText("1 < ? < " + availableAmount);
                } else if (data.equals("pot flower")) {
                    regularFlowerView.setVisibility(View.GONE);
                    potFlowerView.setVisibility(View.VISIBLE);
                    regularShitView.setVisibility(View.GONE);
                    goldenShitView.setVisibility(View.GONE);
                    // Unit price is 100 diamonds: 250 gives 2, and any balance under 100 gives 0,
                    // so no entry is accepted.
                    int availableAmount = diamonds / 100;
                    hint.setText("1 < ? < " + availableAmount);
                } else if (data.equals("regular shit")) {
                    regularFlowerView.setVisibility(View.GONE);
                    potFlowerView.setVisibility(View.GONE);
                    regularShitView.setVisibility(View.VISIBLE);
                    goldenShitView.setVisibility(View.GONE);
                    int availableAmount = diamonds / 5;
                    hint.setText("1 < ? < " + availableAmount);
                } else if (data.equals("golden shit")) {
                    regularFlowerView.setVisibility(View.GONE);
                    potFlowerView.setVisibility(View.GONE);
                    regularShitView.setVisibility(View.GONE);
                    goldenShitView.setVisibility(View.VISIBLE);
                    int availableAmount = diamonds / 100;
                    hint.setText("1 < ? < " + availableAmount);
                }
            }
            final String finalData = data;
            Button buyButton = findViewById(R.id.buyButton);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays 1 when the item name is null or unrecognised, so exactly 1 is accepted
                    // in that case.
                    int availableAmount = 1;
                    if (finalData != null) {
                        if (finalData.equals("regular flower")) {
                            availableAmount = diamonds / 5;
                        } else if (finalData.equals("pot flower")) {
                            availableAmount = diamonds / 100;
                        } else if (finalData.equals("regular shit")) {
                            availableAmount = diamonds / 5;
                        } else if (finalData.equals("golden shit")) {
                            availableAmount = diamonds / 100;
                        }
                    }
                    // Empty or non-numeric text throws here and gets the same warning as an
                    // amount out of range.
                    try {
                        int result = Integer.parseInt(itemEditor.getText().toString());
                        // Both bounds are inclusive. With 23 diamonds for a 5-diamond item, the
                        // values 1 through 4 are accepted and 5 shows the warning.
                        if (result >= 1 && result <= availableAmount) {
                            // Cleared before finish so that the following onPause, onStop and
                            // onDestroy do not broadcast PAUSE while the caller takes over.
                            stop = false;
                            Intent data = new Intent();
                            // The caller reads the chosen amount from the int extra "result".
                            data.putExtra("result", result);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            Toast.makeText(BuyActivity.this, getString(R.string.diamondsWarning), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(BuyActivity.this, getString(R.string.diamondsWarning), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the flag so a later exit without a purchase or back press still pauses the
        // music.
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both run on a normal launch, so START is broadcast twice in a row.
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStop() {
        // PAUSE is sent only when the screen is left by some route other than a back press or an
        // accepted purchase.
        if (stop) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (stop) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Cleared before super so the pause broadcasts in the lifecycle calls that follow are
        // skipped.
        stop = false;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        if (stop) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        // Clean up
        super.onDestroy();
        // Runs after super.onDestroy, when the image views will no longer be drawn.
        Util.recycleBitmaps(bitmaps);
    }
}
