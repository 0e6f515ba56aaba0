/*
 * Gathers unrelated helpers in one class. The companion object holds the static utilities:
 * coroutine start and intercept wrappers, sRGB colour blending, geometry and easing math, argument
 * checks, ASCII case conversion, and a OneSignal push handler. The push handler stores each new
 * notification's fields in the "jewelflow" SharedPreferences and through SessionPrefs, then starts
 * PushAlertActivity or SplashActivity depending on the payload mode and on whether the app is in
 * the foreground. An AppUtils instance serves two roles: as a Gson ObjectConstructor it builds an
 * empty container chosen by kind, and as a Tasks Continuation it logs a failed task.
 */
package app.push

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import app.catalogue.AppState
import app.predicates.OptionalValue
import logging.Logger2
import app.prefs.SessionPrefs
import com.google.android.gms.internal.firebase_auth_api.zzafv
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.gson.internal.ObjectConstructor
import com.evravan.jewelflowpro.App
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_account.RegistrationActivity
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavouriteList
import com.evravan.jewelflowpro.feature_crash_screen.CrashActivity
import com.evravan.jewelflowpro.feature_other.DeepLinkActivity
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import java.io.Closeable
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * The kind value set at construction picks what construct() builds, and then() ignores it. The
 * secondary constructor fixes kind at 11.
 */
open class AppUtils(@JvmField val kind: Int) : ObjectConstructor<Any>, Continuation<Any?, Any?> {

    companion object {
        @JvmField
        var thread: Thread? = null

        /**
         * Invokes [block] with [receiver], wrapping [completion] into a continuation
         * that matches its coroutine context.
         */
        @JvmStatic
        fun runUninterceptedCoroutine(
            block: Function2<Any?, Any?, Any?>,
            receiver: Any?,
            completion: kotlin.coroutines.Continuation<Any?>
        ): Any? {
            // The stdlib wraps completion in a continuation matching its context and invokes block.
            @Suppress("UNCHECKED_CAST")
            return (block as suspend Any?.() -> Any?).startCoroutineUninterceptedOrReturn(receiver, completion)
        }

        /**
         * The deferred has no parent job, so cancelling other jobs never cancels it; it completes
         * only when a caller completes it.
         */
        @JvmStatic
        fun newSignal(): kotlinx.coroutines.CompletableDeferred<Any?> {
            return kotlinx.coroutines.CompletableDeferred<Any?>(null)
        }

        /**
         * Applies the sRGB decoding curve to one channel in 0..1: the linear segment below
         * 0.04045, the 2.4 power curve above it. For example, 0.04 gives 0.04 / 12.92 ≈ 0.0031,
         * and 0.5 gives (0.555 / 1.055)^2.4 ≈ 0.214.
         */
        @JvmStatic
        fun srgbToLinear(c: Float): Float {
            return if (c <= 0.04045f) {
                c / 12.92f
            } else {
                ((c + 0.055f) / 1.055f).toDouble().pow(2.4f.toDouble()).toFloat()
            }
        }

        /**
         * Inverse of srgbToLinear. The threshold 0.0031308 times 12.92 equals 0.04045, so the two
         * segments meet where the decoding ones do; 0.214 maps back to about 0.5.
         */
        @JvmStatic
        fun linearToSrgb(c: Float): Float {
            return if (c <= 0.0031308f) {
                c * 12.92f
            } else {
                (1.055f * c.toDouble().pow((1.0f / 2.4f).toDouble()) - 0.055f).toFloat()
            }
        }

        /**
         * Each call returns a new OptionalValue holding null.
         */
        @JvmStatic
        fun createEmpty(): OptionalValue {
            return OptionalValue(null)
        }

        /**
         * Throws an [IllegalArgumentException] if [value] is false.
         */
        @JvmStatic
        fun checkArgument(value: Boolean) {
            if (!value) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Throws an [IllegalArgumentException] if [radix] lies outside 2..36.
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            // For example, radix 40 fails with the message "radix 40 was not in valid range
            // 2..36", since IntRange prints as 2..36.
            if (radix !in IntRange(2, 36)) {
                throw IllegalArgumentException("radix " + radix + " was not in valid range " + IntRange(2, 36))
            }
        }

        /**
         * Closes [closeable]; a failure while closing is added as suppressed to [cause] if there is one.
         */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            // A null closeable is a no-op. With no cause, an exception thrown by close()
            // propagates to the caller; with a cause, it is swallowed into cause and the caller
            // keeps throwing the original.
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }

        /**
         * Creates an unintercepted coroutine that runs [block] with [receiver].
         */
        @JvmStatic
        fun createCoroutine(
            block: Function2<Any?, Any?, Any?>,
            receiver: Any?,
            completion: kotlin.coroutines.Continuation<Any?>
        ): kotlin.coroutines.Continuation<Any?> {
            // A suspend lambda creates its coroutine itself; any other block is wrapped by the
            // stdlib, directly in an empty context and with the context otherwise.
            @Suppress("UNCHECKED_CAST")
            return (block as suspend Any?.() -> Any?).createCoroutineUnintercepted(receiver, completion) as kotlin.coroutines.Continuation<Any?>
        }

        /**
         * Returns the numeric value of the decimal digit [c].
         */
        @JvmStatic
        fun decimalDigitValue(c: Char): Int {
            // For example, '7' gives 7, while 'a' gives null here and so throws, because letters
            // are digits only in radix 11 and above.
            val digit = c.digitToIntOrNull(radix = 10)
            if (digit == null) {
                throw IllegalArgumentException("Char $c is not a decimal digit")
            }
            return digit
        }

        /**
         * The differences are widened to Double before squaring, and only the final root is
         * narrowed to Float; (0,0) to (3,4) gives 5.0.
         */
        @JvmStatic
        fun distance(x0: Float, y0: Float, x1: Float, y1: Float): Float {
            val x = (x0 - x1).toDouble()
            val y = (y0 - y1).toDouble()
            return sqrt(x * x + y * y).toFloat()
        }

        /**
         * Same Euclidean distance as distance(), taking integer coordinates and returning a Float.
         */
        @JvmStatic
        fun distanceInt(x0: Int, y0: Int, x1: Int, y1: Int): Float {
            val x = (x0 - x1).toDouble()
            val y = (y0 - y1).toDouble()
            return sqrt(x * x + y * y).toFloat()
        }

        /**
         *  Easing equation function for a cubic (t^3) easing in/out: acceleration
         *  until halfway, then deceleration. The starting value is 0.
         *
         * @param t       Current time.
         * @param c       Change in value.
         * @param d       Duration of animation.
         * @return        The correct value.
         */
        @JvmStatic
        fun easeInOutCubic(t: Float, c: Float, d: Float): Float {
            // t1 is time in half-durations, so values below 1 fall in the accelerating first half.
            // For example, with c = 1 and d = 1, t = 0.25 gives t1 = 0.5 and 0.5 * 0.125 = 0.0625.
            var t1 = t / (d / 2f)
            // In the second branch, also stores t1 - 2 back into t1 before the two later factors
            // are read, so all three factors are t1 - 2. For example, t = 0.75 gives t1 = 1.5,
            // then (-0.5)^3 + 2 = 1.875, and halved that is 0.9375; at t = d the result is exactly
            // c.
            return if (t1 < 1) c / 2f * t1 * t1 * t1 + 0 else c / 2f * ((t1 - 2).also { t1 = it } * t1 * t1 + 2) + 0
        }

        /**
         * Compares two characters, optionally ignoring case, by their uppercase and then their
         * lowercase forms.
         */
        @JvmStatic
        fun charsEqualIgnoreCase(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
            // Identical characters match whether or not ignoreCase is set.
            if (char1 == char2) return true
            if (!ignoreCase) return false

            val upperCase1 = char1.uppercaseChar()
            val upperCase2 = char2.uppercaseChar()
            // The second comparison lowercases the uppercase forms, which catches pairs whose
            // uppercase mappings differ but whose lowercase mappings agree.
            return upperCase1 == upperCase2 || upperCase1.lowercaseChar() == upperCase2.lowercaseChar()
        }

        /**
         * Blend `color1` and `color2` using the given ratio.
         *
         * @param ratio of which to blend. 0.0 will return `color1`, 0.5 will give an even blend,
         * 1.0 will return `color2`.
         */
        @JvmStatic
        fun blendColors(ratio: Float, color1: Int, color2: Int): Int {
            // Equal colours and ratios outside 0..1 return early, so the result is always one of
            // the inputs at or beyond the ends of the range.
            if (color1 == color2) {
                return color1
            }
            if (ratio <= 0) {
                // quick exit
                return color1
            } else if (ratio >= 1) {
                // quick exit
                return color2
            }
            // Alpha is interpolated as is, while the three colour channels are first decoded to
            // linear light, so the midpoint matches perceived brightness better than averaging raw
            // bytes would.
            var a1 = (color1 shr 24 and 0xff) / 255f
            var r1 = srgbToLinear((color1 shr 16 and 0xff) / 255f)
            var g1 = srgbToLinear((color1 shr 8 and 0xff) / 255f)
            var b1 = srgbToLinear((color1 and 0xff) / 255f)
            val a2 = (color2 shr 24 and 0xff) / 255f
            val r2 = srgbToLinear((color2 shr 16 and 0xff) / 255f)
            val g2 = srgbToLinear((color2 shr 8 and 0xff) / 255f)
            val b2 = srgbToLinear((color2 and 0xff) / 255f)
            // Each line is a plain lerp, v = v1 + (v2 - v1) * ratio, applied separately to alpha
            // and to each linear channel.
            a1 = (a2 - a1) * ratio + a1
            r1 = (r2 - r1) * ratio + r1
            g1 = (g2 - g1) * ratio + g1
            b1 = (b2 - b1) * ratio + b1
            // Channels are re-encoded to sRGB, rounded to 0..255 and packed back as ARGB. For
            // example, 0xFF000000 and 0xFFFFFFFF at ratio 0.5 give linear 0.5, which encodes to
            // about 0.735, so 188 and the result 0xFFBCBCBC instead of a raw average of 128.
            return (a1 * 255).roundToInt() shl 24 or
                    ((linearToSrgb(r1) * 255).roundToInt() shl 16) or
                    ((linearToSrgb(g1) * 255).roundToInt() shl 8) or
                    (linearToSrgb(b1) * 255).roundToInt()
        }

        /**
         * Casts [component] to the expected type, unwrapping component managers.
         */
        @JvmStatic
        fun <T> castComponent(
            expectedTaskBasedComponentManager: Class<T>,
            component: Any
        ): T {
            // A manager is unwrapped recursively until a GeneratedComponent is found. Class.cast
            // throws ClassCastException if that component is not of the expected type, and !!
            // throws if a manager returns null.
            return when (component) {
                is dagger.hilt.internal.GeneratedComponent -> expectedTaskBasedComponentManager.cast(component)
                is dagger.hilt.internal.GeneratedComponentManager<*> -> castComponent(expectedTaskBasedComponentManager, component.generatedComponent()!!)
                else -> throw IllegalStateException(
                    ("Given component holder " + component.javaClass) +
                            " does not implement " + dagger.hilt.internal.GeneratedComponent::class.java +
                            " or " + dagger.hilt.internal.GeneratedComponentManager::class.java
                )
            }
        }

        /**
         * Returns the stdlib marker that runUninterceptedCoroutine returns when the block
         * suspended rather than finished; callers compare against it by identity.
         */
        @JvmStatic
        fun coroutineSuspended(): Any {
            return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        }

        /**
         * Maps a primitive KClass to its boxed Java class. For example, Int::class, whose java
         * form is the primitive int, yields java.lang.Integer.
         */
        @JvmStatic
        public fun <T : Any> kotlin.reflect.KClass<T>.toWrapperClass(): Class<*> {
            val c: Class<*> = this.java
            // Non-primitive classes, including ones that are already boxed, are returned
            // unchanged.
            if (!c.isPrimitive) return c
            return when (c.name) {
                "boolean" -> Boolean::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.java
                else -> c // unsupported primitive type
            }
        }

        /**
         * Handles one OneSignal notification. It records the notification id to drop repeats,
         * branches on the mode field of additionalData to store that mode's fields, and may start
         * PushAlertActivity (foreground) or SplashActivity (background, or no App instance). The
         * context must be the App instance, because every foreground branch casts it to App to
         * read currentActivity.
         */
        @JvmStatic
        fun handlePushNotification(applicationContext: Context, result: com.onesignal.notifications.INotification, isAppInFg: Boolean) {
            val data = result.additionalData
            Logger2.v("ONESIGNAL_LOG_PUSH_DATA", result.toString())
            if (data != null) {
                Logger2.v("ONESIGNAL_LOG_PUSH_PAYLOAD", data.toString())
            }
            Logger2.v("ONESIGNAL_LOG_IS_APP_IN_FG", "" + isAppInFg)
            // All direct preference writes in this method use this same "jewelflow" file, which
            // PushAlertActivity and SplashActivity presumably read when they start.
            val sharedPrefs: SharedPreferences =
                applicationContext.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)
            val udid: String? = sharedPrefs.getString("push_udid", "")
            // A notification is processed only when its id differs, ignoring case, from the last
            // stored push_udid and is not already in the in-memory list. The stored value guards
            // against a repeat of the latest id after a restart, and the list guards against any
            // id already seen in this process.
            if (!udid.equals(result.notificationId, ignoreCase = true) &&
                !AppState.getInstance().imageUrls.contains(result.notificationId)
            ) {
                // The id is recorded before the payload is parsed, so a payload with an unknown
                // mode is still marked as handled and is never retried.
                AppState.getInstance().imageUrls.add(result.notificationId)
                val notificationRandomId: String? = result.notificationId
                val prefs: SharedPreferences =
                    applicationContext.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor? = prefs.edit()
                editor?.putString("push_udid", notificationRandomId)
                editor?.apply()
                // An empty or absent payload falls to the final else, which treats the push as a
                // plain INFO message built from the notification's own title, body and big
                // picture.
                if (data != null && data.length() > 0) {
                    val mode = data.optString("mode")
                    // optString returns an empty string for missing keys, so an absent mode
                    // matches no branch. In that case nothing but push_udid is saved, and the
                    // stored push mode is left as it was.
                    if (mode.equals("simple", ignoreCase = true)) {
                        SessionPrefs.setPushMode(applicationContext, "INFO")
                        val pushTitle = data.optString("title")
                        val pushMessage = data.optString("body")
                        val pushSubMessage = result.bigPicture
                        SessionPrefs.savePushImage(applicationContext, pushTitle, pushMessage, pushSubMessage)
                        // The alert is only started for a foreground app; for a background app the
                        // splash launch after the mode branches takes over.
                        if (isAppInFg) {
                            val activity: Activity? = (applicationContext as App).currentActivity
                            // The alert is skipped while the user is on splash, deep link, an
                            // existing alert, the checkout favourites list, login, registration or
                            // the crash screen. A null currentActivity passes every check, so the
                            // alert is started.
                            if (activity !is SplashActivity &&
                                activity !is DeepLinkActivity &&
                                activity !is PushAlertActivity &&
                                activity !is CheckoutFavouriteList &&
                                activity !is LoginActivity &&
                                activity !is RegistrationActivity &&
                                activity !is CrashActivity
                            ) {
                                // NEW_TASK is needed to start an activity from a non-Activity
                                // context, and together with CLEAR_TASK it replaces the app's
                                // current task with the alert.
                                val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                                pushAlert.flags =
                                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                applicationContext.startActivity(pushAlert)
                            }
                        }
                    } else if (mode.equals("vc", ignoreCase = true) && data.has("roomCode")) {
                        // The vc branch runs only when the payload also has a roomCode key. A vc
                        // push without one falls through all later branches and stores nothing but
                        // its id.
                        SessionPrefs.setPushMode(applicationContext, mode)
                        val pushTitle = data.optString("title")
                        val pushMessage = data.optString("body")
                        val roomCode = data.optString("roomCode")
                        SessionPrefs.savePushRoomCode(applicationContext, pushTitle, pushMessage, roomCode)
                        if (isAppInFg) {
                            val activity: Activity? = (applicationContext as App).currentActivity
                            if (activity !is SplashActivity &&
                                activity !is DeepLinkActivity &&
                                activity !is PushAlertActivity &&
                                activity !is CheckoutFavouriteList &&
                                activity !is LoginActivity &&
                                activity !is RegistrationActivity &&
                                activity !is CrashActivity
                            ) {
                                val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                                pushAlert.flags =
                                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                applicationContext.startActivity(pushAlert)
                            }
                        }
                    } else if (mode.equals("myc", ignoreCase = true)) {
                        // The myc branch stores the collection fields (id, name, product count,
                        // default sort and which_master) through SessionPrefs.savePushDetails, and
                        // the alert reads them from there.
                        SessionPrefs.setPushMode(applicationContext, mode)
                        val pushTitle = data.optString("title")
                        val pushMessage = data.optString("body")
                        val id = data.optString("id")
                        val pushSubMessage = data.optString("name")
                        val count = data.optString("product_count")
                        val defaultSort = data.optString("default_sort")
                        val titl1 = data.optString("which_master")
                        SessionPrefs.savePushDetails(
                            applicationContext,
                            pushTitle,
                            pushMessage,
                            id,
                            pushSubMessage,
                            count,
                            defaultSort,
                            titl1
                        )
                        if (isAppInFg) {
                            val activity: Activity? = (applicationContext as App).currentActivity
                            if (activity !is SplashActivity &&
                                activity !is DeepLinkActivity &&
                                activity !is PushAlertActivity &&
                                activity !is CheckoutFavouriteList &&
                                activity !is LoginActivity &&
                                activity !is RegistrationActivity &&
                                activity !is CrashActivity
                            ) {
                                val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                                pushAlert.flags =
                                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                applicationContext.startActivity(pushAlert)
                            }
                        }
                    } else if (mode.equals("NEWS_UPDATE", ignoreCase = true)) {
                        // NEWS_UPDATE writes title, text and news id straight into the shared file
                        // instead of through SessionPrefs.
                        SessionPrefs.setPushMode(applicationContext, mode)
                        val pushTitle = data.optString("title")
                        val pushMessage = data.optString("body")
                        val newId = data.optString("id")
                        val sp: SharedPreferences =
                            applicationContext.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)
                        val spe: SharedPreferences.Editor? = sp.edit()
                        spe?.putString("push_title", pushTitle)
                        spe?.putString("push_text", pushMessage)
                        spe?.putString("push_news_id", newId)
                        // commit() writes synchronously and returns only once the edit is stored,
                        // so the values are in place before the alert activity is started below.
                        spe?.commit()
                        if (isAppInFg) {
                            val activity: Activity? = (applicationContext as App).currentActivity
                            if (activity !is SplashActivity &&
                                activity !is DeepLinkActivity &&
                                activity !is PushAlertActivity &&
                                activity !is CheckoutFavouriteList &&
                                activity !is LoginActivity &&
                                activity !is RegistrationActivity &&
                                activity !is CrashActivity
                            ) {
                                val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                                // Only NEWS_UPDATE and KAM_STATUS pass isAppInFg to the alert as
                                // an extra; the other modes start it without extras.
                                pushAlert.putExtra("isAppInFg", isAppInFg)
                                pushAlert.flags =
                                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                applicationContext.startActivity(pushAlert)
                            }
                        }
                    } else if (mode.equals("KAM_STATUS", ignoreCase = true)) {
                        // KAM_STATUS follows the same pattern as NEWS_UPDATE, but stores the
                        // payload's id under push_kam_order_id.
                        SessionPrefs.setPushMode(applicationContext, mode)
                        val pushTitle = data.optString("title")
                        val pushMessage = data.optString("body")
                        val orderId = data.optString("id")
                        val sp: SharedPreferences =
                            applicationContext.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)
                        val spe: SharedPreferences.Editor? = sp.edit()
                        spe?.putString("push_title", pushTitle)
                        spe?.putString("push_text", pushMessage)
                        spe?.putString("push_kam_order_id", orderId)
                        spe?.commit()
                        if (isAppInFg) {
                            val activity: Activity? = (applicationContext as App).currentActivity
                            if (activity !is SplashActivity &&
                                activity !is DeepLinkActivity &&
                                activity !is PushAlertActivity &&
                                activity !is CheckoutFavouriteList &&
                                activity !is LoginActivity &&
                                activity !is RegistrationActivity &&
                                activity !is CrashActivity
                            ) {
                                val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                                pushAlert.putExtra("isAppInFg", isAppInFg)
                                pushAlert.flags =
                                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                applicationContext.startActivity(pushAlert)
                            }
                        }
                    } else if (mode.equals("FEATURED", ignoreCase = true) || mode.equals(
                            "FEATURED_LOGIN",
                            ignoreCase = true
                        )
                    ) {
                        // FEATURED and FEATURED_LOGIN share one branch; the stored mode keeps
                        // whichever of the two names arrived, and based_on is the one field added
                        // over the myc branch.
                        SessionPrefs.setPushMode(applicationContext, mode)
                        val pushTitle = data.optString("title")
                        val pushMessage = data.optString("body")
                        val id = data.optString("id")
                        val pushSubMessage = data.optString("name")
                        val count = data.optString("product_count")
                        val defaultSort = data.optString("default_sort")
                        val titl1 = data.optString("which_master")
                        val based_on = data.optString("based_on")
                        SessionPrefs.savePushData(
                            applicationContext,
                            pushTitle,
                            pushMessage,
                            id,
                            pushSubMessage,
                            count,
                            defaultSort,
                            titl1,
                            based_on
                        )
                        if (isAppInFg) {
                            val activity: Activity? = (applicationContext as App).currentActivity
                            if (activity !is SplashActivity &&
                                activity !is DeepLinkActivity &&
                                activity !is PushAlertActivity &&
                                activity !is CheckoutFavouriteList &&
                                activity !is LoginActivity &&
                                activity !is RegistrationActivity &&
                                activity !is CrashActivity
                            ) {
                                val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                                pushAlert.flags =
                                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                applicationContext.startActivity(pushAlert)
                            }
                        }
                    } else if (mode.equals("NEW_ORDER", ignoreCase = true)) {
                        // NEW_ORDER saves its fields before setting the push mode, the reverse of
                        // most other branches; both writes finish before any alert starts.
                        val pushTitle = data.optString("title")
                        val pushMessage = data.optString("body")
                        val order_id = data.optString("order_id")
                        val voucher_no = data.optString("voucher_no")
                        val voucher_type = data.optString("voucher_type")
                        val order_random = data.optString("random_string")
                        val order_url = data.optString("order_url")
                        val is_default_status = data.optString("is_default_status")
                        SessionPrefs.setPushMode(applicationContext, mode)
                        val sp: SharedPreferences =
                            applicationContext.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)
                        val spe: SharedPreferences.Editor? = sp.edit()
                        spe?.putString("push_title", pushTitle)
                        spe?.putString("push_text", pushMessage)
                        spe?.putString("order_id", order_id)
                        spe?.putString("voucher_no", voucher_no)
                        spe?.putString("voucher_type", voucher_type)
                        spe?.putString("order_random", order_random)
                        spe?.putString("order_url", order_url)
                        // order_cancel is always reset to "No" for a new order, whatever an
                        // earlier push stored.
                        spe?.putString("order_cancel", "No")
                        spe?.putString("is_default_status", is_default_status)
                        spe?.commit()
                        if (isAppInFg) {
                            val activity: Activity? = (applicationContext as App).currentActivity
                            // Order and retailer alerts are blocked only on login, registration
                            // and the checkout favourites list, so they can interrupt splash, deep
                            // link, crash or an open alert, unlike the other modes.
                            if (activity !is LoginActivity &&
                                activity !is RegistrationActivity &&
                                activity !is CheckoutFavouriteList
                            ) {
                                val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                                pushAlert.flags =
                                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                applicationContext.startActivity(pushAlert)
                            }
                        }
                    } else if (mode.equals("ADD_RETAILER", ignoreCase = true)) {
                        // ADD_RETAILER stores only title, text and retailer_id, then uses the same
                        // narrower activity check as NEW_ORDER.
                        val pushTitle = data.optString("title")
                        val pushMessage = data.optString("body")
                        val retailer_id = data.optString("retailer_id")
                        SessionPrefs.setPushMode(applicationContext, mode)
                        val sp: SharedPreferences =
                            applicationContext.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)
                        val spe: SharedPreferences.Editor? = sp.edit()
                        spe?.putString("push_title", pushTitle)
                        spe?.putString("push_text", pushMessage)
                        spe?.putString("retailer_id", retailer_id)
                        spe?.commit()
                        if (isAppInFg) {
                            val activity: Activity? = (applicationContext as App).currentActivity
                            if (activity !is LoginActivity &&
                                activity !is RegistrationActivity &&
                                activity !is CheckoutFavouriteList
                            ) {
                                val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                                pushAlert.flags =
                                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                applicationContext.startActivity(pushAlert)
                            }
                        }
                    }
                } else {
                    // With no usable payload the push is stored as INFO, with the big picture as
                    // the sub message, just as in the simple mode.
                    SessionPrefs.setPushMode(applicationContext, "INFO")
                    val pushTitle = result.title
                    val pushMessage = result.body
                    val pushSubMessage = result.bigPicture
                    SessionPrefs.savePushImage(applicationContext, pushTitle, pushMessage, pushSubMessage)
                    if (isAppInFg) {
                        val activity: Activity? = (applicationContext as App).currentActivity
                        if (activity !is SplashActivity &&
                            activity !is DeepLinkActivity &&
                            activity !is PushAlertActivity &&
                            activity !is CheckoutFavouriteList &&
                            activity !is LoginActivity &&
                            activity !is RegistrationActivity &&
                            activity !is CrashActivity
                        ) {
                            val pushAlert = Intent(applicationContext, PushAlertActivity::class.java)
                            pushAlert.flags =
                                (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            applicationContext.startActivity(pushAlert)
                        }
                    }
                }
                // After any new notification, a background app, or a foreground state with
                // App.instanceCount at 0, relaunches from SplashActivity. NO_ANIMATION hides the
                // transition, and CLEAR_TASK drops whatever task existed.
                if (!isAppInFg || App.instanceCount == 0) {
                    val splashActivity = Intent(applicationContext, SplashActivity::class.java)
                    splashActivity.flags =
                        (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    applicationContext.startActivity(splashActivity)
                }
            } else {
                // A repeated notification stores nothing but still opens the splash screen when
                // App.instanceCount is 0, whether or not the app is in the foreground.
                if (App.instanceCount == 0) {
                    val splashActivity = Intent(applicationContext, SplashActivity::class.java)
                    splashActivity.flags =
                        (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    applicationContext.startActivity(splashActivity)
                }
            }
        }

        /**
         * Returns the intercepted form of [continuation] when it provides one.
         */
        @JvmStatic
        fun intercept(continuation: kotlin.coroutines.Continuation<Any?>): kotlin.coroutines.Continuation<Any?> {
            // The stdlib returns a continuation that provides no intercepted form as is.
            return continuation.intercepted()
        }

        /**
         * Returns true if [c] is a whitespace or a space character.
         */
        @JvmStatic
        fun isSpaceOrWhitespace(c: Char): Boolean {
            // Combines the two JDK tests, so characters such as the no-break space (a space
            // character but not whitespace to isWhitespace) count too.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        /**
         * Mutates the caller's list: a placeholder animator is inserted at index 0 before the list
         * is handed to playTogether, so the list grows by one on each call.
         */
        @JvmStatic
        fun playAnimatorsTogether(animatorSet: AnimatorSet, animators: ArrayList<Animator>) {
            // The longest child's end time is its start delay plus its duration. For example,
            // children with delay 100 and duration 300, and delay 0 and duration 250, give 400.
            var maxDuration: Long = 0
            for (i in animators.indices.reversed()) {
                val animator: Animator = animators[i]
                val duration: Long = animator.startDelay + animator.duration
                maxDuration = Math.max(maxDuration, duration)
            }

            // Empty animator spanning the longest child, so the set lasts that long.
            val animatorStart: ValueAnimator = ValueAnimator.ofInt(0, 0)
            // With an empty list the placeholder gets duration 0 and is the only animator played.
            animatorStart.setDuration(maxDuration)
            animators.add(0, animatorStart)
            animatorSet.playTogether(animators)
        }

        /**
         * Округление половины от нуля.
         */
        @JvmStatic
        fun roundHalfAway(value: Float): Int {
            // Adds ±0.5 toward the sign, then truncates toward zero. For example, 2.5 becomes 3.0
            // and gives 3, -2.5 gives -3, and 2.4 becomes 2.9 and gives 2; toInt saturates at the
            // Int limits and turns NaN into 0.
            return (value + if (value < 0) -0.5f else 0.5f).toInt()
        }

        /**
         * Adds the elements in order with Int arithmetic, so a sum past Int.MAX_VALUE wraps
         * around; an empty array gives 0.
         */
        @JvmStatic
        fun sumInts(ints: IntArray): Int {
            var total = 0
            for (i in ints) {
                total += i
            }
            return total
        }

        /**
         * Converts ASCII capital letters to lower case; other characters are kept.
         */
        @JvmStatic
        fun toLowerAscii(text: String): String {
            // The first pass looks only for a capital letter. A string without one is returned as
            // the same instance, with no copy made.
            val len = text.length
            var i = 0
            while (i < len) {
                val c = text[i]
                if (c in 'A'..'Z') { // Проверяем, нужно ли вообще создавать массив
                    // The copy is taken once, at the first capital, and conversion resumes from
                    // that index, so the characters before it are not scanned again.
                    val charArray = text.toCharArray()
                    while (i < len) {
                        val curr = charArray[i]
                        if (curr in 'A'..'Z') {
                            // Быстрый бинарный перенос в нижний регистр
                            charArray[i] = (curr.code xor 32).toChar()
                        }
                        i++
                    }
                    // XOR with 32 flips the 0x20 bit, which maps 'A' (65) to 'a' (97). Only A..Z
                    // are touched, so "abC" becomes "abc" and non-ASCII capitals stay as they are.
                    return charArray.concatToString()
                }
                i++
            }
            return text
        }

        /**
         * Converts ASCII small letters to upper case; other characters are kept.
         */
        @JvmStatic
        fun toUpperAscii(text: String): String {
            // Mirror of toLowerAscii for a..z. A string without a small letter is returned
            // unchanged, and XOR with 32 maps 'a' (97) to 'A' (65).
            val len = text.length
            var i = 0
            while (i < len) {
                val c = text[i]
                if (c in 'a'..'z') {
                    val charArray = text.toCharArray()
                    while (i < len) {
                        var curr = charArray[i]
                        if (curr in 'a'..'z') {
                            charArray[i] = (curr.code xor 32).toChar()
                        }
                        i++
                    }
                    return charArray.concatToString()
                }
                i++
            }
            return text
        }
    }

    /**
     * Reads the zzafv values in a fixed order: zzc() or zzb() depending on zzg(), then zzb()
     * again. Only when zzh() is true does it map zzd() to a code and check the fields that code
     * needs.
     */
    constructor(info: zzafv) : this(11) {
        // The code stays 5 when zzh() is false.
        var operation = 5
        if (info.zzg()) {
            info.zzc()
        } else {
            info.zzb()
        }
        info.zzb()
        if (info.zzh()) {
            val operationName: String = info.zzd()
            // Any name not listed maps to 3. For example, "EMAIL_SIGNIN" gives 4 and
            // "PASSWORD_RESET" gives 0.
            operation = when (operationName) {
                "REVERT_SECOND_FACTOR_ADDITION" -> 6
                "PASSWORD_RESET" -> 0
                "VERIFY_EMAIL" -> 1
                "VERIFY_AND_CHANGE_EMAIL" -> 5
                "EMAIL_SIGNIN" -> 4
                "RECOVER_EMAIL" -> 2
                else -> 3
            }
            // Codes 4 and 3 skip the checks. For the rest, the first true flag among zzf(), zzg()
            // and zze() picks which values must be non-empty or non-null, and a failing check
            // throws from the Preconditions call, which aborts construction.
            if (operation != 4 && operation != 3) {
                if (info.zzf()) {
                    val email = info.zzb()
                    val multiFactorInfo = info.zza()
                    com.google.android.gms.common.internal.Preconditions.checkNotEmpty(email)
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(multiFactorInfo)
                } else if (info.zzg()) {
                    val newEmail = info.zzc()
                    val email = info.zzb()
                    com.google.android.gms.common.internal.Preconditions.checkNotEmpty(newEmail)
                    com.google.android.gms.common.internal.Preconditions.checkNotEmpty(email)
                } else if (info.zze()) {
                    com.google.android.gms.common.internal.Preconditions.checkNotEmpty(info.zzb())
                }
            }
        }
    }

    /**
     * Logs the task's exception when it failed and returns null either way, so a failed task is
     * reported but never rethrown to the next step of the chain.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.exception)
        }
        return null
    }

    /**
     * Each call returns a new empty container: kind 3 gives an ArrayList, and every other kind,
     * including the 11 set by the secondary constructor, gives an insertion-ordered LinkedHashMap.
     */
    override fun construct(): Any {
        return when (kind) {
            3 -> ArrayList<Any?>()
            else -> LinkedHashMap<Any?, Any?>()
        }
    }

}
