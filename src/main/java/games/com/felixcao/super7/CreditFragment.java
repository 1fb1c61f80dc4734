/*
 * Supplies the credits page of the rules dialog: a fragment whose whole view is the inflated
 * credit layout.
 */
package games.com.felixcao.super7;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The rules dialog's page with the credits.
 */
public class CreditFragment extends Fragment {

    public static CreditFragment createInstance() {
        return new CreditFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False for attach, because the pager adds the view itself; the container only lends
        // layout parameters.
        return inflater.inflate(R.layout.fragment_credit, container, false);
    }
}
