/*
 * Runs a simulated quick-match wait. When the network is available, tapping the quick-game button
 * shows a waiting dialog and posts progressRunnable on pdCanceller after a random delay. When the
 * runnable runs, it opens OnlineFakeGameActivity unless the dialog's cancel button has set cancel.
 * The static stop flag decides whether onPause and onStop broadcast a music pause: onStart and
 * onResume set it to true and broadcast a start, and onBackPressed clears it. The invite and
 * show-invitation buttons only show a toast.
 */
package games.com.felixcao.super7;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.main.Modifier;

public class OnlineGameActivity extends AppCompatActivity {

    String TAG = "Super7";

    static final int RC_SELECT_PLAYERS = 10001;
    /**
     * Static, so every instance of this screen shares it; true means leaving the screen pauses the
     * background music.
     */
    private static boolean stop = true;
    /**
     * Set by the dialog's cancel button and read by progressRunnable, which clears it after
     * skipping a launch.
     */
    private static boolean cancel = false;


    Button quickGame;
    Button inviteFriend;
    Button showInvitation;

    ProgressDialog mProgress;
    Handler pdCanceller = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinegame);


        // let the screen on while playing
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mProgress = new ProgressDialog(this);
        mProgress.setTitle(R.string.waiting);
        mProgress.setMessage(getString(R.string.waitingPlayerText));
        mProgress.setCancelable(false);
        mProgress.setIndeterminate(true);
        // Removing the pending runnable stops the game from launching. Because that runnable never
        // runs, cancel stays true until the next quick-game tap clears it.
        mProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.subscriptionPromptCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quickGame.setEnabled(true);
                cancel = true;
                pdCanceller.removeCallbacks(progressRunnable);
                dialog.dismiss();
            }
        });



        quickGame = (Button) findViewById(R.id.quickGame);
        inviteFriend = (Button) findViewById(R.id.inviteFriend);
        showInvitation = (Button) findViewById(R.id.showInvitation);

        quickGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Util.isNetworkAvailable(OnlineGameActivity.this)){
                    Toast.makeText(OnlineGameActivity.this,getString(R.string.internetWarning),Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button keeps a second tap from posting a second runnable while
                    // one is already pending.
                    quickGame.setEnabled(false);
                    stop = false;
                    // Clears a cancel flag left set by an earlier cancelled wait, whose runnable
                    // was removed before it could reset the flag.
                    cancel = false;
                    mProgress.show();
                    // The delay is at least 10 seconds. For example, if playerWaitingTime is 20
                    // and Math.random() returns 0.5, the cast truncates 10.0 to 10, giving 10 + 10
                    // = 20 seconds, which is posted as 20000 ms.
                    int random = (int) (Math.random() * Modifier.playerWaitingTime) + 10;
                    System.out.println("Timer: "+ random);
                    if(pdCanceller == null){
                        pdCanceller = new Handler();
                    }
                    pdCanceller.postDelayed(progressRunnable, (random*1000));
                }

            }
        });

        inviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(OnlineGameActivity.this, getString(R.string.coming), Toast.LENGTH_SHORT).show();
            }
        });

        showInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(OnlineGameActivity.this, getString(R.string.coming), Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();

        stop = true; // back to the activity, the music may be paused again when leaving


        // start to play the background music
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
        // end of send broadcast
    }



    @Override
    public void onStop() {
        //***** Stop music ********//
        if(stop){ // only send the pause broadcast when stop is true
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }

        super.onStop();
    }


    // after the waiting time, launch the game unless the wait was cancelled
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // The dialog is dismissed whether or not the wait was cancelled, and the button is
            // re-enabled afterwards in both cases.
            mProgress.dismiss();
            if(!cancel){
                startQuickGame();    // <----- launch game
            } else {
                // Resets the flag so the next wait does not start out cancelled.
                cancel = false;
            }
            quickGame.setEnabled(true);
        }
    };

    /**
     * Opens the game screen with "extended" set to false; this screen stays on the back stack
     * beneath it.
     */
    private void startQuickGame(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent mIntent = new Intent(this, OnlineFakeGameActivity.class);
        mIntent.putExtra("extended", false);
        startActivity(mIntent);
    }


    @Override
    public void onResume(){
        super.onResume();
        // Brings stop back to true after onBackPressed may have cleared it, so the next time the
        // screen is left the pause broadcast is sent again.
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onPause(){
        if(stop) { // only send the pause broadcast when stop is true
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A wait still running ends with the screen.
        pdCanceller.removeCallbacks(progressRunnable);
        // Closes the waiting dialog so it is not left showing on a screen that is being destroyed.
        mProgress.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clearing stop makes the onPause and onStop that follow skip the pause broadcast, so the
        // music keeps playing on the screen the user returns to.
        stop = false;
        super.onBackPressed();

    }
}
