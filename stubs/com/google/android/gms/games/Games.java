package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google Play Games (play-services-games), which is not served: only what the main
 * menu's GoogleApiClient is built with.
 */
public final class Games {

    public static final Api<?> API = new Api<Void>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }
}
