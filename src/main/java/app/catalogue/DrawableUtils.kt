package app.catalogue

import android.content.Context
import android.graphics.drawable.GradientDrawable

// Builds the GradientDrawable backgrounds of the app's fields, buttons and cells from config colours.
class DrawableUtils {

    // Rounded rectangle: strokeColor border of strokeWidth px, fillColor inside, cornerRadius px.
    fun createBackground(context: Context?, strokeColor: Int, fillColor: Int, cornerRadius: Int, strokeWidth: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(fillColor)
        drawable.setStroke(strokeWidth, strokeColor)
        drawable.cornerRadius = cornerRadius.toFloat()
        return drawable
    }

    // Rectangle with fillColor inside and a strokeColor border of strokeWidth px (cells, hairlines).
    fun createBorderedDrawable(context: Context?, fillColor: Int, strokeColor: Int, strokeWidth: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(fillColor)
        drawable.setStroke(strokeWidth, strokeColor)
        return drawable
    }

    // Field / spinner background: fillColor inside, a 1 dp strokeColor border, 4 dp corners.
    // textColor is the colour of the field's text (set on the view by the caller).
    fun createSpinnerBackground(context: Context?, fillColor: Int, strokeColor: Int, textColor: Int): GradientDrawable {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(fillColor)
        drawable.setStroke(Math.round(density), strokeColor)
        drawable.cornerRadius = 4 * density
        return drawable
    }

    // Rounded (4 dp) fillColor background without a border.
    fun createBackgroundNoBorder(context: Context?, fillColor: Int, textColor: Int): GradientDrawable {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(fillColor)
        drawable.cornerRadius = 4 * density
        return drawable
    }

    // Left-to-right gradient from startColor to endColor (badges, promo strips).
    fun createGradientDrawable(startColor: Int, endColor: Int): GradientDrawable {
        val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor))
        drawable.shape = GradientDrawable.RECTANGLE
        return drawable
    }

    companion object {
        @JvmField
        var instance: DrawableUtils? = null

        // The shared instance, made on first use.
        @JvmStatic
        fun get(): DrawableUtils {
            if (instance == null) {
                instance = DrawableUtils()
            }
            return instance!!
        }
    }
}
