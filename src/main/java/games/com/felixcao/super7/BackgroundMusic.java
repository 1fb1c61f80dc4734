/*
 * Holds one process-wide background music player as static state and creates it lazily from the
 * most recently supplied context. changeMusic swaps in a new looping track. reset drops the
 * current player, so the next getInstance call rebuilds it from dusty_track.
 */
package games.com.felixcao.super7;

import android.content.Context;
import android.media.MediaPlayer;

public class BackgroundMusic {
    private static BackgroundMusic instance = null;
    private static MediaPlayer bgmPlayer = null;
    static Context context;
    /**
     * Every call overwrites the shared context, even when the instance and player already exist.
     * That context is used the next time a player is created.
     */
    public static BackgroundMusic getInstance(Context application) {
        context = application;
        if (instance == null) {
            instance = new BackgroundMusic();
        }
        if (bgmPlayer == null) {
            init();
        }
        return instance;
    }

    private static void init() {
        bgmPlayer = MediaPlayer.create(context, R.raw.dusty_track);
        bgmPlayer.setLooping(true); // Set looping
    }

    /**
     * This only clears the reference and does not stop the player.
     */
    public void reset() {
        bgmPlayer = null;
    }

    public MediaPlayer getBgmPlayer() {
        return bgmPlayer;
    }

    public void changeMusic(int music) {
        // The old player is released before the new track takes its place.
        if (bgmPlayer != null) {
            bgmPlayer.release();
        }
        bgmPlayer = MediaPlayer.create(context, music);

        // Set the bgm to be looping
        bgmPlayer.setLooping(true);
    }
}
