package com.google.android.gms.auth.api.signin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a signed-in Google account. The accounts signed in are kept by their id token, so
 * that the Firebase Auth stand-in can tell whose token it is given.
 */
public class GoogleSignInAccount {

    private static final Map<String, GoogleSignInAccount> signedIn = new HashMap<>();

    private final String displayName;
    private final String email;
    private final String idToken;

    private GoogleSignInAccount(String displayName, String email, String idToken) {
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
    }

    static synchronized GoogleSignInAccount signIn(String displayName, String email, String idToken) {
        GoogleSignInAccount account = new GoogleSignInAccount(displayName, email, idToken);
        signedIn.put(idToken, account);
        return account;
    }

    static synchronized void signOut() {
        signedIn.clear();
    }

    /**
     * @return the account signed in with this id token, or null
     */
    public static synchronized GoogleSignInAccount forIdToken(String idToken) {
        return signedIn.get(idToken);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
