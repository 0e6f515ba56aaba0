/*
 * Opens the image viewer at the first image of a tapped order, passing its image names plus the
 * thumbnail and full-size paths.
 */
package app.kam.listeners

import android.content.Intent
import com.evravan.jewelflowpro.common.models.KamOrder
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import com.evravan.jewelflowpro.feature_other.ZoomImage

internal class ZoomImageAction(private val listing: KamOrderListing) : (KamOrder) -> Unit
{
    override fun invoke(kamOrder: KamOrder)
    {
        val path = kamOrder.images
        // Orders with null or empty images open nothing.
        if (!path.isNullOrEmpty())
        {
            val intent = Intent(listing.applicationContext, ZoomImage::class.java)
            intent.putExtra("img_names", path)
            intent.putExtra("mode", "kamOrder")
            intent.putExtra("position_vp", 0)
            intent.putExtra("path_small", kamOrder.thumbImagePath)
            intent.putExtra("path_zoom", kamOrder.imagePath)
            listing.startActivity(intent)
        }
    }
}
