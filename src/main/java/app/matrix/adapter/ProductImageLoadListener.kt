package app.matrix.adapter

import android.graphics.Bitmap
import android.graphics.Color
import app.catalogue.AppState
import app.viewbinding.ProductRowBinding

class ProductImageLoadListener(val binding: ProductRowBinding) : W1.f_2<Bitmap> {
    override fun a(
        resource: Bitmap,
        model: Any,
        target: X1.g_2<Bitmap>,
        dataSource: E1.a_2
    ) {
        // The card background takes the colour, alpha included, of the image's pixel at (1,1). A
        // bitmap under 2×2 makes getPixel throw.
        if (AppState.getInstance().settingsMap["set_image_bg_based_on_product_image"].equals("Yes", ignoreCase = true)) {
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
    }

    override fun b(target: X1.g_2<Bitmap>) {
    }
}
