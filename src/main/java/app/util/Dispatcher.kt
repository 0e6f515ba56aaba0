package app.util

import app.helpers.AppUtils
import F2.g_2
import I3.h_2
import I3.m_2
import P2.n_2
import android.database.Cursor
import android.text.Html
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Y_2
import androidx.lifecycle.c0_2
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner
import java.nio.charset.Charset
import kotlin.reflect.KClass
import o5.d_2
import o5.q_2
import w5.F_2

// Shared callback implementation; [type] selects the branch each callback runs.
class Dispatcher(val type: Int) :g_2, d_2, n_2.a_2,m_2.a_2, m_2.b_2 {

    // The extra arguments are not kept; only the type code is stored.
    constructor(source: U2.b_2.a_2, i: Int) : this(19)

    /**
     * The Byte argument only tells this signature apart from the others. Its value is ignored.
     */
    constructor(source: U2.b_2.a_2, type: Int, b: Byte) : this(type)

    constructor(source: U2.b_2.a_2, o: Any?, type: Int) : this(type)

    constructor(source: U2.b_2.a_2, o: Any?, o1: Any?, type: Int) : this(type)

    /**
     * The string and both longs are dropped, and the type is fixed at 18.
     */
    constructor(source: U2.b_2.a_2, s: String?, l: Long, l1: Long) : this(18)

    constructor(source: U2.b_2.a_2, z: Boolean, i: Int) : this(17)

    constructor(source: U2.b_2.a_2, z: Boolean, type: Int, b: Byte) : this(type)

    override fun a(t: Any?, u: h_2?) {
        t as U2.b_2
    }

    override fun apply(t: Any?): Any {
        // Type 0 encodes the event's text as UTF-8 bytes. Every other type reads t as a Cursor.
        when (type) {
            0 -> {
                val event = t as F_2
                return x5.a_2.a.h(event).toByteArray(Charset.forName("UTF-8"))
            }
            else -> return (t as Cursor).count > 0
        }
    }

    override fun e(p0: q_2): Any {
        // Type 6 builds the installations component. Every other type builds the sessions
        // component.
        when(type){
            6->return FirebaseInstallationsRegistrar.a(p0)
            else ->return FirebaseSessionsRegistrar.a(p0)
        }
   }

    override fun invoke(p1: Any?) {
       val view=p1 as U2.b_2

        // Types not listed here, including 22 and anything below 12, fall through to M(). Calls
        // within a branch run in the listed order.
        when(type){
            12->view.D()
            13->{view.K()
            view.Q()}
            14->{view.d0()
                view.O()
                view.w()
            }
            15->{view.m()
            view.h()}
            16->view.C()
            17->view.e()
            18->{
                view.m0()
                view.V()
                view.U()
            }
            19->view.e0()
            20->{view.i()
                view.E()
            }
            21->view.v()
            23->view.p()
            24->view.i0()
            else->view.M()
        }
    }

    companion object{
        // Resolves the Java class of the model class and lets the factory create it.
        @JvmStatic
        fun <T : Y_2> createViewModel(factory: c0_2, modelClass: KClass<T>, extras: r0.a_2): Y_2 {
            return factory.a(modelClass.java, extras)
        }
        @JvmStatic
        inline fun appendTag(builder: StringBuilder, sString: String, secColor: Int, iString: String, tvBrideDetails: CustomSearchableSpinner) {
            builder.append(sString).append(secColor).append(iString)
            tvBrideDetails.tag = builder.toString()
        }
        @JvmStatic
        fun concatAll(sString: String, s1: String?, s2: String?, s3: String?): String {
            // A null part is appended as the text "null".
            return StringBuilder(sString).append(s1).append(s2).append(s3).toString()
        }
        // The Int argument is the builder's initial capacity, not part of the text.
        @JvmStatic
        fun concatSized(sString: String, capacity: Int, bString: String?, iString: String?): String {
            return StringBuilder(capacity).append(sString).append(bString).append(iString).toString()
        }
        @JvmStatic
        inline fun concatNumbers(sString: String,  bColor: Int, lColor: Int,  iString: String?): String {
            return StringBuilder(sString).append(bColor).append(iString).append(lColor).toString()
        }
        @JvmStatic
        inline fun styleText(tvProductDetail: TextView, layoutParams: LinearLayout.LayoutParams, text: String?, minDetailOpacity: Float) {
            tvProductDetail.layoutParams = layoutParams
            tvProductDetail.setTextColor(AppUtils.getConfigColor(text))
            tvProductDetail.alpha = minDetailOpacity
        }
        // A null text counts as "null", so it adds 4.
        @JvmStatic
        inline fun  addLength(base: Int, text: String?): Int{
            return text.toString().length + base
        }
        @JvmStatic
        inline fun registerPairs(
            factory: Q6.c_2,
            c: Class<*>,
            def: Class<*>,
            factoryClass: Class<*>,
            useCaseClass: Class<*>
        ) {
            factory.register(c).provides(def)
            factory.register(factoryClass).provides(useCaseClass)

        }

        @JvmStatic
        inline fun concat(sString_3: String, nString: String?): String {
            return StringBuilder(sString_3).append(nString).toString()
        }
        @JvmStatic
        inline fun appendHtml(builder: StringBuilder, sString: String, iString: String, tvTitle: TextView) {
            builder.append(sString).append(iString)
            tvTitle.text = Html.fromHtml(builder.toString())
        }
        @JvmStatic
        inline fun isTextEmpty(etEmail: EditText): Boolean {
            // Only a field with no characters counts as empty. Spaces alone make it non-empty.
            return etEmail.text.toString().isEmpty()
        }


    }
}
