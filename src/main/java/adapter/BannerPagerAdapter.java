/*
 * Supplies the banner slides to BrandingPagerAdapter, which builds each page. This class gives it
 * the count and the item for a position, and tags each page view it returns with that slide's
 * image path. The slide list is kept as the same object the caller passed in, so later changes to
 * it show up once the pager is notified.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui.adapter.BrandingPagerAdapter;

import com.evravan.jewelflowpro.common.models.BrandingItem;

import java.util.ArrayList;

/** The home banner pager: one image per slide from the cdn's branding folder. */
public final class BannerPagerAdapter extends BrandingPagerAdapter {
    public final ArrayList<BrandingItem> slides;
    public int activeIndex;

    public BannerPagerAdapter(Context context, ArrayList<BrandingItem> slides) {
        super(context);
        this.slides = slides;
    }

    public void setActiveIndex(int index) {
        activeIndex = index;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    protected BrandingItem slide(int position) {
        return slides.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast depends on the superclass returning a View for the page. Tagging it with
        // brandingImg lets the page view alone tell which image it shows.
        View image = (View) super.instantiateItem(container, position);
        image.setTag(slides.get(position).brandingImg);
        return image;
    }
}
