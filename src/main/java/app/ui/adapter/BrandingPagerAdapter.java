/*
 * Base pager adapter for branding banners. A subclass supplies the page count and the slide at
 * each position. instantiateItem builds one centre-cropped ImageView per page and loads the
 * slide's brandingImg into it with Glide.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.catalogue.AppState;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.common.models.BrandingItem;

/** A home banner pager: one image per slide from the cdn's branding folder; a position without a slide stays blank. */
public abstract class BrandingPagerAdapter extends PagerAdapter {
    public final Context context;

    protected BrandingPagerAdapter(Context context) {
        this.context = context;
    }

    /** The slide at a position, or null. */
    protected abstract BrandingItem slide(int position);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its key
        // only by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BrandingItem slide = slide(position);
        if (slide != null) {
            // The cdn setting is joined to the folder path with no separator added, so any
            // trailing slash has to come from the setting itself.
            Glide.with(context)
                    .load(AppState.getInstance().settingsMap.get("cdn") + "uploads/branding_image/" + slide.brandingImg)
                    .into(image);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
