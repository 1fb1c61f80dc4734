package com.google.firebase.auth;

/**
 * Stand-in for a sign-in credential: a Google id token.
 */
public class AuthCredential {

    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
