/*
 * Pager adapter that serves tab fragments and their titles from two parallel lists filled by
 * addFragment. The page count is the fragment list's size, and each position indexes both lists.
 */
package app.cart2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class CartPagerAdapter extends FragmentPagerAdapter {
        /**
         * Stays the same length as titles because addFragment appends to both; getItem and
         * getPageTitle cast the raw elements back.
         */
        public final ArrayList fragments = new ArrayList();
        public final ArrayList titles = new ArrayList();

        public CartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

        @Override
        public final Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }

        /**
         * Pages are numbered in the order they are added, starting at 0.
         */
        public final void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
