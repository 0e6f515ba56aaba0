/*
 * Shows a list of image URLs as thumbnails, each paired with a selected flag that sets how its row
 * looks. Holders are built from one inflated layout with three required child views. Each bind
 * colours the border and icon from the flag and loads the image with Glide. ToggleImageSelection
 * flips one entry's flag in imageList and rebinds only that row.
 */
package adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.DrawableUtils
import app.helpers.AppUtils
import app.ui2.ClickHandler
import app.ui2.toPx
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import app.viewbinding.SharedViewBinding
import com.bumptech.glide.Glide
import com.evravan.jewelflowpro.utils.jfview.RoundedImageView
import kotlin.jvm.internal.Lambda

class ImageAdapter(val imageList: ArrayList<Pair<String, Boolean>>) :
    RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    inner class ImageViewHolder(val binding: SharedViewBinding) :
        RecyclerView.ViewHolder(binding.a as LinearLayout) {

        init {
            val view = binding.e as LinearLayout
            val clickHandler = ClickHandler(5, this, this@ImageAdapter)
            view.setOnClickListener(clickHandler)
        }

    }


    override fun getItemCount() =imageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(2131558581, parent, false)
        // Changes before each lookup, so the exception names the first missing view: the image,
        // then the icon, then the border layout.
        var missingId = 2131362804
        val imageView = AppUtils.findViewByIdInChildren(view, 2131362804) as RoundedImageView?
        if (imageView != null) {
            missingId = 2131362806
            val iconView = AppUtils.findViewByIdInChildren(view, 2131362806) as ImageView?
            if (iconView != null) {
                missingId = 2131363239
                val borderLayout = AppUtils.findViewByIdInChildren(view, 2131363239) as LinearLayout?
                if (borderLayout != null) {
                    val rootLayout = view as LinearLayout
                    val binding = SharedViewBinding()
                    binding.a = rootLayout
                    binding.b = imageView
                    binding.c = iconView
                    binding.d = borderLayout
                    binding.e = rootLayout
                    return ImageViewHolder(binding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {

        val imageModel = imageList[position]
        val isImageSelected = imageModel.second
        // A selected row uses the primary button config colour. Any other row uses a fixed colour
        // resource resolved against the row's context. The same colour fills the border background
        // and tints the icon.
        val id = if (isImageSelected) AppUtils.getConfigColor("btn_primary_color") else {
            val color = ContextCompat.getColor(
                (holder.binding.a as LinearLayout).context,
                2131099901
            )
            color
        }
        val fl = holder.binding.d as LinearLayout
        // The shared DrawableUtils instance is created on the first bind if none exists yet,
        // before get() is called for the background.
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = DrawableUtils()
        }
        DrawableUtils.instance!!
        val rootLayout = holder.binding.a as LinearLayout
        fl.background = DrawableUtils.get().createBackground(
            rootLayout.context,
            id,
            0,
            2.toPx().toInt(),
            4.toPx().toInt()
        )

        val binding = holder.binding
        val iconView = binding.c as ImageView
        iconView.setColorFilter(id)
        // Unselected icons are drawn at 60% opacity and selected ones at full opacity.
        val imageTransparency = if (isImageSelected) 1.0f else 0.6f
        iconView.alpha = imageTransparency
        // The same drawable serves as placeholder while loading and as the image shown if the load
        // fails.
        Glide.with(rootLayout.context)
            .load(imageModel.first)
            .apply(com.bumptech.glide.request.RequestOptions().placeholder(2131230929).error(2131230929))
            .into(binding.b as RoundedImageView)
    }

    /**
     * Replaces the pair at the given position with one holding the flipped flag, because Pair is
     * immutable. It then notifies that single position, so onBindViewHolder redraws only that row
     * with its new colours.
     */
    class ToggleImageSelection(val adapter: ImageAdapter) : Lambda<Unit>(1), (Int) -> Unit {

        override fun invoke(position: Int) {

            val imageModel = adapter.imageList[position]
            val newImageState = !imageModel.second

            val imageSelectState = Pair(imageModel.first, newImageState)
            adapter.imageList[position] = imageSelectState
            adapter.notifyItemChanged(position)
        }
    }

}
