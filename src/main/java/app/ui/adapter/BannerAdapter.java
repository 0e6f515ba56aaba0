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

import java.util.HashMap;

/**
 * Banner pager of HomeFragment: the slides are keyed by their position as a string ("0", "1",
 * ...), one image per slide from the cdn's branding folder.
 */
public final class BannerAdapter extends PagerAdapter {
    public final Context context;
    public final HashMap<String, BrandingItem> slides;

    public BannerAdapter(Context context, HashMap<String, BrandingItem> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BrandingItem slide = slides.get("" + position);
        if (slide != null) {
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
