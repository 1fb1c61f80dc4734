/*
 * A full-screen credits page that closes on an outside touch. It drives the background music with
 * the same START and PAUSE broadcasts as the purchase screen: it starts the music on onStart and
 * onResume, and pauses it on onPause or onStop unless a back press cleared the static stop flag.
 */
package games.com.felixcao.super7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

public class CreditActivity extends Activity {
    /**
     * Separate from BuyActivity's flag of the same name, and shared only across CreditActivity
     * instances.
     */
    private static boolean stop = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);

        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Finishing by an outside touch leaves stop true, so PAUSE is broadcast on the way out,
        // unlike leaving with the back key.
        this.setFinishOnTouchOutside(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStop() {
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
        // Cleared before super so the onPause and onStop that follow send no PAUSE.
        stop = false;
        super.onBackPressed();
    }
}
