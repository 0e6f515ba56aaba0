/*
 * Glide request listener for a HomeProductAdapter card that tints the card with a colour sampled
 * from the loaded image. onResourceReady reads the set_image_bg_based_on_product_image setting
 * from AppState on every load. When the setting is on and the result is a BitmapDrawable, it
 * copies the pixel at (1,1) into the card background.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.catalogue.AppState;

/**
 * Image listener of a HomeProductAdapter card: when the setting
 * set_image_bg_based_on_product_image is "Yes", the card takes the colour of the loaded image's
 * pixel at (1,1), as the matrix cards do (ProductImageLoadListener). Never consumes the event.
 */
public final class ProductInfo implements RequestListener<Drawable> {
    public final HomeProductAdapter adapter;
    public final HomeProductAdapter.ProductViewHolder holder;

    public ProductInfo(HomeProductAdapter adapter, HomeProductAdapter.ProductViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        String setting = AppState.getInstance().settingsMap.get("set_image_bg_based_on_product_image");
        // The comparison ignores case, so "yes" also turns the tint on. A null or missing setting
        // leaves the card colour unchanged. Drawables that are not BitmapDrawable are skipped.
        if ("Yes".equalsIgnoreCase(setting) && resource instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
            int pixel = bitmap.getPixel(1, 1);
            // Rebuilding the colour from its four channels gives the same ARGB value as the pixel
            // itself, alpha included.
            holder.cardView.setCardBackgroundColor(Color.argb(Color.alpha(pixel), Color.red(pixel), Color.green(pixel), Color.blue(pixel)));
        }
        // Returning false lets Glide go on and set the image into its target.
        return false;
    }
}
