package games.com.felixcao.super7;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * Plays background music on a background HandlerThread. Activities control it through broadcasts
 * whose MUSIC extra holds one of the flags below.
 */
public class MusicService extends Service {
    // Message flags
    public static final String MUSIC   = "games.com.felixcao.super7.MUSIC";
    public static final String START   = "start";
    public static final String PAUSE   = "pause";
    public static final String STOP    = "stop";
    public static final String RELEASE = "release";
    public static final String CHANGE_MAIN = "changeMain";
    public static final String CHANGE_GAME = "changeGame";

    // Variables for indicating music tracks
    public static final int MAIN_BACKGROUND_MUSIC = R.raw.dusty_track;
    public static final int GAME_BACKGROUND_MUSIC = R.raw.casual_friday;

    /**
     * Static, and re-read from preferences before every message.
     */
    private static boolean bgmIsOn = true;
    private ServiceHandler mServiceHandler;

    private Looper mServiceLooper;
    // This is the object that receives interactions from clients
    IBinder mBinder;
    // Indicates whether onRebind should be used
    boolean mAllowRebind;
    // Indicates how to behave if the service is killed
    int mStartMode;
    public static IntentFilter mIntentFilter;

    @Override
    public void onCreate() {
        // Start up the thread running the service. Note that we create a separate
        // thread because the service normally runs in the process's main thread,
        // which we don't want to block. We also make it background priority so CPU-intensive work
        // doesn't disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper can return its looper.
        thread.start();
        // To initiate the background music
        BackgroundMusic.getInstance(this);
        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        // Music calls run on the background looper, not on the main thread.
        mServiceHandler = new ServiceHandler(mServiceLooper);

        checkSettings();

        // Built here but registered only in onStartCommand.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(START);
        mIntentFilter.addAction(PAUSE);
        mIntentFilter.addAction(STOP);
        mIntentFilter.addAction(RELEASE);
        mIntentFilter.addAction(CHANGE_MAIN);
        mIntentFilter.addAction(CHANGE_GAME);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mStartMode = Service.START_STICKY;
        registerReceiver(mReceiver, mIntentFilter);

        setAction(CHANGE_MAIN);

        // START_STICKY lets the system recreate the service after it is killed. The intent is not
        // read, so a null restart intent is harmless.
        return mStartMode;
    }
    /**
     * Builds the same Bundle shape the receiver forwards, keyed by MUSIC. Does nothing while the
     * handler is null.
     */
    private void setAction(String action) {
        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString(MUSIC, action);
            msg.setData(bundle);
            mServiceHandler.sendMessage(msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService()
    }

    @Override
    public void onDestroy() {
        // Without an earlier RELEASE, the player and the receiver are freed here; the thread
        // quits once that message is handled.
        if (mReceiver != null) {
            setAction(RELEASE);
        }
        mServiceLooper.quitSafely();
        super.onDestroy();
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Re-reading on each message means a changed bgm setting applies from the next
            // message.
            checkSettings();
            // A message without a MUSIC extra gives null here. The resulting exception is caught
            // below and the message is dropped.
            String s = msg.getData().getString(MUSIC);

            try {
                if (s.equals(START)) {
                    // START plays only when bgm is on. PAUSE, STOP and RELEASE act either way, so
                    // the music can always be silenced and freed.
                    if (bgmIsOn && BackgroundMusic.getInstance(MusicService.this).getBgmPlayer() != null) {
                        BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().start();
                    }
                } else if (s.equals(PAUSE)) {
                    if (BackgroundMusic.getInstance(MusicService.this).getBgmPlayer() != null) {
                        BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().pause();
                    }
                } else if (s.equals(STOP)) {
                    if (BackgroundMusic.getInstance(MusicService.this).getBgmPlayer() != null) {
                        BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().stop();
                    }
                } else if (s.equals(RELEASE)) {
                    if (BackgroundMusic.getInstance(MusicService.this).getBgmPlayer() != null) {
                        // The player is stopped, reset and released before the singleton is reset.
                        // A released player cannot be reused.
                        BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().stop();
                        BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().reset();
                        BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().release();
                        BackgroundMusic.getInstance(MusicService.this).reset();
                        if (mReceiver != null) {
                            unregisterReceiver(mReceiver);
                            mReceiver = null;
                        }
                        stopSelf();
                    }
                } else if (s.equals(CHANGE_GAME)) {
                    if (bgmIsOn && BackgroundMusic.getInstance(MusicService.this).getBgmPlayer() != null) {
                        // Reset comes before changeMusic loads the new track. Start then checks
                        // again for a player.
                        BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().reset();
                        BackgroundMusic.getInstance(MusicService.this).changeMusic(GAME_BACKGROUND_MUSIC);
                        if (bgmIsOn && BackgroundMusic.getInstance(MusicService.this).getBgmPlayer() != null) {
                            BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().start();
                        }
                    }
                } else if (s.equals(CHANGE_MAIN)) {
                    if (bgmIsOn && BackgroundMusic.getInstance(MusicService.this).getBgmPlayer() != null) {
                        BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().reset();
                        BackgroundMusic.getInstance(MusicService.this).changeMusic(MAIN_BACKGROUND_MUSIC);
                        if (bgmIsOn && BackgroundMusic.getInstance(MusicService.this).getBgmPlayer() != null) {
                            BackgroundMusic.getInstance(MusicService.this).getBgmPlayer().start();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mServiceHandler != null) {
                Message msg = mServiceHandler.obtainMessage();
                // The broadcast's extras are forwarded as they are, so its MUSIC extra becomes the
                // message data.
                msg.setData(intent.getExtras());
                mServiceHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Keeps the previous value while sharedPref is null. A missing key counts as on.
     */
    private void checkSettings() {
        if (MainActivity.sharedPref != null) {
            bgmIsOn = MainActivity.sharedPref.getBoolean(SettingActivity.BACKGROUNDMUSIC, true);
        }
    }
}
