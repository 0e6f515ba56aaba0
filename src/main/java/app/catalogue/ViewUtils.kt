/*
 * Static view helpers. They clamp the font scale, style enabled and disabled states through alpha,
 * underline a substring, convert sizes to pixels and measure text height. They also check screen
 * size to lock orientation and style badges in configured colors. Badge colors are read by key
 * through AppUtils.getConfigColor. updateOverlayLayer keeps a HighlightDrawable in a layer
 * drawable's overlay layer and reuses it on later calls.
 */
package app.catalogue

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.WindowManager
import app.drawable.HighlightDrawable
import app.helpers.AppUtils
import logging.Logger2
import com.evravan.jewelflowpro.R

class ViewUtils {
    companion object {
        @JvmField
        var instance: ViewUtils? = null
        @JvmStatic
        fun fixFontScale(act: Activity) {
            val config = act.getResources().configuration
            val currentFontScale = config.fontScale
            if (currentFontScale > 1.0f) {
                Logger2.v("font", "fontScale=$currentFontScale")
                Logger2.v("font", "font too big. scale down...")
                config.fontScale = 1.0f
                val metrics = act.getResources().displayMetrics
                val wm = act.getSystemService("window") as WindowManager
                // The metrics are refreshed from the display before scaledDensity is recomputed
                // from density.
                wm.defaultDisplay.getMetrics(metrics)
                metrics.scaledDensity = config.fontScale * metrics.density
                act.baseContext.resources.updateConfiguration(config, metrics)
            }
        }

        @JvmStatic
        fun setUnderlinedSubText(
            textView: android.widget.TextView,
            string: String,
            subString: String
        ) {
            // Only the first occurrence is underlined, and a missing substring leaves plain text.
            // Example: "Read terms" with "terms" underlines indices 5 to 10.
            val indexOfSubString = string.indexOf(subString)
            if (indexOfSubString == -1) {
                textView.text = string
                return
            }
            val spannableString = SpannableString(string)
            spannableString.setSpan(
                UnderlineSpan(),
                indexOfSubString,
                subString.length + indexOfSubString,
                33
            )
            textView.text = spannableString
        }

        @JvmStatic
        fun setButtonEnabled(btn: android.widget.Button, enabled: Boolean) {
            // A disabled button drops to 0.4 alpha, dimmer than the 0.6 that setViewEnabled uses
            // for other views.
            btn.isEnabled = enabled
            if (enabled) {
                btn.alpha = 1.0f
            } else {
                btn.alpha = 0.4f
            }
        }

        @JvmStatic
        fun setEditTextEnabled(et: android.widget.EditText, enabled: Boolean) {
            setViewEnabled(et as android.view.View, enabled)
        }

        @JvmStatic
        fun setTextViewEnabled(et: android.widget.TextView, enabled: Boolean) {
            setViewEnabled(et as android.view.View, enabled)
        }

        @JvmStatic
        fun setViewEnabled(et: android.view.View, enabled: Boolean) {
            et.isEnabled = enabled
            if (enabled) {
                et.alpha = 1.0f
            } else {
                et.alpha = 0.6f
            }
        }

        @JvmStatic
        fun getOnePointFiveDpPx(context: Context): Int {
            // The value is converted through the display metrics, and toInt truncates, so any
            // fractional pixel is dropped.
            return TypedValue.applyDimension(1, 1.5f, context.resources.displayMetrics).toInt()
        }

        @JvmStatic
        fun dpToPx(context: Context?, dp: Int): Int {
            // A null context yields 0 without any conversion.
            return if (context == null) 0 else TypedValue.applyDimension(
                1,
                dp.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        }

        @JvmStatic
        fun measureTextHeight(ctx: Context, width: Int, text: String?): Int {
            val alignment: Layout.Alignment
            val resources = ctx.resources
            val textPaint = android.text.TextPaint()
            textPaint.isAntiAlias = true
            // The text size is 19 scaled by screen density, with a spacing multiplier of 1.0 and
            // no extra spacing. The width passed in must match the target view's width, or the
            // line wrapping and therefore the height will differ.
            textPaint.textSize = 19 * resources.displayMetrics.density
            textPaint.color = -16777216

            alignment = Layout.Alignment.ALIGN_NORMAL
            return StaticLayout(text, textPaint, width, alignment, 1.0f, 0.0f, false).height
        }

        @JvmStatic
        fun isLargeScreen(ctx: Context): Boolean =
            (ctx.resources.configuration.screenLayout and 15) == 4 || (ctx.resources.configuration.screenLayout and 15) == 3

        @SuppressLint("SourceLockedOrientationActivity")
        @JvmStatic
        fun lockOrientationByScreenSize(ctx: Activity) {
            // Large screens get one orientation constant and all other screens another. Any
            // exception is printed rather than passed to the caller.
            try {
                if (isLargeScreen(ctx)) {
                    ctx.requestedOrientation = 11
                } else {
                    ctx.requestedOrientation = 12
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun styleAsBadge(
            textView: android.widget.TextView,
            textColorKey: String,
            bgColorKey: String,
            text: String
        ) {
            textView.visibility = android.view.View.VISIBLE
            textView.setTextColor(AppUtils.getConfigColor(textColorKey))
            textView.setBackgroundResource(R.drawable.new_flat_badge)
            // SRC_IN tints the badge drawable with the background color while keeping the
            // drawable's shape.
            textView.background.setColorFilter(
                AppUtils.getConfigColor(bgColorKey),
                PorterDuff.Mode.SRC_IN
            )
            textView.setTextSize(2, 12.0f)
            textView.text = text
        }

        @JvmStatic
        fun setBadgeCount(view: android.widget.TextView, count: String) {
            var count = count
            try {
                // A non-numeric count throws here, and the catch block hides the view. A count
                // above 99 shows "99+" at a smaller text size, and 0 or below hides the view.
                // Example: "150" shows "99+" at size 9, "7" shows at size 10, and "0" or "abc"
                // hides the view.
                val count2 = count.toInt()
                if (count2 > 0) {
                    if (count2 > 99) {
                        count = "99+"
                        view.setTextSize(2, 9.0f)
                    } else {
                        view.setTextSize(2, 10.0f)
                    }
                    view.background.setColorFilter(
                        AppUtils.getConfigColor("highlight_color"),
                        PorterDuff.Mode.SRC_IN
                    )
                    view.setTextColor(-1)
                    view.text = count
                    view.visibility = android.view.View.VISIBLE
                    return
                }
                view.visibility = android.view.View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
                view.visibility = android.view.View.GONE
            }
        }

        @JvmStatic
        fun updateOverlayLayer(drawable: android.graphics.drawable.LayerDrawable?, badgeText: String) {
            // A null drawable is ignored.
            if (drawable != null) {
                // An existing HighlightDrawable on the overlay layer is reused. Otherwise a new
                // one is built with a fill paint in the nav bar foreground color and a centered
                // 24-pixel text paint in the nav bar background color.
                val drawableByLayerId = drawable.findDrawableByLayerId(R.id.layer_overlay)
                val highlightDrawable: HighlightDrawable = if (drawableByLayerId is HighlightDrawable) {
                    drawableByLayerId
                } else {
                    val highlightDrawable_ = HighlightDrawable()
                    highlightDrawable_.textBounds = Rect()
                    highlightDrawable_.badgeText = ""
                    highlightDrawable_.displayMode = "fullScreen"
                    AppUtils.getConfigColor("highlight_color")
                    val config_color2 = AppUtils.getConfigColor("nav_bar_foreground_color")
                    val fillPaint = Paint()
                    highlightDrawable_.fillPaint = fillPaint
                    fillPaint.color = config_color2
                    fillPaint.isAntiAlias = true
                    fillPaint.style = Paint.Style.FILL
                    // Configured like the fill paint but never attached to the drawable
                    val detachedPaint = Paint()
                    detachedPaint.color = config_color2
                    detachedPaint.isAntiAlias = true
                    detachedPaint.style = Paint.Style.FILL
                    val paint = Paint()
                    highlightDrawable_.textPaint = paint
                    paint.color = AppUtils.getConfigColor("nav_bar_bg_color")
                    paint.typeface = Typeface.DEFAULT
                    paint.textSize = 24.0f
                    paint.isAntiAlias = true
                    paint.textAlign = Paint.Align.CENTER
                    highlightDrawable_
                }
                highlightDrawable.badgeText = badgeText
                // Any text other than "0" shows the badge, even an empty string.
                highlightDrawable.showBadge = !badgeText.equals("0", ignoreCase = true)
                highlightDrawable.invalidateSelf()
                // mutate keeps this change from reaching other drawables that share the same
                // constant state, before the overlay layer is replaced.
                drawable.mutate()
                drawable.setDrawableByLayerId(R.id.layer_overlay, highlightDrawable)
            }
        }

        @JvmStatic
        fun setCountryPickerEnabled(picker: android.view.View, enabled: Boolean) {
            // Only toggles isEnabled and leaves alpha unchanged, unlike setViewEnabled.
            picker.isEnabled = enabled
        }

        @JvmStatic
        fun isTabletDevice(ctx: Activity): Boolean = isLargeScreen(ctx)

        @JvmStatic
        fun getInstance(): ViewUtils {
            // Created on the first call and reused on later calls.
            if (instance == null) {
                instance = ViewUtils()
            }
            return instance!!
        }
    }
}
