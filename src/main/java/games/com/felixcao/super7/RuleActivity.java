package games.com.felixcao.super7;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A DialogFragment with three tabs. It uses the same start/pause music broadcasts as the
 * activities, sent through the host activity.
 */
public class RuleActivity extends DialogFragment {

    // stop is boolean, used for detecting if we should send the pause music broadcast.
    private static boolean stop = true;

    TabLayout tabLayout;
    ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.main_dialog,container,false);


        tabLayout = (TabLayout) rootview.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootview.findViewById(R.id.masterViewPager);

        // set up tab layout and viewpager
        CustomAdapter adapter = new CustomAdapter(getChildFragmentManager());
        // Tab order follows insertion order: game, store, credit.
        adapter.addFragment(getString(R.string.gameBtn), GameFragment.createInstance());
        adapter.addFragment(getString(R.string.storeBtn), StoreFragment.createInstance());
        adapter.addFragment(getString(R.string.creditBtn), CreditFragment.createInstance());
        viewPager.setAdapter(adapter);
        // Must come after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        return rootview;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-armed on each return, so hiding the dialog without dismissing it still pauses the
        // music.
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        getActivity().sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStart() {
        super.onStart();

        stop = true; // back to the dialog, the music may be paused again when leaving


        // start to play the background music
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        getActivity().sendBroadcast(broadcastIntent);
        // end of send broadcast
    }



    @Override
    public void onStop() {
        //***** Stop music ********//
        if(stop){ // only send the pause broadcast when stop is true
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            getActivity().sendBroadcast(broadcastIntent);
        }

        super.onStop();
    }

    @Override
    public void onPause(){
        if(stop) { // only send the pause broadcast when stop is true
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            getActivity().sendBroadcast(broadcastIntent);
        }
        super.onPause();
    }


    @Override
    public void onDismiss(DialogInterface dialog){
        // Once dismissed, any later onPause/onStop skips the pause broadcast, so the host screen's
        // music keeps playing; the menu, which stays resumed under the dialog, pauses it again.
        stop = false;
        MainActivity.stop = true;
        super.onDismiss(dialog);
    }

}
