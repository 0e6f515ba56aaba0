/*
 * Static helpers that build strings with StringBuilder, put the results on views as a tag, HTML
 * text or style, check an EditText for empty input, and create a ViewModel through a given
 * factory. The functions live in the companion object, so they need no Dispatcher instance and do
 * not use its type field. StringBuilder writes a null String argument as the text "null" and an
 * Int as its decimal digits.
 */
package app.util

import app.helpers.AppUtils
import android.text.Html
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner
import kotlin.reflect.KClass

// Shared text and view helpers (companion functions).
class Dispatcher(val type: Int) {

    companion object{
        // Resolves the Java class of the model class and lets the factory create it.
        @JvmStatic
        fun <T : ViewModel> createViewModel(factory: ViewModelProvider.Factory, modelClass: KClass<T>, extras: CreationExtras): ViewModel {
            return factory.create(modelClass.java, extras)
        }
        @JvmStatic
        inline fun appendTag(builder: StringBuilder, sString: String, secColor: Int, iString: String, tvBrideDetails: CustomSearchableSpinner) {
            // The builder is appended to in place, so text from earlier calls stays in front; for
            // example "a", 5, "b" on an empty builder gives the tag "a5b".
            builder.append(sString).append(secColor).append(iString)
            tvBrideDetails.tag = builder.toString()
        }
        @JvmStatic
        fun concatAll(sString: String, s1: String?, s2: String?, s3: String?): String {
            // For example concatAll("x", null, "y", "z") gives "xnullyz".
            return StringBuilder(sString).append(s1).append(s2).append(s3).toString()
        }
        // The Int argument is the builder's initial capacity, not part of the text.
        @JvmStatic
        fun concatSized(sString: String, capacity: Int, bString: String?, iString: String?): String {
            return StringBuilder(capacity).append(sString).append(bString).append(iString).toString()
        }
        @JvmStatic
        inline fun concatNumbers(sString: String,  bColor: Int, lColor: Int,  iString: String?): String {
            // The output order is bColor, iString, lColor, not the parameter order: ("a", 1, 2,
            // "b") gives "a1b2".
            return StringBuilder(sString).append(bColor).append(iString).append(lColor).toString()
        }
        @JvmStatic
        inline fun styleText(tvProductDetail: TextView, layoutParams: LinearLayout.LayoutParams, text: String?, minDetailOpacity: Float) {
            tvProductDetail.layoutParams = layoutParams
            // The text argument only selects the color; it is never set as the view's text.
            tvProductDetail.setTextColor(AppUtils.getConfigColor(text))
            tvProductDetail.alpha = minDetailOpacity
        }
        // A null text counts as "null", so it adds 4.
        @JvmStatic
        inline fun  addLength(base: Int, text: String?): Int{
            // For example base 2 and "abc" give 5.
            return text.toString().length + base
        }
        @JvmStatic
        inline fun concat(sString_3: String, nString: String?): String {
            return StringBuilder(sString_3).append(nString).toString()
        }
        @JvmStatic
        inline fun appendHtml(builder: StringBuilder, sString: String, iString: String, tvTitle: TextView) {
            builder.append(sString).append(iString)
            // The builder keeps everything appended, so repeated calls show the accumulated HTML.
            tvTitle.text = Html.fromHtml(builder.toString())
        }
        @JvmStatic
        inline fun isTextEmpty(etEmail: EditText): Boolean {
            // Only zero characters count as empty; whitespace-only input returns false.
            return etEmail.text.toString().isEmpty()
        }


    }
}
