package com.google.firebase.auth;

/**
 * Stand-in for the result of a Firebase sign-in; the code reads only whether it succeeded.
 */
public interface AuthResult {
}
