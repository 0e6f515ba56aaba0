/*
 * Runs the account login against the server and turns its JSON reply into app-wide session state.
 * login posts device and credential fields to the Login endpoint through ApiClient. On success it
 * copies many response keys into the AppState singleton, saves a subset to the shared preferences
 * file and prepares OrderFormatter. Only after that does it report a result code to the
 * LoginCallback. checkUserStatus reads a status letter, shows a blocking dialog for inactive users
 * and for expired users the first time, and returns whether login may go on. getLocalIpAddress is
 * a standalone helper that returns a local IPv4 address string.
 */
package app.catalogue

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.core.content.edit
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.HistoryEntry
import app.dialogs2.JfAlertDialog
import app.dialogs2.ToastHelper
import app.util3.AppUtils
import app.lifecycle.CompanyConfig
import app.prefs.SessionPrefs
import api.ApiEndpoints
import callbacks.LoginCallback
import db.ApiClient
import java.net.NetworkInterface
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

class LoginHelper {
  companion object {

    @JvmField
    var instance: LoginHelper? = null

    // Returns the first non-loopback IPv4 address, or an empty string
    @JvmStatic
    fun getLocalIpAddress(): String {
        try {
            // Collections.list copies each Enumeration into a list so it can be looped. Interfaces
            // and their addresses are visited in the order the platform reports them, and the
            // first match wins.
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress
                        if (sAddr != null && sAddr.indexOf(':') < 0) return sAddr
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while listing interfaces, such as a SocketException, is only logged. The
            // search stops and the empty-string fallback below is returned.
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Decides from a one-letter status whether login may continue. "Y" means inactive and always
     * blocks. "E" means expired and blocks only the first time. Any other value, including an
     * empty string, returns true. Matching ignores case, so "y" and "e" behave the same.
     */
    @JvmStatic
    fun checkUserStatus(
        ctx: Context,
        status: String,
        statusMessage: String
    ): Boolean {

        var loginSuccess: Boolean


        // This is the same preferences file that login writes to. Here it only holds the
        // user_expire flag that makes the expiry dialog one-shot.
        val loginPrefs = ctx.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)

        // True only when the server sent a non-empty message. Both dialogs hand this flag to
        // setMessage along with the text.
        val content = statusMessage.isNotEmpty()

        // Inactive users are blocked on every call, because nothing is remembered for this branch.
        if (status.equals("Y", ignoreCase = true)) {

            val dialog = JfAlertDialog.create(ctx)

            dialog.setTitle("User Inactive", true)
            dialog.setMessage(statusMessage, content)
            dialog.setPositiveText("DISMISS")
            dialog.cancelable = false
            dialog.iconType = 2
            // The return value does not depend on how the user answers the dialog. Any follow-up
            // after dismissal is left to this listener.
            dialog.dismissListener = DatabaseConfigFactory(ctx)
            dialog.show()

            loginSuccess = false

        } else if (status.equals("E", ignoreCase = true) &&
            !loginPrefs.getBoolean("user_expire", false)) {

            // The expired dialog is shown only once
            loginPrefs.edit {
                // The flag is written before the dialog is shown, and nothing here clears it.
                // Every later "E" status therefore falls through to the true branch. The KTX edit
                // block applies asynchronously, but the new value is visible to the next read at
                // once.
                putBoolean("user_expire", true)
            }

            val dialog = JfAlertDialog.create(ctx)

            dialog.setTitle("User Expired", true)
            dialog.setMessage(statusMessage, content)
            dialog.setPositiveText("DISMISS")
            dialog.cancelable = false
            dialog.iconType = 2
            dialog.dismissListener = MultiCallback2(ctx)
            dialog.show()

            loginSuccess = false

        } else {
            // Active user, or the expired dialog was already shown
            loginSuccess = true
        }

        return loginSuccess
    }

    /**
     * The outcome is delivered only through loginCallback.onResult, never as a return value. The
     * code is one of SUCCESS, ACTION_EXPIRED, NOT_REGISTERED, API_ERROR, API_CRASH or
     * VOLLEY_ERROR, and the second argument is a message, which is empty on success.
     */
    @JvmStatic
    fun login(
        activity: Activity,
        mobile: String,
        pass: String,
        lat: String,
        lon: String,
        token: String,
        model: String,
        ipaddress: String,
        androidId: String,
        loginCallback: LoginCallback
    ) {
        val apiEndpoints = ApiEndpoints(activity)
        val loginPrefs = activity.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)

        // The endpoint is baseUrl, then apiPath, then the literal Login, joined with no separator.
        // apiPath must therefore end with any slash it needs; for example "v1/" gives
        // "...v1/Login".
        val url = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Login"
        val params = HashMap<String, String>()
        params["mobile_no"] = mobile
        params["login_from"] = "android_mobile"
        params["lat"] = lat
        params["long"] = lon
        params["device_token"] = token
        params["device_model"] = model
        params["device_ip"] = ipaddress
        // The company code is read from CompanyConfig when the request is built, not taken from
        // the arguments.
        params["company_code"] = CompanyConfig.getCompanyCode()
        params["device_id"] = androidId
        params["version_no"] = "2024.5"
        params["build_no"] = "106"

        // During a refresh the credential goes out as otp and no password key is sent. A non-empty
        // otp stored in preferences (a successful login stores one) takes precedence over pass.
        // For example, stored "4821" with pass "x" sends otp=4821, and stored "" sends otp=x.
        if (AppState.getInstance().isRefreshing) {
            val otpPref = loginPrefs.getString("otp", "")
            if (otpPref!!.isEmpty()) {
                params["otp"] = pass
            } else {
                params["otp"] = loginPrefs.getString("otp","")!!
            }
        } else {
            // Normal logins send the argument as password and never add an otp key.
            params["password"] = pass
        }

        // The anonymous ApiCallback below is the only consumer of the reply; its onStart does
        // nothing.
        ApiClient.sendRequest(activity, url, params, 200000, 1,
            false, "Common", "Login", object : ApiClient.ApiCallback {
                override fun onStart() {

                }

                // The lint check is suppressed because this callback saves the login fields with
                // commit(). That synchronous write finishes before the callback reports SUCCESS.
                @SuppressLint("ApplySharedPref")
                override fun onSuccess(response: String) {
                    val context: Context = activity

                    try {
                        // A malformed reply, or a required key read without a has() guard, throws
                        // JSONException. The catch at the end turns that into API_CRASH.
                        val responseObj = JSONObject(response)

                        // The presence of full_name alone marks a successful login; its value is
                        // not checked.
                        if (responseObj.has("full_name")) {

                            val name = responseObj.getString("full_name")
                            // user_id is required once full_name exists. If it is missing, the
                            // read throws and the login ends in API_CRASH before any state is
                            // written.
                            val userId = responseObj.getString("user_id")

                            // From here on, most keys follow one pattern. If the key is present,
                            // its string is copied into an AppState field. If it is absent, that
                            // field keeps whatever it held before, including values from an
                            // earlier login.
                            if (responseObj.has("show_vc_finalise_fields")) {
                                AppState.getInstance().displayName =
                                    responseObj.getString("show_vc_finalise_fields")
                            }

                            if (responseObj.has("vc_finalise_fields_required")) {
                                AppState.getInstance().avatarUrl =
                                    responseObj.getString("vc_finalise_fields_required")
                            }

                            if (responseObj.has("vc_finalise_fields_create_session_required")) {
                                AppState.getInstance().bio =
                                    responseObj.getString("vc_finalise_fields_create_session_required")
                            }

                            if (responseObj.has("price_multiplier")) {
                                // The list is cleared only when the key is present, so a reply
                                // without price_multiplier keeps the previous entries. Each
                                // element must carry price_to, price_from and multiply_value. If
                                // one is missing, the read throws midway and the entries parsed so
                                // far stay in the list.
                                AppState.getInstance().historyEntries.clear()
                                val array = responseObj.getJSONArray("price_multiplier")
                                for (i in 0 until array.length()) {
                                    val obj = array.getJSONObject(i)
                                    val entry = HistoryEntry()
                                    entry.priceTo = obj.getString("price_to")
                                    entry.priceFrom = obj.getString("price_from")
                                    entry.multiplyValue = obj.getString("multiply_value")
                                    AppState.getInstance().historyEntries.add(entry)
                                }
                            }
                            if (responseObj.has("user_blocked")) {
                                // Only "yes", in any case, counts as true; "1" or "true" gives
                                // false.
                                AppState.getInstance().isOptedIn =
                                    responseObj.getString("user_blocked").equals("yes", true)
                            }

                            // The password is kept raw here. It is base64-decoded only when it is
                            // written to the pass preference below.
                            val encryptedPassword = if (responseObj.has("password"))
                                responseObj.getString("password") else ""

                            // user_type wins when both keys exist. With neither key the role is
                            // empty, and that empty value is also used in the
                            // user_role_id_for_karigar comparison later.
                            val role = when {

                                responseObj.has("user_type") ->
                                    responseObj.getString("user_type")

                                responseObj.has("user_role") ->
                                    responseObj.getString("user_role")

                                else -> ""
                            }

                            if (responseObj.has("screenshot")) {
                                AppState.getInstance().hasCoupon =
                                    responseObj.getString("screenshot")
                            }

                            if (responseObj.has("user_role_name")) {
                                AppState.getInstance().exchangeReason =
                                    responseObj.getString("user_role_name")
                            }

                            if (responseObj.has("referral_code")) {
                                AppState.getInstance().bannerUrl =
                                    responseObj.getString("referral_code")
                            }

                            // vc_presentor lands in loyaltyTier, which is also what gets saved as
                            // the is_vc_presentor preference. Without the key, the saved value is
                            // the previous loyaltyTier.
                            if (responseObj.has("vc_presentor")) {
                                AppState.getInstance().loyaltyTier =
                                    responseObj.getString("vc_presentor")
                            }

                            if (responseObj.has("minimum_order_wt")) {
                                // Read but not stored
                                AppState.getInstance()
                                responseObj.getString("minimum_order_wt")
                            }

                            if (responseObj.has("minimum_cart_quantity")) {
                                AppState.getInstance().deviceToken =
                                    responseObj.getString("minimum_cart_quantity")
                            }

                            if (responseObj.has("show_past_order")) {
                                AppState.getInstance().pointsBalance =
                                    responseObj.getString("show_past_order")
                            }

                            if (responseObj.has("show_wastage")) {
                                AppState.getInstance().rewardPoints =
                                    responseObj.getString("show_wastage")
                            }

                            if (responseObj.has("show_material")) {
                                AppState.getInstance().loginType =
                                    responseObj.getString("show_material")
                            }

                            if (responseObj.has("show_total_amt")) {
                                AppState.getInstance().quantity =
                                    responseObj.getString("show_total_amt")
                            }

                            if (responseObj.has("vendor_id")) {

                                // Empty vendor ids are skipped. A non-empty one is appended on
                                // every login, and nothing in this method clears or deduplicates
                                // recentSearches.
                                val vendorId = responseObj.getString("vendor_id")
                                if (vendorId.isNotEmpty()) {
                                    AppState.getInstance().recentSearches.add(
                                        responseObj.getString("vendor_id")
                                    )
                                }
                            }

                            if (responseObj.has("is_cat_allocated")) {
                                AppState.getInstance().minQuantity =
                                    responseObj.getString("is_cat_allocated")
                            }

                            if (responseObj.has("company_name")) {
                                AppState.getInstance().shippingMethod =
                                    responseObj.getString("company_name")
                            }

                            if (responseObj.has("is_verified")) {
                                // Read but not stored
                                AppState.getInstance()
                                responseObj.getString("is_verified")
                            }

                            if (responseObj.has("show_view_style_option_matrix")) {
                                // Flags like this are true only for the exact string "1";
                                // ignoreCase makes no difference for a digit. "0", "true" or "yes"
                                // all give false.
                                AppState.getInstance().showViewStyle =
                                    responseObj.getString("show_view_style_option_matrix")
                                        .equals("1", true)
                            }

                            if (responseObj.has("allow_mycatalogue")) {
                                AppState.getInstance().isTracking =
                                    responseObj.getString("allow_mycatalogue")
                                        .equals("1", true)
                            }

                            if (responseObj.has("show_email_option_on_app")) {
                                AppState.getInstance().isCheckoutReady =
                                    responseObj.getString("show_email_option_on_app")
                                        .equals("1", true)
                            }

                            if (responseObj.has("show_sms_option_on_app")) {
                                AppState.getInstance().isWishlistSynced =
                                    responseObj.getString("show_sms_option_on_app")
                                        .equals("1", true)
                            }

                            if (responseObj.has("show_push_option_on_app")) {
                                AppState.getInstance().isCartMerged =
                                    responseObj.getString("show_push_option_on_app")
                                        .equals("1", true)
                            }

                            if (responseObj.has("show_shareurl_option_on_app")) {
                                AppState.getInstance().isPushEnabled =
                                    responseObj.getString("show_shareurl_option_on_app")
                                        .equals("1", true)
                            }

                            if (responseObj.has("show_shareimages_option_on_app")) {
                                AppState.getInstance().isSmsEnabled =
                                    responseObj.getString("show_shareimages_option_on_app")
                                        .equals("1", true)
                            }

                            if (responseObj.has("show_sharepdf_option_on_app")) {
                                AppState.getInstance().isEmailEnabled =
                                    responseObj.getString("show_sharepdf_option_on_app")
                                        .equals("1", true)
                            }

                            if (responseObj.has("is_pos_sunmi")) {
                                AppState.getInstance().isEmailVerified =
                                    responseObj.getString("is_pos_sunmi")
                                        .equals("1", true)
                            }

                            if (responseObj.has("show_estimate_slip")) {
                                AppState.getInstance().isPhoneVerified =
                                    responseObj.getString("show_estimate_slip")
                                        .equals("1", true)
                            }

                            if (responseObj.has("selected_design_status_master")) {
                                // These two values go into settingsMap under the same key as in
                                // the reply, not into a dedicated field.
                                AppState.getInstance().settingsMap.put(
                                    "selected_design_status_master", responseObj.getString("selected_design_status_master")
                                )
                            }

                            if (responseObj.has("selected_inventory_status_master")) {
                                AppState.getInstance().settingsMap.put(
                                    "selected_inventory_status_master", responseObj.getString("selected_inventory_status_master")
                                )
                            }

                            if (responseObj.has("user_slab_id")) {
                                AppState.getInstance().videoUrl =
                                    responseObj.getString("user_slab_id")
                            }

                            if (responseObj.has("user_invite_retailer")) {
                                // Read but not stored
                                AppState.getInstance()
                                responseObj.getString("user_invite_retailer")
                            }

                            if (responseObj.has("dia_mark_up_per")) {
                                AppState.getInstance().shareLink =
                                    responseObj.getString("dia_mark_up_per")
                            }

                            if (responseObj.has("labour_mark_up_per")) {
                                AppState.getInstance().reviewText =
                                    responseObj.getString("labour_mark_up_per")
                            }

                            if (responseObj.has("mrp_mark_up_per")) {
                                AppState.getInstance().ratingText =
                                    responseObj.getString("mrp_mark_up_per")
                            }

                            if (responseObj.has("display_type")) {
                                AppState.getInstance().imageName =
                                    responseObj.getString("display_type")
                            }

                            if (responseObj.has("show_other_charges_details")) {
                                AppState.getInstance().stockCount =
                                    responseObj.getString("show_other_charges_details")
                            }

                            if (responseObj.has("show_distributor_banner")) {
                                // Read but not stored
                                AppState.getInstance()
                                responseObj.getString("show_distributor_banner")
                            }

                            if (responseObj.has("distributor_name")) {
                                AppState.getInstance().thumbnailUrl =
                                    responseObj.getString("distributor_name")
                            }

                            if (responseObj.has("direct_retailer")) {
                                AppState.getInstance().hasWarranty =
                                    responseObj.getString("direct_retailer")
                            }

                            if (responseObj.has("show_lead")) {
                                AppState.getInstance().isVerified =
                                    responseObj.getString("show_lead")
                                        .equals("1", true)
                            }

                            if (responseObj.has("show_watermark")) {
                                AppState.getInstance().sizeLabel =
                                    responseObj.getString("show_watermark")
                            }

                            if (responseObj.has("watermark_style")) {
                                AppState.getInstance().colorLabel =
                                    responseObj.getString("watermark_style")
                            }

                            if (responseObj.has("user_expired")) {
                                // Read but not stored
                                AppState.getInstance()
                                responseObj.getString("user_expired")
                            }
                            // Unlike the keys above, this one has no has() guard. A reply without
                            // cart_operation_based_on_session throws and reports API_CRASH, even
                            // though AppState has already been partly updated.
                            AppState.getInstance().settingsMap.put("cart_operation_based_on_session", responseObj.getString("cart_operation_based_on_session"))

                            // This runs after all the AppState fields above are set. It comes
                            // before the defaults, the role override and the preference writes
                            // below.
                            AppDataManager.applyLoginResponse(responseObj)

                            // A missing first_login defaults to "0". The value is saved only under
                            // the has_user_preferences condition further down.
                            val firstLogin = if (responseObj.has("first_login"))
                                responseObj.getString("first_login") else "0"

                            // Unlike the optional fields above, these always overwrite AppState.
                            // When a key is missing they fall back to a fixed default ("0", "+91",
                            // "Mumbai", "Yes" or "No"), so nothing from a previous login survives
                            // in them.
                            AppState.getInstance().lastPage =
                                if (responseObj.has("store_locator_edit_store"))
                                    responseObj.getString("store_locator_edit_store") else "0"

                            AppState.getInstance().lastScreen =
                                if (responseObj.has("store_locator_store_id"))
                                    responseObj.getString("store_locator_store_id") else "0"

                            // The same user id is stored in two AppState fields.
                            AppState.getInstance().orderNote = userId
                            AppState.getInstance().userId = userId
                            // email_id, offline_status and mobile_no are read unguarded. If any of
                            // them is missing, the read throws and the login ends in API_CRASH.
                            AppState.getInstance().refundReason =
                                responseObj.getString("email_id")
                            AppState.getInstance().cancelReason =
                                if (responseObj.has("country_code"))
                                    responseObj.getString("country_code") else "+91"

                            AppState.getInstance().transactionId =
                                if (responseObj.has("city"))
                                    responseObj.getString("city") else "Mumbai"

                            AppState.getInstance().showPriceFlag =
                                if (responseObj.has("show_design"))
                                    responseObj.getString("show_design") else "Yes"

                            AppState.getInstance().showStockFlag =
                                if (responseObj.has("show_inventory"))
                                    responseObj.getString("show_inventory") else "Yes"

                            AppState.getInstance().allowReturnFlag =
                                responseObj.getString("offline_status")

                            AppState.getInstance().allowExchangeFlag =
                                if (responseObj.has("show_live_rate"))
                                    responseObj.getString("show_live_rate") else "No"

                            // Set to "1" on every successful login, whatever the reply contains.
                            AppState.getInstance().cartCount = "1"
                            AppState.getInstance().returnReason =
                                responseObj.getString("mobile_no")

                            // The same key as encryptedPassword is decoded again here. An absent
                            // key gives an empty string without calling the decoder.
                            val password =
                                if (responseObj.has("password"))
                                    AppUtils.decodeBase64Utf8(responseObj.getString("password")) else ""

                            AppState.getInstance().invoiceNumber = password
                            AppState.getInstance().sortOrder = name
                            AppState.getInstance().giftMessage = role

                            // The role is compared by String equality with the settingsMap entry.
                            // Because this runs after the assignments above, the overrides replace
                            // the server values. Because it runs before the preference writes,
                            // offline_pos_status is saved as "No" for this role.
                            if (AppState.getInstance().giftMessage ==
                                AppState.getInstance().settingsMap.get("user_role_id_for_karigar")) {
                                AppState.getInstance().pointsBalance = "0"
                                AppState.getInstance().allowReturnFlag = "No"
                                AppState.getInstance().lastPage = "0"
                            }

                            // location_id defaults to "0" and is then copied from AppState into
                            // the location_id preference.
                            AppState.getInstance().locationId =
                                if (responseObj.has("location_id"))
                                    responseObj.getString("location_id") else "0"

                            // Called only once AppState holds the new user's fields.
                            AppUtils.syncFreshchatUser(context.applicationContext)

                            // Every write is batched in this one editor and becomes visible to
                            // readers only at commit().
                            val editPrefs = loginPrefs.edit()

                            if (editPrefs != null) {

                                editPrefs.putString("user_id", userId)
                                // The name key stores the mobile number passed to login, not the
                                // full_name from the reply.
                                editPrefs.putString("name", mobile)
                                // The saved pass is the decoded server password, not the pass
                                // argument.
                                editPrefs.putString("pass",
                                    AppUtils.decodeBase64Utf8(encryptedPassword))
                                // otp is taken from AppState.paymentMethod, which this method
                                // never sets, so whatever it already held is saved. This is the
                                // value a later refresh login prefers over its pass argument.
                                editPrefs.putString("otp", AppState.getInstance().paymentMethod)
                                editPrefs.putString("0", "1")
                                editPrefs.putString("usertype", role)
                                editPrefs.putString("is_vc_presentor",
                                    AppState.getInstance().loyaltyTier)

                                editPrefs.putString("location_id",
                                    AppState.getInstance().locationId)

                                // Missing keys here get defaults: client_type "1",
                                // kam_basedon_user "No", and empty strings for the rest. Each of
                                // these preferences is rewritten on every successful login.
                                editPrefs.putString("client_type",
                                    if (responseObj.has("client_type")) responseObj.getString("client_type") else "1")

                                editPrefs.putString("client_id",
                                    if (responseObj.has("client_id")) responseObj.getString("client_id") else "")

                                editPrefs.putString("app_block",
                                    if (responseObj.has("show_app_block_status")) responseObj.getString("show_app_block_status") else "")

                                editPrefs.putString("app_block_title",
                                    if (responseObj.has("app_block_title")) responseObj.getString("app_block_title") else "")

                                editPrefs.putString("app_block_subtitle",
                                    if (responseObj.has("app_block_desc")) responseObj.getString("app_block_desc") else "")

                                editPrefs.putString("kam_basedon_user",
                                    if (responseObj.has("show_kam_based_on_user")) responseObj.getString("show_kam_based_on_user") else "No")

                                editPrefs.putString("default_price_visible",
                                    if (responseObj.has("default_price_visible")) responseObj.getString("default_price_visible") else "")

                                // dynamic firstLogin value
                                if ("1".equals(AppState.getInstance().settingsMap.get("has_user_preferences"), true)) {
                                    // Written only when has_user_preferences equals "1", ignoring
                                    // case. Otherwise the firstlogin preference keeps its previous
                                    // value.
                                    editPrefs.putString("firstlogin", firstLogin)
                                }

                                editPrefs.putString("0", "1")
                                editPrefs.putString("offline_pos_status", AppState.getInstance().allowReturnFlag)
                                // commit() finishes the write on this thread before the server
                                // URL, toast and callback steps below run.
                                editPrefs.commit()
                            }

                            // A missing offline_pos_ip entry becomes an empty string, not null,
                            // before it is handed to SessionPrefs.
                            val posIp = AppState.getInstance().settingsMap.get("offline_pos_ip") ?: ""
                            SessionPrefs.setJewelPosServerUrl(context, posIp)

                            // Toast: Welcome user
                            ToastHelper.showToast(context, 1, "Welcome $name")

                            // The instance is created only if no earlier login created it.
                            // setupMasterTypes has therefore been called by the time SUCCESS is
                            // delivered.
                            if (OrderFormatter.instance == null) {
                                OrderFormatter.instance = OrderFormatter()
                            }

                            OrderFormatter.setupMasterTypes(context)
                            loginCallback.onResult("SUCCESS", "")

                        } else if (responseObj.has("action") &&
                            responseObj.getString("action").equals("expired", true)) {

                            // An action of "expired", in any case, is checked only when full_name
                            // is absent. Its error text is read unguarded, so a missing error key
                            // turns this into API_CRASH.
                            loginCallback.onResult("ACTION_EXPIRED", responseObj.getString("error"))

                        } else {
                            val data = "Server error, Please try after some time"
                            // The generic text is used only when the reply has no error key.
                            val msg = if (responseObj.has("error")) responseObj.getString("error") else data

                            if (responseObj.has("ack")) {
                                // ack is compared case-sensitively with the exact string "3". For
                                // example, ack "3" gives NOT_REGISTERED, while ack "2" gives
                                // API_ERROR. The NOT_REGISTERED branch reads error directly, so
                                // without it the catch reports API_CRASH.
                                if (responseObj.getString("ack").equals("3")) {
                                    loginCallback.onResult("NOT_REGISTERED", responseObj.getString("error"))
                                } else {
                                    loginCallback.onResult("API_ERROR", msg)
                                }
                            } else {
                                loginCallback.onResult("API_ERROR", msg)
                            }
                        }
                    } catch (e: JSONException) {
                        // Only JSONException is caught. The user gets a generic message, and
                        // AppState fields assigned before the failing read keep their new values.
                        e.printStackTrace()
                        loginCallback.onResult("API_CRASH", "Something went wrong")
                    }

                }

                override fun onError(error: VolleyError) {
                    // Network or HTTP failures reported by Volley map to one fixed message; the
                    // VolleyError details are not passed on.
                    loginCallback.onResult("VOLLEY_ERROR", "Something went wrong, please try again later.")
                }
            })

    }


}
}
