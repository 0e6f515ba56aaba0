package app.ui.adapter;

import android.content.Context;

import com.evravan.jewelflowpro.common.models.BrandingItem;

import java.util.HashMap;

/**
 * Banner pager of HomeFragment: the slides are keyed by their position as a string ("0", "1",
 * ...), one image per slide from the cdn's branding folder.
 */
public final class BannerAdapter extends BrandingPagerAdapter {
    public final HashMap<String, BrandingItem> slides;

    public BannerAdapter(Context context, HashMap<String, BrandingItem> slides) {
        super(context);
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    protected BrandingItem slide(int position) {
        return slides.get("" + position);
    }
}
