package games.com.felixcao.super7;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import games.com.felixcao.super7.util.Account;

/**
 * Test helper: the answer a Google sign-in screen gives, and signing in or out without the
 * settings screen.
 */
final class Users {

    static Intent googleAccount(String name, String email) {
        return new Intent()
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name)
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "id-token-of-" + email);
    }

    /** Signs in as a new user with a fresh account. */
    static void signIn(String name, String email) {
        String token = Auth.GoogleSignInApi.getSignInResultFromIntent(googleAccount(name, email)).getSignInAccount().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        Account.getInstance().reset();
    }

    static void signOut() {
        FirebaseAuth.getInstance().signOut();
        Account.getInstance().reset();
    }
}
