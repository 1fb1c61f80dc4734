/*
 * Backs a view pager with fragments and tab titles added in pairs. The pager asks for the page
 * count, then for each page and its title by the same index.
 */
package games.com.felixcao.super7;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the rules dialog, with their tab titles, in the order they are added.
 */
public class CustomAdapter extends FragmentPagerAdapter {

    /**
     * Runs in parallel with fragments: index i holds the title of page i. The two lists stay in
     * step only because addFragment appends to both.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public CustomAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position comes from the pager and is below getCount, so it stays in range while both
        // lists have the same size.
        return titles.get(position);
    }
}
