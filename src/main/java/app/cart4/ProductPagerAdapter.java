/*
 * Supplies the fragments for a ViewPager2 in one of two modes, chosen by the constructor. Mode 0
 * starts empty and serves fragment instances added through addFragment, with each whichMaster
 * string kept in a parallel list. Mode 1 creates a new EstimateFragment for each page from a list
 * of product pairs, passing the pair's id and one shared master string as arguments. The master
 * field holds a list in mode 0 and a String in mode 1. The casts in createFragment and addFragment
 * therefore depend on the mode.
 */
package app.cart4;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.estimate2.EstimateFragment;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.util.Pair;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ProductPagerAdapter extends FragmentStateAdapter {
    public final Serializable master;
    public final List items;
    /**
     * 0 for the empty constructor and 1 for the product-pair constructor. It is set once and picks
     * the branch in createFragment and getItemCount.
     */
    public final int mode;

    public ProductPagerAdapter(FragmentActivity activity) {
        super(activity);
        this.mode = 0;
        this.items = new ArrayList<Fragment>();
        this.master = new ArrayList<String>();
    }

    /**
     * Every element of productPairs must be a Pair whose first is a String product id;
     * createFragment casts both without checks.
     */
    public ProductPagerAdapter(FragmentActivity activity, ArrayList productPairs, String whichMaster) {
        super(activity);
        this.mode = 1;
        Intrinsics.checkNotNullParameter(activity, "fragmentActivity");
        Intrinsics.checkNotNullParameter(productPairs, "productPairList");
        Intrinsics.checkNotNullParameter(whichMaster, "whichMaster");
        this.items = (List) productPairs;
        this.master = whichMaster;
    }

    @Override
    public final Fragment createFragment(int position) {
        switch (this.mode) {
            case 0:
                // Mode 0 returns the stored fragment instance itself, not a copy.
                return (Fragment) ((ArrayList) this.items).get(position);
            case 1:
            default:
                // Mode 1 builds a fresh fragment on every call. For example, position 2 passes the
                // first value of the third pair as its productId argument.
                String productId = (String) ((Pair) this.items.get(position)).first;
                Fragment fragment = (Fragment) (new EstimateFragment());
                Bundle arguments = new Bundle();
                arguments.putString("productId", productId);
                arguments.putString("which_master", (String) this.master);
                fragment.setArguments(arguments);
                return fragment;
        }
    }

    /**
     * Appends to both lists so that index i of items and index i of master belong together.
     * createFragment never reads the master entries. Because of its casts, this method fits only
     * mode 0.
     */
    public void addFragment(Fragment fragment, String whichMaster) {
        ((ArrayList<Fragment>) this.items).add(fragment);
        ((ArrayList<String>) this.master).add(whichMaster);
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return ((ArrayList) this.items).size();
            case 1:
            default:
                return this.items.size();
        }
    }
}
