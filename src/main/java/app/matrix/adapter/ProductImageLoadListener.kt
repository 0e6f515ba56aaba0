/*
 * When the set_image_bg_based_on_product_image setting is Yes, this colours the card behind a
 * loaded product image with the image's own edge colour.
 */
package app.matrix.adapter

import android.graphics.Bitmap
import android.graphics.Color
import app.catalogue.AppState
import app.viewbinding.ProductRowBinding
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ProductImageLoadListener(val binding: ProductRowBinding) : RequestListener<Bitmap> {
    override fun onResourceReady(
        resource: Bitmap,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        if (AppState.getInstance().settingsMap["set_image_bg_based_on_product_image"].equals("Yes", ignoreCase = true)) {
            // Pixel (1,1) lies just inside the top-left corner. Splitting it into channels and
            // rebuilding it with argb yields the same colour, alpha included.
            val backcolor = resource.getPixel(1, 1)
            val red = Color.red(backcolor)
            val blue = Color.blue(backcolor)
            val green = Color.green(backcolor)
            val alpha1 = Color.alpha(backcolor)
            binding.cardContainer.setBackgroundColor(
                Color.argb(
                    alpha1,
                    red,
                    green,
                    blue
                )
            )
        }
        // Returning false lets Glide go on to set the bitmap on its target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        // Returning false here leaves failure handling, such as any error drawable, to Glide.
        return false
    }
}
