/*
 * Small extensions for views, windows, toasts and the shared loader dialog. The click helpers wrap
 * actions in listener objects, and invokeWithAdapterPosition skips holders that no longer have a
 * position. The visibility and enable helpers change one view or a whole list. getWindowSize
 * measures the window in a way that depends on the API level. applyCatalogueColors builds a
 * state-based switch track from config colours, and the loader helpers show or dismiss the shared
 * LoaderDialog for an activity or for a fragment's host activity.
 */
@file:JvmName("ViewExtensionsKt")

package app.ui2

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.ClickDispatcher
import app.catalogue.DrawableUtils
import app.catalogue.UiText
import app.dialogs2.LoaderDialog
import app.helpers.AppUtils

fun View.setOnRunClickListener(action: () -> Unit) {
    setOnClickListener(ClickDispatcher(action, 1))
}

fun View.setOnItemClickListener(
    viewHolder: RecyclerView.ViewHolder,
    action: (Int) -> Unit
) {
    setOnClickListener(ClickHandler(0, viewHolder, action))
}

fun RecyclerView.ViewHolder.invokeWithAdapterPosition(
    action: (Int) -> Unit
) {
    // bindingAdapterPosition is NO_POSITION (-1) when the holder is no longer bound, for example
    // after removal and before the next layout; the action is skipped in that case.
    val position = bindingAdapterPosition
    if (position != RecyclerView.NO_POSITION) {
        action.invoke(position)
    }
}

fun View.setEnabledAndClickable(enabled: Boolean) {
    isClickable = enabled
    isEnabled = enabled
}

fun FragmentActivity.getWindowSize(): Pair<Int, Int> {
    // On API 30 and above, system-bar insets are subtracted even when the bars are hidden; for
    // example, a 1080x2400 window with 63 px top and 126 px bottom bars gives 1080x2211. Older
    // APIs return the raw display metrics.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.systemBars()
        )
        val width = windowMetrics.bounds.width() - (insets.left + insets.right)
        val height = windowMetrics.bounds.height() - (insets.top + insets.bottom)
        width to height
    } else {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)
        metrics.widthPixels to metrics.heightPixels
    }
}

/**
 * Converts dp to pixels with the system display metrics rather than a context's metrics, and a
 * null receiver throws at the !!; for example, 16 at density 2.0 gives 32f.
 */
fun Int?.toPx(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this!!.toFloat(),
        Resources.getSystem().displayMetrics
    )
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.setVisibleOrGone(show: Boolean) {
    if (show) {
        visible()
    } else {
        gone()
    }
}

fun List<View>.setVisibleOrGone(show: Boolean) {
    for (view in this) {
        view.setVisibleOrGone(show)
    }
}

/**
 * A null mode leaves the current tint mode as it is.
 */
fun View.setBackgroundTint(color: Int, mode: PorterDuff.Mode?) {
    backgroundTintList = ColorStateList.valueOf(color)
    if (mode != null) {
        backgroundTintMode = mode
    }
}

fun SwitchCompat.applyCatalogueColors() {
    val titleColor = AppUtils.getConfigColor("mycatalogue_cell_title_fg_color")
    val subtitleColor = AppUtils.getConfigColor("mycatalogue_cell_subtitle_fg_color")
    setTextColor(titleColor)
    // Make sure the shared DrawableUtils instance exists
    if (DrawableUtils.instance == null) {
        DrawableUtils.instance = DrawableUtils()
    }
    DrawableUtils.instance!!
    val switchContext = context
    val uncheckedTrack = GradientDrawable()
    uncheckedTrack.setColor(subtitleColor)
    // An alpha of 127 out of 255 makes the track about half transparent.
    uncheckedTrack.alpha = 127
    val radius = 20f
    // The 20 dp radius is converted to pixels and truncated to a whole pixel, so 52.5 at density
    // 2.625 becomes 52.
    uncheckedTrack.cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        radius,
        switchContext.resources.displayMetrics
    ).toInt().toFloat()
    val checkedTrack = GradientDrawable()
    checkedTrack.setColor(titleColor)
    checkedTrack.alpha = 127
    checkedTrack.cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        radius,
        switchContext.resources.displayMetrics
    ).toInt().toFloat()
    val trackStates = StateListDrawable()
    // The checked state must be added first, because StateListDrawable uses the first state that
    // matches, and the wildcard matches every state, checked ones included.
    trackStates.addState(intArrayOf(android.R.attr.state_checked), checkedTrack)
    trackStates.addState(StateSet.WILD_CARD, uncheckedTrack)
    trackDrawable = trackStates
}

fun ImageView.setTint(color: Int) {
    // SRC_IN keeps the image's alpha and replaces its colours with the given colour.
    val mode = PorterDuff.Mode.SRC_IN
    setColorFilter(color, mode)
}

fun Activity.showSuccessMessage(successMessage: UiText) {
    // If the resolved text is empty, no toast is shown.
    val message = successMessage.resolve(this)
    if (message.isNotEmpty()) {
        showToast(Toast.LENGTH_LONG, message)
    }
}

fun Context.showToast(duration: Int, msg: String) {
    Toast.makeText(this, msg, duration).show()
}

/**
 * Alpha is applied whether or not the views are enabled, so callers pass the dim level that
 * matches.
 */
fun setViewsEnabled(alpha: Float, views: List<View>, enabled: Boolean) {
    for (view in views) {
        view.isClickable = enabled
        view.isEnabled = enabled
        view.alpha = alpha
    }
}

fun Activity.showLoader(show: Boolean) {
    val loader = LoaderDialog.getInstance()
    if (show) {
        loader.showLoader(this)
    } else {
        loader.dismiss(this)
    }
}

fun Fragment.showLoader(show: Boolean) {
    val loader = LoaderDialog.getInstance()
    // requireActivity throws IllegalStateException when the fragment is not attached to an
    // activity.
    val activity = requireActivity()
    if (show) {
        loader.showLoader(activity)
    } else {
        loader.dismiss(activity)
    }
}
