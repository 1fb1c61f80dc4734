/*
 * The main menu. On creation it loads the user's data when a Firebase user is signed in, builds
 * the Google sign-in and Games API client, starts MusicService and wires each menu button to a
 * dialog or screen. The online game choice and the store and leaderboard buttons check network and
 * sign-in first, and show a toast instead when either is missing. Each lifecycle step broadcasts
 * to MusicService: START on start and resume, PAUSE on pause and stop only while the static stop
 * flag is true, and RELEASE on destroy. MusicService reads its music switch from the public static
 * sharedPref.
 */
package games.com.felixcao.super7;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.ButtonHighlighterOnTouchListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Every navigation handler clears this before leaving, so onPause and onStop keep the music
     * playing. onStart and onResume set it back to true, and so does closing the rules dialog,
     * which does not pause this screen.
     */
    static boolean stop=true;

    private ImageButton gameButton;
    private ImageButton ruleButton;
    private ImageButton storeButton;
    private ImageButton settingButton;
    private ImageButton creditButton;
    private ImageButton leaderBoardButton;
    private boolean useDecode = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // [START initialize_auth]
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Data and leaderboard are loaded only when a user is already signed in. With no user
        // these calls are skipped, and the online, store and leaderboard buttons below refuse to
        // open until getCurrentUser returns a user.
        if(currentUser!=null) {
            Util.loadData();
            Util.loadLeaderboard();
        }
        // [END initialize_auth]
        // [START config_signin]
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // [END config_signin]

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, R.string.default_web_client_id, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        bitmaps = new ArrayList<>();
        // getPreferences gives this activity's private preferences. They are stored in the static
        // field before the service is started, so MusicService.checkSettings, which reads the
        // background-music switch from MainActivity.sharedPref, sees the saved value. While the
        // field is null the service keeps its last value, which starts as on.
        sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        // Intent to start background music
        Intent mServiceIntent = new Intent(getApplicationContext(), MusicService.class);
        // MusicService's onStartCommand registers its receiver for the action broadcasts and
        // queues CHANGE_MAIN, which switches to the main track and plays it when music is enabled.
        startService(mServiceIntent);


        gameButton = (ImageButton) findViewById(R.id.gameBtn);
        gameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String normalGameName = MainActivity.this.getApplicationContext().getString(R.string.normalGame);
                String extendedGameName = MainActivity.this.getApplicationContext().getString(R.string.extendedGame);
                String advancedGameName = MainActivity.this.getApplicationContext().getString(R.string.advancedGame);
                String onlineGameName = MainActivity.this.getApplicationContext().getString(R.string.onlineGame);
                String[] options = {normalGameName, extendedGameName, advancedGameName, onlineGameName};
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(MainActivity.this.getApplicationContext().getString(R.string.appName))
                        .setItems(options, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index into options, so that array's order fixes the
                                // mapping. 0 opens GameActivity with "extended" false, 1 opens the
                                // same screen with it true, 2 opens AdvancedGameActivity and 3
                                // opens OnlineGameActivity.
                                switch (which) {
                                    case 0:
                                        // The flag is cleared right before startActivity, so this
                                        // screen's onPause and onStop skip PAUSE and the music
                                        // carries over into the next screen.
                                        stop = false;
                                        Intent i = new Intent(MainActivity.this, GameActivity.class);
                                        i.putExtra("extended", false);
                                        startActivity(i);
                                        break;
                                    case 1:
                                        stop = false;
                                        Intent j = new Intent(MainActivity.this, GameActivity.class);
                                        j.putExtra("extended", true);
                                        startActivity(j);
                                        break;
                                    case 2:
                                        stop = false;
                                        Intent k = new Intent(MainActivity.this, AdvancedGameActivity.class);
                                        startActivity(k);
                                        break;
                                    case 3:
                                        // The online game needs both a network and a Firebase
                                        // user. If either check fails, only a toast is shown, the
                                        // flag stays true and the menu remains.
                                        if (!Util.isNetworkAvailable(MainActivity.this)) {
                                            Toast.makeText(MainActivity.this, getString(R.string.internetWarning), Toast.LENGTH_SHORT).show();
                                        } else {
                                            FirebaseAuth mAuth = FirebaseAuth.getInstance();
                                            FirebaseUser currentUser = mAuth.getCurrentUser();
                                            if (currentUser != null) {
                                                stop = false;
                                                Intent l = new Intent(MainActivity.this, OnlineGameActivity.class);
                                                startActivity(l);
                                            } else {
                                                Toast.makeText(MainActivity.this, getString(R.string.signinWarning), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                builder.show();
            }
        });

        ruleButton = (ImageButton)findViewById(R.id.ruleBtn);
        ruleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While the rules dialog is up the flag stays false, so leaving the app from there
                // sends no PAUSE.
                stop=false;
                DialogFragment newFragment = new RuleActivity();
                newFragment.show(getSupportFragmentManager(), getString(R.string.ruleText));
            }
        });

        storeButton = (ImageButton)findViewById(R.id.storeBtn);
        storeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // As in the online-game case, stop is cleared only when the store opens, so a
                // warning toast leaves it true.
                if(!Util.isNetworkAvailable(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, getString(R.string.internetWarning), Toast.LENGTH_SHORT).show();
                } else {
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    FirebaseUser currentUser = mAuth.getCurrentUser();
                    if(currentUser != null) {
                        stop=false;
                        // The store button opens HelpActivity, behind the same network and sign-in
                        // checks as the leaderboard button.
                        Intent i = new Intent(MainActivity.this, HelpActivity.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.signinWarning), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        settingButton = (ImageButton)findViewById(R.id.settingBtn);
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stop=false;
                Intent i = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(i);
            }
        });

        creditButton = (ImageButton)findViewById(R.id.creditBtn);
        creditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stop=false;
                Intent i = new Intent(MainActivity.this, CreditActivity.class);
                startActivity(i);
            }
        });

        leaderBoardButton = (ImageButton) findViewById(R.id.leaderBoardBtn);
        leaderBoardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No network gives the internet warning, and a network without a signed-in user
                // gives the sign-in warning. Only both together open LeaderboardActivity, whose
                // back press keeps the music going on return.
                if(!Util.isNetworkAvailable(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, getString(R.string.internetWarning), Toast.LENGTH_SHORT).show();
                } else {
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    FirebaseUser currentUser = mAuth.getCurrentUser();
                    if(currentUser != null) {
                        stop=false;
                        Intent i = new Intent(MainActivity.this, LeaderboardActivity.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.signinWarning), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        setButtonEffect();

        if(useDecode) {
            bitmaps.add(Util.setImage(getResources(), R.drawable.button_img, gameButton, null));
            bitmaps.add(Util.setImage(getResources(), R.drawable.button_img, storeButton, null));
            bitmaps.add(Util.setImage(getResources(), R.drawable.button_img, settingButton, null));
            bitmaps.add(Util.setImage(getResources(), R.drawable.button_img, creditButton, null));
            bitmaps.add(Util.setImage(getResources(), R.drawable.question_mark, ruleButton, null));
        }
    }

    /**
     * Each of the six menu buttons gets its own highlighter listener, bound to that button.
     */
    private void setButtonEffect() {
        gameButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(gameButton));
        storeButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(storeButton));
        settingButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(settingButton));
        creditButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(creditButton));
        ruleButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(ruleButton));
        leaderBoardButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(leaderBoardButton));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart and onResume both reset the flag and send START. Music therefore resumes whether
        // the screen returns from being stopped or only paused, and a flag cleared by a navigation
        // handler is restored once the menu is back in front.
        stop=true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        stop=true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStop() {
        // PAUSE only goes out when no navigation handler cleared the flag, for example when
        // leaving the app. The broadcast is sent before super.onStop.
        if(stop) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Same test as onStop: moving to another screen of this app keeps the music going, while
        // leaving the app pauses it.
        if(stop) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // When MusicService has a player, RELEASE makes it stop, reset and release the player,
        // unregister its receiver and stop itself. The music therefore ends with this activity,
        // and the stop flag is not checked here.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.RELEASE);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.RELEASE);
        sendBroadcast(broadcastIntent);
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // enableAutoManage routes unresolved connection failures here. The success branch only
        // logs, while a failure logs the error message and shows a toast.
        if (connectionResult.isSuccess()) {
            System.out.println("Connection status: " + connectionResult.isSuccess());
        } else {
            System.out.println("Connection status: " + connectionResult.getErrorMessage());
            Toast.makeText(getApplicationContext(), getString(R.string.connectionFail), Toast.LENGTH_SHORT).show();
        }
    }

    public static SharedPreferences sharedPref = null;
    static final String TAG = "Super7";

    List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Public static, so the client is reachable without a reference to this activity. It is
     * reassigned on each onCreate.
     */
    public static GoogleApiClient mGoogleApiClient;

}
