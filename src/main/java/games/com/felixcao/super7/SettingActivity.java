package games.com.felixcao.super7;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import games.com.felixcao.super7.game.Player;
import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.Account;

/**
 *   The {@link SettingActivity} class is an android activity that performs the core logic of the user
 *   settings behaviour.
 *
 *   It provides the UI implementation for the Google Sign In and Sign Out functionalities. This class also handles logic
 *   related to the On/Off control of background music behaviour and the player name.
 *
 *   The {@link SettingActivity} also provides links to the facebook page and the privacy policy.
 *
 *   @see Util
 */
public class SettingActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener  {

    /**
     * Settings screen: Google/Firebase sign-in and sign-out, player name, music switch, and
     * external links.
     */
    static final String TAG = "Super7";

    public static final String BACKGROUNDMUSIC = "bgmusic";
    public static final String PLAYERNAME = "playername";
    /**
     * Request codes that onActivityResult uses to tell sign-in from sign-out.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_SIGN_OUT = 9002;
    private static int REQUEST_LEADERBOARD = 9003;

    Switch musicControl;

    GoogleApiClient mGoogleApiClient;

    Button signOutButton;

    Button facebookBtn;
    Button privacyPolicyBtn;

    private static final String FACEBOOK_SITE = "https://www.facebook.com/example.page";
    private static final String PRIVACY_POLICY_SITE = "https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/";

    /**
     * Static and shared by all instances. Only onBackPressed sets it false, so back navigation
     * does not pause the music.
     */
    private static boolean stop = true; // stop = true by default to ensure we send music broadcast

    /**
     * Loads the current activity into the user interface.
     *
     * @param savedInstanceState the saved instance state of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);



        //----------------------------------------------------------------------------------------------

        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Google Sign In");
        mProgress.setMessage("Signing in...");
        // The dialog cannot be cancelled by the user. Only showSignIn and showSignOut dismiss it,
        // so every sign-in outcome has to reach one of them.
        mProgress.setCancelable(false);
        mProgress.setIndeterminate(true);

        signInButton = (SignInButton) findViewById(R.id.google_button);
        signOutButton = (Button) findViewById(R.id.sign_out_button);

        // UI modification
        googleBtnUi(signInButton);

        privacyPolicyBtn = (Button) findViewById(R.id.privacyPolicy);
        privacyPolicyBtn();

        facebookBtn = (Button) findViewById(R.id.facebookPage);
        facebookBtn();

        // requestIdToken is what makes acct.getIdToken() usable in firebaseAuthWithGoogle.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();



        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // Connection failures arrive in onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, R.string.default_web_client_id, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mAuth = FirebaseAuth.getInstance();

        // Keeps exactly one of the sign-in/sign-out buttons visible. It is registered in onStart
        // and removed in onStop.
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if(firebaseAuth.getCurrentUser() != null){
                    showSignOut();
                } else {
                    showSignIn();
                }
            }
        };


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signingIn();
            }
        });

        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signingOut();
            }
        });

        //----------------------------------------------------------------------------------------------



        final EditText name = (EditText) findViewById(R.id.nameEditText);
        final Button save = (Button) findViewById(R.id.nameSaveBtn);
        if(save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String text = name.getText().toString();

                        // An empty name is ignored. A non-empty name always reaches Player, but is
                        // stored only when sharedPref exists.
                        if(text.length() > 0) {
                            if(MainActivity.sharedPref != null) {

                                        SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
                                        editor.putString(PLAYERNAME, text);
                                        // commit writes synchronously, so the name is on disk
                                        // before the keyboard is hidden.
                                        editor.commit();

                            }

                            Player.getInstance().setName(text);
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try{
                        // hide the keyboard when we click the save name btn
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus() can return null when nothing has focus. The
                        // surrounding catch absorbs that.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        if(name != null) { // if name exists, then we change the name.text



                // Shows "Player" until a name has been saved.
                String value = MainActivity.sharedPref.getString(PLAYERNAME, "Player");


                name.setText(value);

        }

        //**
        //Music control part
        //**

        musicControl = (Switch) findViewById(R.id.musicControl);
        // The listener is set before the stored value is applied below. If that value differs from
        // the switch's current state, setChecked fires it once, sending a start or pause broadcast
        // and rewriting the preference.
        musicControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // start to play the background music
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(MusicService.START);
                    broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
                    sendBroadcast(broadcastIntent);
                } else {

                    // pause the background music
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(MusicService.PAUSE);
                    broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
                    sendBroadcast(broadcastIntent);

                }

                //***** Sharedpreference for global use *****//
                SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
                editor.putBoolean(BACKGROUNDMUSIC, isChecked);
                editor.commit();
            }
        });

        //***** Read sharedpreference for current settings *****//
        if(musicControl != null && MainActivity.sharedPref != null) {  // only read the sharedpreference, if music exists
            // Defaults to true, so music is on when nothing is stored yet.
            Boolean value = MainActivity.sharedPref.getBoolean(BACKGROUNDMUSIC, true);
            musicControl.setChecked(value);
        }

    }


    @Override
    public void onStart() {
        super.onStart();

        mAuth.getCurrentUser();
        // Firebase calls the listener right after it is added, so the buttons match the current
        // user on every start.
        mAuth.addAuthStateListener(mAuthStateListener);

        // Re-armed on each return, so leaving again pauses the music.
        stop = true; // back to the activity, the music may be paused again when leaving


        // start to play the background music
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
        // end of send broadcast
    }


    @Override
    public void onResume(){
        super.onResume();
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStop() {
        mAuth.removeAuthStateListener(mAuthStateListener);
        //***** Stop music ********//
        if(stop){ // only send the pause broadcast when stop is true
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }

        super.onStop();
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
    public void onBackPressed() {
        stop = false;
        super.onBackPressed();
    }


    //--------------------------------------------------------------------------------------------

    private FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthStateListener;
    SignInButton signInButton;
    ProgressDialog mProgress;

    /**
     * Sign in via google account.
     *
     * Google Api Client is used in the sign in process, if the sign in is successful,
     * in the callback {@link #onActivityResult(int, int, Intent)} method, calls the
     * {@link #firebaseAuthWithGoogle(GoogleSignInAccount)}} for firebase authentication.
     * See {@link #onActivityResult(int, int, Intent)}.
     *
     */
    private void signingIn() {
        // Shows progress and blocks repeat taps until a result calls showSignIn or showSignOut.
        mProgress.show();
        signInButton.setEnabled(false);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    /**
     * Sign out from the google and firebase authentication.
     *
     */
    private void signingOut() {

        // Opens the account picker under RC_SIGN_OUT. The picker's result is not read: any return
        // with that code signs out of both Google and Firebase.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_OUT);

    }

    /**
     * Sign In Process Callback
     *
     * @param requestCode the request code used in this method for determining action.
     * @param resultCode the result code of the finished activity
     * @param data the data used for storing the details of google account information
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if(requestCode == RC_SIGN_IN ) { // logging in
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null or unsuccessful result, for example after backing out of the picker, restores
            // the sign-in button.
            if(result!= null &&result.isSuccess()) { // if we are able to get the account information
                GoogleSignInAccount account = result.getSignInAccount();
                // The Firebase sign-in is asynchronous. The success toast below shows before it
                // finishes, and a Firebase failure later shows its own toast.
                firebaseAuthWithGoogle(account);
                System.out.println("Signed in with: "+account.getDisplayName());
                Toast.makeText(getApplicationContext(), getString(R.string.signinSuccess) +" "+account.getDisplayName(), Toast.LENGTH_LONG).show();
            } else {
                System.out.println("Signed in failed");
                Toast.makeText(getApplicationContext(), getString(R.string.signinFail), Toast.LENGTH_LONG).show();
                showSignIn();
            }
        }
        else if (requestCode == RC_SIGN_OUT) { // logging out

            // Google sign-out completes asynchronously. Account reset and its toast run in the
            // callback, while the Firebase sign-out and button swap below happen at once.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {


                            Account.getInstance().reset();
                            System.out.println("Signed out");
                            Toast.makeText(getApplicationContext(), getString(R.string.signoutSuccess), Toast.LENGTH_LONG).show();
                        }
                    });

            FirebaseAuth.getInstance().signOut();
            showSignIn();
        }
    }

    /**
     * Firebase Authentication
     *
     * @param acct the google account being used in sign in process
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the Google ID token is passed; the access token is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            System.out.println("Firebase current user: " + user.getDisplayName());
                            showSignOut();

                            // Clears the previous account before loading data for the newly
                            // signed-in user.
                            Account.getInstance().reset();
                            Util.loadData();



                        }
                        else {
                            Toast.makeText(SettingActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            showSignIn();
                        }
                    }
                });
    }


    /**
     * Called if connection is unsuccessful.
     * @param result the result from the connection process
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (result.isSuccess()){
            System.out.println("Connection status: " + String.valueOf(result.isSuccess()));
        } else {
            System.out.println("Connection status: " + result.getErrorMessage());
            Toast.makeText(getApplicationContext(),getString(R.string.connectionFail), Toast.LENGTH_SHORT).show();
            showSignIn();
        }

    }

    /**
     * Display google sign in page
     */
    private void showSignIn() {
        mProgress.dismiss();
        signInButton.setEnabled(true);
        signInButton.setVisibility(View.VISIBLE);
        signOutButton.setVisibility(View.GONE);
    }

    /**
     * Display google sign out page
     */
    private void showSignOut() {

        mProgress.dismiss();
        // Re-enabled while hidden so it works once sign-out shows it again.
        signInButton.setEnabled(true);
        signInButton.setVisibility(View.GONE);
        signOutButton.setVisibility(View.VISIBLE);
    }

    /**
     * Display facebook page
     */
    private void facebookBtn(){
        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookSite = new Intent(Intent.ACTION_VIEW);
                facebookSite.setData(Uri.parse(FACEBOOK_SITE));
                startActivity(facebookSite);
            }
        });
    }

    /**
     * Display privacy policy page.
     */
    private void privacyPolicyBtn(){
        privacyPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyPolicySite = new Intent(Intent.ACTION_VIEW);
                privacyPolicySite.setData(Uri.parse(PRIVACY_POLICY_SITE));
                startActivity(privacyPolicySite);
            }
        });
    }

    /**
     * UI modifications of Google Button
     * @param googleButton the google button used for sign in and off
     */
    private void googleBtnUi(SignInButton googleButton){
        SignInButton mGoogleBtn=(SignInButton)findViewById(R.id.google_button);
        // Styles only the first TextView child, then returns; children that are not TextViews are
        // skipped.
        for(int i = 0; i < mGoogleBtn.getChildCount(); i++) {
            View v = mGoogleBtn.getChildAt(i);

            if(!(v instanceof TextView)) {
                continue;
            }

            TextView tv = (TextView) v;

            tv.setTextSize(14);
            tv.setTypeface(null, Typeface.NORMAL );
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setSingleLine(true);
            // Padding values are in pixels; the text size above is 14 sp.
            tv.setPadding(0,15,15,15);
            return;

        }
    }



    //--------------------------------------------------------------------------------------------


    @Override
    public void onDestroy() {
        mProgress.dismiss();
        super.onDestroy();
    }


}
