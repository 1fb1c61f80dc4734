/*
 * Inflates the store layout and fills eight image views with drawables through Util.setImage,
 * keeping each returned Bitmap. onCreateView fills the bitmaps list and onDestroy hands that same
 * list to Util.recycleBitmaps, so the two share the list field and must run in that order.
 */
package games.com.felixcao.super7;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import games.com.felixcao.super7.game.Util;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends Fragment {

    /**
     * Each image is loaded only while this is true; when false the list stays empty and onDestroy
     * recycles nothing. Nothing in this class reassigns it.
     */
    private boolean useDecode = true;
    /**
     * Holds every Bitmap that Util.setImage returned for the current view, so onDestroy can pass
     * them all to Util.recycleBitmaps.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    public StoreFragment() {

    }

    /**
     * Static factory returning a fragment with no arguments bundle.
     */
    public static StoreFragment createInstance() {
        return new StoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_store, container, false);

        // A new list is made on each view creation, so the list onDestroy sees holds only bitmaps
        // from the latest onCreateView call.
        bitmaps = new ArrayList<>();

        ImageView regularFlowerView = (ImageView) v.findViewById(R.id.flowerBig);
        if (useDecode) {
            // The same lookup, then guarded setImage, then add pattern repeats for all eight
            // views, so the list ends with eight entries in this order.
            bitmaps.add(Util.setImage(getResources(), R.drawable.flower_big, null, regularFlowerView));
        }

        ImageView potFlowerView = (ImageView) v.findViewById(R.id.bundleFlowerBig);
        if (useDecode) {
            bitmaps.add(Util.setImage(getResources(), R.drawable.bundle_flower_big, null, potFlowerView));
        }

        ImageView regularShitView = (ImageView) v.findViewById(R.id.brownShitBig);
        if (useDecode){
            bitmaps.add(Util.setImage(getResources(), R.drawable.brown_shit_big, null, regularShitView));
        }

        ImageView goldenShitView = (ImageView) v.findViewById(R.id.goldenShitBig);
        if (useDecode) {
            bitmaps.add(Util.setImage(getResources(), R.drawable.golden_shit_big, null, goldenShitView));
        }

        ImageView mysteriousChestView = (ImageView) v.findViewById(R.id.mysteriousChest);
        if (useDecode) {
            bitmaps.add(Util.setImage(getResources(), R.drawable.mysterious_chest, null, mysteriousChestView));
        }

        ImageView woodChestView = (ImageView) v.findViewById(R.id.woodChest);
        if (useDecode) {
            bitmaps.add(Util.setImage(getResources(), R.drawable.wood_chest, null, woodChestView));
        }

        ImageView steelChestView = (ImageView) v.findViewById(R.id.steelChest);
        if (useDecode) {
            bitmaps.add(Util.setImage(getResources(), R.drawable.steel_chest, null, steelChestView));
        }

        ImageView brassChestView = (ImageView) v.findViewById(R.id.brassChest);
        if (useDecode) {
            bitmaps.add(Util.setImage(getResources(), R.drawable.brass_chest, null, brassChestView));
        }



        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the images are handed to Util.recycleBitmaps only once
        // the fragment is being torn down.
        Util.recycleBitmaps(bitmaps);
    }
}
