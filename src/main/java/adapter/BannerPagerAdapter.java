package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.catalogue.AppState;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.common.models.BrandingItem;

import java.util.ArrayList;

/** The home banner pager: one image per slide from the cdn's branding folder. */
public final class BannerPagerAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<BrandingItem> slides;
    public int activeIndex;

    public BannerPagerAdapter(Context context, ArrayList<BrandingItem> slides) {
        this.context = context;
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
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag(slides.get(position).brandingImg);
        Glide.with(context)
                .load(AppState.getInstance().settingsMap.get("cdn") + "uploads/branding_image/" + slides.get(position).brandingImg)
                .into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
