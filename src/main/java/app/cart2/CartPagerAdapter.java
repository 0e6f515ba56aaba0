package app.cart2;

import androidx.fragment.app.D_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.y_2;

import java.util.ArrayList;

/**
 * Pager adapter over two parallel lists. addFragment keeps each fragment and its title at the same
 * index.
 */
public final class CartPagerAdapter extends D_2 {
        public final ArrayList fragments = new ArrayList();
        public final ArrayList titles = new ArrayList();

        public CartPagerAdapter(y_2 fm) {
            super(fm);
        }

        @Override
        public final int c() {
            // The page count is the fragment count.
            return this.fragments.size();
        }

        @Override
        public final CharSequence e(int position) {
            // Throws IndexOutOfBoundsException for a position that has no title.
            return (CharSequence) this.titles.get(position);
        }

        public final void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
