/*
 * Turns the catalogue service's JSON into DesignItem objects and fetches pages of them.
 * fetchFullscreen builds request parameters from the caller's mode, master table, filter
 * selections and app settings. It posts them to the Fullscreen endpoint through ApiClient, and on
 * success passes each returned object through parseProduct with the normalised mode before handing
 * the list to the ResultListener. parseProduct reads app-wide values from AppState's settings map,
 * such as the CDN prefix, decimal counts and visibility flags, and stages image URLs in AppState
 * fields, so settings must be loaded before any parse. It recurses for subproducts and builds
 * recommended-product sections out of lighter DesignItems.
 */
package app.catalogue

import android.content.Context
import api.ApiEndpoints
import app.helpers.AppUtils
import app.matrix.DesignItem
import app.matrix.DesignItem.CertRate
import app.matrix.DesignItem.CustomCatalogue
import app.matrix.DesignItem.DiameterForSize
import app.matrix.DesignItem.HallmarkRate
import app.matrix.DesignItem.KaratFinePerc
import app.matrix.DesignItem.KaratRate
import app.matrix.DesignItem.KaratRateChange
import app.matrix.DesignItem.Labour
import app.matrix.DesignItem.LabourBySize
import app.matrix.DesignItem.MoqBySize
import app.matrix.DesignItem.MoqData
import app.matrix.DesignItem.MrpDiscount
import app.matrix.DesignItem.ProductVariant
import app.matrix.DesignItem.ProductVariant.DiamondGroupRate
import app.matrix.DesignItem.SelectionOption
import app.matrix.DesignItem.Tax
import app.matrix.DesignItem.ToneImage
import app.matrix.DesignItem.TotalEntry
import app.matrix.DesignItem.TotalMaterial
import app.matrix.DesignItem.TotalSetting
import app.matrix.DesignItem.VariantOption
import app.matrix.DesignItem.WeightByKarat
import app.matrix.DesignItem.WeightBySize
import callbacks.ResultListener
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.Appointment
import app.lifecycle.CompanyConfig
import db.ApiClient
import logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Carries no fields of its own. Request work lives in fetchFullscreen, and parsing lives in the
 * companion's parseProduct, which callers can use without an instance.
 */
class CatalogueLoader {

    companion object {
        /**
         * Backing slot for instance. It is a public var, so setting it to null makes the next read
         * of instance build a fresh CatalogueLoader.
         */
        var sharedInstance: CatalogueLoader? = null

        /**
         * Created on first read; later reads return the same object until sharedInstance is
         * replaced.
         */
        val instance: CatalogueLoader
            get() {
                if (sharedInstance == null) sharedInstance = CatalogueLoader()
                return sharedInstance!!
            }

        /**
         * Builds one DesignItem from one product object. featureBased is the request mode, as
         * normalised by fetchFullscreen, and whichMaster is the master table name; together they
         * choose which id becomes masterId. All reading happens inside one try block, so the first
         * missing required key or wrong type stops the parse. Fields set so far keep their values,
         * the rest keep DesignItem's defaults, the error is logged, and the partly filled item is
         * still returned rather than null.
         */
        fun parseProduct(json: JSONObject, featureBased: String, whichMaster: String): DesignItem {
            val e = DesignItem()
            // The raw object stays on the item next to the parsed fields.
            e.json = json

            try {
                // Only the plain filter mode records which master table the item came from
                if (featureBased == "filter") e.masterType = whichMaster
                // Modes order, order_filter, past_orders, all_past_orders and
                // all_past_orders_filter read design_master_id whatever whichMaster says. Every
                // other mode, listed or not, reads design_master_id when whichMaster equals
                // design_master ignoring case, and inventory_master_id otherwise. Example: mode
                // order with whichMaster inventory_master still reads design_master_id. A missing
                // id key throws and ends the parse before anything else is read.
                e.masterId = if (featureBased == "filter")
                    (if (whichMaster.equals("design_master", true)) json.getString("design_master_id") else json.getString("inventory_master_id"))
                else if (featureBased == "my_catalogue")
                    (if (whichMaster.equals("design_master", true)) json.getString("design_master_id") else json.getString("inventory_master_id"))
                else if (featureBased == "catalogue_filter")
                    (if (whichMaster.equals("design_master", true)) json.getString("design_master_id") else json.getString("inventory_master_id"))
                else if (featureBased == "all")
                    (if (whichMaster.equals("design_master", true)) json.getString("design_master_id") else json.getString("inventory_master_id"))
                else if (featureBased == "all_filter")
                    (if (whichMaster.equals("design_master", true)) json.getString("design_master_id") else json.getString("inventory_master_id"))
                else if (featureBased == "order")
                    json.getString("design_master_id")
                else if (featureBased == "order_filter")
                    json.getString("design_master_id")
                else if (featureBased == "past_orders")
                    json.getString("design_master_id")
                else if (featureBased == "all_past_orders" || featureBased == "all_past_orders_filter")
                    json.getString("design_master_id")
                else if (featureBased.equals("featuredBased", true) || featureBased.equals("featuredBased_filter", true))
                    (if (whichMaster.equals("design_master", true)) json.getString("design_master_id") else json.getString("inventory_master_id"))
                else
                    (if (whichMaster.equals("design_master", true)) json.getString("design_master_id") else json.getString("inventory_master_id"))

                // the product pages (share, upload, edit, cart) read this id as productId
                e.productId = e.masterId
                // search_item_code has no fallback, so without it the parse ends here with only
                // the ids set.
                e.searchItemCode = json.getString("search_item_code")
                // Optional flags fall back to "0" and optional text fields to an empty string when
                // their key is absent.
                e.showLabourDetails =
                    if (json.has("show_labour_details")) json.getString("show_labour_details") else "0"
                e.mfgCode = if (json.has("mfg_code")) json.getString("mfg_code") else ""
                e.selectionType = if (json.has("moq_type")) json.getString("moq_type") else ""
                e.unitForPcs = if (json.has("unit_for_pcs")) json.getString("unit_for_pcs") else ""
                e.unitForWeight =
                    if (json.has("unit_for_weight")) json.getString("unit_for_weight") else ""
                // moqData is replaced only when the key exists, and each element must carry
                // weight_variant and moq_value.
                if (json.has("moq_data")) {
                    val moqArr = json.getJSONArray("moq_data")
                    val moqList = ArrayList<MoqData>()
                    // One MoqData per array element, in array order.
                    for (n in 0 until moqArr.length()) {
                        val o = moqArr.getJSONObject(n)
                        val m = MoqData()
                        m.weightVariant = o.getString("weight_variant")
                        m.moqValue = o.getString("moq_value")
                        moqList.add(m)
                    }
                    e.moqData = moqList
                }
                // A missing or empty min_order_quantity becomes "1", so the minimum is never
                // stored as an empty string.
                e.minOrderQuantity = if (json.has("min_order_quantity")) {
                    val v = json.getString("min_order_quantity")
                    if (v.length > 0) json.getString("min_order_quantity") else "1"
                } else "1"
                // orderQuantity starts equal to the minimum and may be replaced by the cart
                // quantity further down.
                e.orderQuantity = if (json.has("min_order_quantity")) {
                    val v = json.getString("min_order_quantity")
                    if (v.length > 0) json.getString("min_order_quantity") else "1"
                } else "1"
                // category_name and cat_alias are required.
                e.categoryName = json.getString("category_name")
                e.catAlias = json.getString("cat_alias")
                if (json.has("product_name")) e.productName = json.getString("product_name")
                if (json.has("show_atc_matrix")) e.showAtcMatrix =
                    json.getString("show_atc_matrix")
                if (json.has("show_atc_matrix_for_allproducts")) e.showAtcMatrixAllProducts =
                    json.getString("show_atc_matrix_for_allproducts")
                e.productFootNote = if (json.has("product_foot_note")) json.getString("product_foot_note") else ""

                // Image URLs are the trimmed cdn setting followed by the relative path; the trim
                // drops whitespace and control characters at both ends of the setting. A missing
                // cdn setting throws at the !! and stops the parse. The URL is built in AppState's
                // city field and then copied, so that field is left holding this item's large
                // image URL, or an empty string.
                if (json.has("large_image_path")) {
                    AppState.getInstance().city =
                        AppState.getInstance().settingsMap["cdn"]!!
                            .trim { it <= ' ' } + json.getString("large_image_path")
                } else AppState.getInstance().city = ""
                e.largeImageUrl = AppState.getInstance().city

                // Same pattern, staged in AppState's tagline field, which keeps this item's small
                // image URL afterwards.
                if (json.has("small_image_path")) {
                    AppState.getInstance().tagline =
                        AppState.getInstance().settingsMap["cdn"]!!
                            .trim { it <= ' ' } + json.getString("small_image_path")
                } else AppState.getInstance().tagline = ""
                e.smallImageUrl = AppState.getInstance().tagline

                // Same pattern again, staged in AppState's label field for the zoom image.
                if (json.has("zoom_image_path")) {
                    AppState.getInstance().label =
                        AppState.getInstance().settingsMap["cdn"]!!
                            .trim { it <= ' ' } + json.getString("zoom_image_path")
                } else AppState.getInstance().label = ""
                e.zoomImageUrl = AppState.getInstance().label

                // video_url and user_expired are required and have no fallback.
                e.videoUrl = json.getString("video_url")
                e.userExpired = json.getString("user_expired")
                e.statusPopupText =
                    if (json.has("status_popup_text")) json.getString("status_popup_text") else ""
                e.inCart = if (json.has("in_cart")) json.getString("in_cart") else "0"
                e.inWishlist = if (json.has("in_wishlist")) json.getString("in_wishlist") else "0"
                e.mirrarStatus =
                    if (json.has("mirrar_status")) json.getString("mirrar_status") else "0"
                e.mirrarType = if (json.has("mirrar_type")) json.getString("mirrar_type") else ""
                e.imageHeightType =
                    if (json.has("image_height_type")) json.getString("image_height_type") else ""
                e.newArrival =
                    if (json.has("design_master_new_arrival")) json.getString("design_master_new_arrival") else "0"
                e.isPinned = if (json.has("is_pinned")) json.getString("is_pinned") else "0"
                // A missing cart_quantity leaves null here, not a default string as the
                // neighbouring fields get.
                e.cartQuantity = if (json.has("cart_quantity")) json.getString("cart_quantity") else null
                e.showVendorMfgCode =
                    if (json.has("show_vendor_mfgcode")) json.getString("show_vendor_mfgcode") else "0"
                e.vendorMfgCode =
                    if (json.has("vendor_mfg_code")) json.getString("vendor_mfg_code") else ""
                // True only when the flag reads "1", ignoring case; without the key the field
                // keeps its default.
                if (json.has("show_info_icon_gwt")) e.showInfoIconGwt =
                    json.getString("show_info_icon_gwt").equals("1", true)
                // When the item is in the cart, a non-empty, non-zero in_cart_qty replaces
                // orderQuantity. Example: min_order_quantity "5", in_cart "1" and in_cart_qty "3"
                // give orderQuantity "3" while minOrderQuantity stays "5". With in_cart_qty "0" or
                // in_cart "0", orderQuantity stays "5".
                if (json.has("in_cart_qty")) {
                    e.inCartQty = json.getString("in_cart_qty")
                    if (e.inCart.equals("1", true)) {
                        val inCartQty = e.inCartQty
                        if (inCartQty != null && !inCartQty.equals("", true) && !e.inCartQty.equals("0", true)) {
                            e.orderQuantity = e.inCartQty
                        }
                    }
                }

                // design_files is required; entries are stored as given, with no cdn prefix added.
                val files = json.getJSONArray("design_files")
                e.designFiles = ArrayList()
                for (n in 0 until files.length()) e.designFiles.add(files.getString(n))

                // The tone image list is replaced only when the key exists. Each entry needs id,
                // value, tone_image, is_selected and its own design_files array.
                if (json.has("image_based_on_tone")) {
                    e.toneImages = ArrayList()
                    val toneArr = json.getJSONArray("image_based_on_tone")
                    for (n in 0 until toneArr.length()) {
                        val itemTone = toneArr.getJSONObject(n)
                        val tItem = ToneImage()
                        tItem.id = itemTone.getString("id")
                        tItem.value = itemTone.getString("value")
                        // Tone image paths get the same trimmed cdn prefix as the main images; a
                        // missing cdn setting stops the parse here too.
                        tItem.path =
                            AppState.getInstance().settingsMap["cdn"]!!
                                .trim { it <= ' ' } + itemTone.getString("tone_image")
                        tItem.selected = itemTone.getString("is_selected")
                        val df = itemTone.getJSONArray("design_files")
                        tItem.files = ArrayList()
                        for (k in 0 until df.length()) tItem.files.add(df.getString(k))
                        e.toneImages.add(tItem)
                    }
                }

                // label, values and short_code are required arrays, each copied into its own
                // string list in the order given.
                val labelArr = json.getJSONArray("label")
                e.labels = ArrayList()
                for (n in 0 until labelArr.length()) e.labels.add(labelArr.getString(n))
                val valueArr = json.getJSONArray("values")
                e.values = ArrayList()
                for (n in 0 until valueArr.length()) e.values.add(valueArr.getString(n))
                val shortCodeArr = json.getJSONArray("short_code")
                e.shortCodes = ArrayList()
                for (n in 0 until shortCodeArr.length()) e.shortCodes.add(shortCodeArr.getString(n))
                // Gross weight and karat selection arrays are required and copied as strings;
                // karatOptions must be filled before the karat_rate_change step below.
                val grossWtArr = json.getJSONArray("selection_multiple_grosswt")
                e.grossWtOptions = ArrayList()
                for (n in 0 until grossWtArr.length()) e.grossWtOptions.add(grossWtArr.getString(n))
                val karatArr = json.getJSONArray("selection_karat_catalogue")
                e.karatOptions = ArrayList()
                for (n in 0 until karatArr.length()) e.karatOptions.add(karatArr.getString(n))

                // optJSONObject gives null when the key is missing or its value is not an object,
                // which leaves both lists empty. For each key, the key goes into
                // diamondCatalogueIds and a SelectionOption into diamondCatalogue, so both lists
                // stay index-aligned. Each value object must carry clarity_id, clarity_name,
                // color_id and color_name.
                val diamondObj = json.optJSONObject("selection_diamond_catalogue")
                e.diamondCatalogueIds = ArrayList()
                e.diamondCatalogue = ArrayList()
                diamondObj?.let { d ->
                    val it = d.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        // The key is added to the id list before its value is read, so a failing
                        // value leaves the id list one entry longer than the option list.
                        e.diamondCatalogueIds.add(key)
                        val opt = SelectionOption()
                        opt.key = key
                        opt.clarityId = d.getJSONObject(key).getString("clarity_id")
                        opt.clarityName = d.getJSONObject(key).getString("clarity_name")
                        opt.colorId = d.getJSONObject(key).getString("color_id")
                        opt.colorName = d.getJSONObject(key).getString("color_name")
                        e.diamondCatalogue.add(opt)
                    }
                }
                // Same aligned-list pattern for colours; here the option's key field is not set,
                // only the colour id and name.
                val colorObj = json.optJSONObject("selection_diamond_color_catalogue")
                e.colorIds = ArrayList()
                e.colorCatalogue = ArrayList()
                colorObj?.let { d ->
                    val it = d.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        e.colorIds.add(key)
                        val opt = SelectionOption()
                        opt.colorId = d.getJSONObject(key).getString("color_id")
                        opt.colorName = d.getJSONObject(key).getString("color_name")
                        e.colorCatalogue.add(opt)
                    }
                }
                // Same aligned-list pattern for clarities, reading only the clarity id and name.
                val clarityObj = json.optJSONObject("selection_diamond_clarity_catalogue")
                e.clarityIds = ArrayList()
                e.clarityCatalogue = ArrayList()
                clarityObj?.let { d ->
                    val it = d.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        e.clarityIds.add(key)
                        val opt = SelectionOption()
                        opt.clarityId = d.getJSONObject(key).getString("clarity_id")
                        opt.clarityName = d.getJSONObject(key).getString("clarity_name")
                        e.clarityCatalogue.add(opt)
                    }
                }
                // Certification and hallmarking option lists are replaced only when their keys
                // exist; otherwise they keep DesignItem's initial value.
                if (json.has("certification_selection_query")) {
                    val c = json.getJSONArray("certification_selection_query")
                    e.certificateOptions = ArrayList()
                    for (n in 0 until c.length()) e.certificateOptions.add(c.getString(n))
                }
                if (json.has("hallmarking_selection_query")) {
                    val c = json.getJSONArray("hallmarking_selection_query")
                    e.hallmarkOptions = ArrayList()
                    for (n in 0 until c.length()) e.hallmarkOptions.add(c.getString(n))
                }
                // Each rate entry needs karat_value and rate; the list is replaced only when the
                // key exists.
                if (json.has("karat_rates")) {
                    val kr = json.getJSONArray("karat_rates")
                    e.karatRates = ArrayList()
                    for (n in 0 until kr.length()) {
                        val o = kr.getJSONObject(n)
                        val r = KaratRate()
                        if (o.getString("karat_value") != null) r.value = o.getString("karat_value")
                        r.rate = o.getString("rate")
                        e.karatRates.add(r)
                    }
                }
                // The MRP and discount object becomes a one-element list. Either value may be
                // missing, which leaves that field at its default.
                if (json.has("product_mrp_discount")) {
                    val mj = json.getJSONObject("product_mrp_discount")
                    e.mrpDiscount = ArrayList()
                    val m = MrpDiscount()
                    if (mj.has("product_mrp")) m.mrp = mj.getString("product_mrp")
                    if (mj.has("product_discount")) m.discount = mj.getString("product_discount")
                    e.mrpDiscount.add(m)
                }
                // Each element contributes its rate_decrease and then its rate_increase. The list
                // is recreated at the start of every pass, so after the loop it holds only the
                // pair from the last element.
                if (json.has("size_change_values")) {
                    val scArr = json.getJSONArray("size_change_values")
                    for (n in 0 until scArr.length()) {
                        val o = scArr.getJSONObject(n)
                        e.sizeChangeValues = ArrayList()
                        val rateDecrease = o.getString("rate_decrease")
                        val rateIncrease = o.getString("rate_increase")
                        e.sizeChangeValues.add(rateDecrease)
                        e.sizeChangeValues.add(rateIncrease)
                    }
                }
                // The keys inside each object are the karat catalogue values after
                // FormatUtils.normalizeDecimal. This step must therefore run after karatOptions
                // is filled from selection_karat_catalogue. Each entry keeps the raw catalogue
                // value as its code, not the normalised key.
                if (json.has("karat_rate_change")) {
                    val krcArr = json.getJSONArray("karat_rate_change")
                    e.karatRateChange = ArrayList()
                    // Non-object elements are skipped. For each karat option, except null and the
                    // text "null", whose normalised form is a key of the element, every object in
                    // that key's array adds one entry with karat_name and rate. Example: options
                    // "18" and "22" with an element keyed only by the normalised "22" produce
                    // entries whose code is "22" and none for "18".
                    for (n in 0 until krcArr.length()) {
                        val o = krcArr.optJSONObject(n)
                        if (o != null) {
                            for (s in e.karatOptions) {
                                if (s != null && s != "null") {
                                    if (o.has(app.util3.AppUtils.normalizeDecimal(s))) {
                                        val arr = o.getJSONArray(app.util3.AppUtils.normalizeDecimal(s))
                                        for (k in 0 until arr.length()) {
                                            val oo = arr.getJSONObject(k)
                                            val kr = KaratRateChange()
                                            kr.code = s
                                            kr.name = oo.getString("karat_name")
                                            kr.rate = oo.getString("rate")
                                            e.karatRateChange.add(kr)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (json.has("karat_fine_perc")) {
                    // Wrapped in its own try, so a bad karat_fine_perc only loses this list and
                    // the rest of the item still parses.
                    try {
                        val jsonObj = json.getJSONObject("karat_fine_perc")
                        // An empty object leaves karatFinePerc at its default instead of an empty
                        // list. Each key becomes an entry holding that key and its value read as
                        // text.
                        if (jsonObj.length() > 0) {
                            e.karatFinePerc = ArrayList()
                            val it = jsonObj.keys()
                            while (it.hasNext()) {
                                val key = it.next()
                                val k = KaratFinePerc()
                                k.key = key
                                k.value = jsonObj.getString(key)
                                e.karatFinePerc.add(k)
                            }
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
                // type, labour_name and rate are required on each labour row. amount defaults to
                // "0", and the karat type, badge colours and visibility are set only when present.
                if (json.has("labour_details")) {
                    val lArr = json.getJSONArray("labour_details")
                    e.labourDetails = ArrayList()
                    for (n in 0 until lArr.length()) {
                        val o = lArr.getJSONObject(n)
                        val l = Labour()
                        l.type = o.getString("type")
                        l.name = o.getString("labour_name")
                        l.rate = o.getString("rate")
                        l.amount = if (o.has("amount")) o.getString("amount") else "0"
                        if (o.has("karat_type_rate")) l.karatType = o.getString("karat_type_rate")
                        if (o.has("badge_bg_color")) l.badgeBg = o.getString("badge_bg_color")
                        if (o.has("badge_border_color")) l.badgeBorder =
                            o.getString("badge_border_color")
                        if (o.has("visible_on_frontend")) l.visible =
                            o.getString("visible_on_frontend")
                        e.labourDetails.add(l)
                    }
                }
                // Non-object entries are skipped; each object must carry name,
                // certification_calc_type, rate and cts.
                if (json.has("cert_rates")) {
                    val cArr = json.getJSONArray("cert_rates")
                    e.certRates = ArrayList()
                    for (n in 0 until cArr.length()) {
                        val o = cArr.optJSONObject(n)
                        if (o != null) {
                            val c = CertRate()
                            c.name = o.getString("name")
                            c.calcType = o.getString("certification_calc_type")
                            c.rate = o.getString("rate")
                            c.cts = o.getString("cts")
                            e.certRates.add(c)
                        }
                    }
                }
                // Each hallmarking rate needs name and rate.
                if (json.has("hallmarking_rates")) {
                    val hArr = json.getJSONArray("hallmarking_rates")
                    e.hallmarkingRates = ArrayList()
                    for (n in 0 until hArr.length()) {
                        val o = hArr.getJSONObject(n)
                        val h = HallmarkRate()
                        h.name = o.getString("name")
                        h.rate = o.getString("rate")
                        e.hallmarkingRates.add(h)
                    }
                }

                // other_label and other_values are required and copied as string lists.
                val otherLabelArr = json.getJSONArray("other_label")
                e.otherLabels = ArrayList()
                for (n in 0 until otherLabelArr.length()) e.otherLabels.add(otherLabelArr.getString(n))
                val otherValueArr = json.getJSONArray("other_values")
                e.otherValues = ArrayList()
                for (n in 0 until otherValueArr.length()) e.otherValues.add(otherValueArr.getString(n))

                // Every tax row needs all five fields; one missing field ends the parse with the
                // taxes list partly filled.
                if (json.has("taxes")) {
                    val tArr = json.getJSONArray("taxes")
                    e.taxes = ArrayList()
                    for (n in 0 until tArr.length()) {
                        val o = tArr.getJSONObject(n)
                        val t = Tax()
                        t.id = o.getString("id")
                        t.name = o.getString("tax_name")
                        t.percentage = o.getString("tax_percentage")
                        t.totalCost = o.getString("total_cost")
                        t.finalCost = o.getString("final_cost")
                        e.taxes.add(t)
                    }
                }

                // The size catalogue is required. Each custom-input flag below defaults to "0" and
                // each placeholder to "Enter" when its key is absent.
                val sizeArr = json.getJSONArray("selection_size_catalogue")
                e.sizeOptions = ArrayList()
                for (n in 0 until sizeArr.length()) e.sizeOptions.add(sizeArr.getString(n))
                e.showCustomSize = if (json.has("show_custom_input_for_size")) json.getString("show_custom_input_for_size") else "0"
                e.sizePlaceholder = if (json.has("custom_input_placeholder_for_size")) json.getString("custom_input_placeholder_for_size") else "Enter"
                e.showCustomKarat = if (json.has("show_custom_input_for_karat")) json.getString("show_custom_input_for_karat") else "0"
                e.karatPlaceholder = if (json.has("custom_input_placeholder_for_karat")) json.getString("custom_input_placeholder_for_karat") else "Enter"
                e.showCustomTone = if (json.has("show_custom_input_for_tone")) json.getString("show_custom_input_for_tone") else "0"
                e.tonePlaceholder = if (json.has("custom_input_placeholder_for_tone")) json.getString("custom_input_placeholder_for_tone") else "Enter"
                e.showCustomGrossWt = if (json.has("show_custom_input_for_gross_wt")) json.getString("show_custom_input_for_gross_wt") else "0"
                e.grossWtPlaceholder = if (json.has("custom_input_placeholder_for_gross_wt")) json.getString("custom_input_placeholder_for_gross_wt") else "Enter"
                // The piece and tone catalogues are required as well.
                val pieceArr = json.getJSONArray("selection_piece_catalogue")
                e.pieceOptions = ArrayList()
                for (n in 0 until pieceArr.length()) e.pieceOptions.add(pieceArr.getString(n))
                val toneCatalogueArr = json.getJSONArray("selection_tone_catalogue")
                e.toneOptions = ArrayList()
                for (n in 0 until toneCatalogueArr.length()) e.toneOptions.add(toneCatalogueArr.getString(n))

                // Each variant entry pairs a product_id with its variant_name; the list is
                // replaced only when the key exists.
                if (json.has("selection_variant_catalogue")) {
                    val arr = json.getJSONArray("selection_variant_catalogue")
                    e.variantCatalogue = ArrayList()
                    for (n in 0 until arr.length()) {
                        val o = arr.getJSONObject(n)
                        val v = VariantOption()
                        v.productId = o.getString("product_id")
                        v.name = o.getString("variant_name")
                        e.variantCatalogue.add(v)
                    }
                }
                // An empty calculation_type is stored as "custom"; without the key the field keeps
                // its default.
                if (json.has("size_calculation_type")) {
                    val sct = json.getJSONObject("size_calculation_type")
                    val ct = sct.getString("calculation_type")
                    e.sizeCalculationType = if (ct.isEmpty()) "custom" else sct.getString("calculation_type")
                }

                // defaults is required. Gross and net weights go through
                // AppUtils.formatTextWithDigits with the gwt_decimal_count and nwt_decimal_count
                // settings. A missing setting throws through the !! and ends the parse here.
                val defaults = json.getJSONObject("defaults")
                e.grossWt = AppUtils.formatTextWithDigits(defaults.getString("gross_wt"), AppState.getInstance().settingsMap["gwt_decimal_count"]!!)
                e.netWt = AppUtils.formatTextWithDigits(defaults.getString("net_wt"), AppState.getInstance().settingsMap["nwt_decimal_count"]!!)
                e.designGrossWt = if (defaults.has("design_gross_wt")) AppUtils.formatTextWithDigits(defaults.getString("design_gross_wt"), AppState.getInstance().settingsMap["gwt_decimal_count"]!!) else ""
                // karat through diamond_group are required inside defaults. The later fields fall
                // back to an empty string, except size_divider, which falls back to "1";
                // cc_length_inches is set only when present.
                e.karat = defaults.getString("karat")
                e.piece = defaults.getString("piece")
                e.size = defaults.getString("size")
                e.tone = defaults.getString("tone")
                e.certification = defaults.getString("certification")
                e.hallmarking = defaults.getString("hallmarking")
                e.diamondGroup = defaults.getString("diamond_group")
                e.diamondColor = if (defaults.has("diamond_color")) defaults.getString("diamond_color") else ""
                e.diamondClarity = if (defaults.has("diamond_clarity")) defaults.getString("diamond_clarity") else ""
                e.sizeDivider = if (defaults.has("size_divider")) defaults.getString("size_divider") else "1"
                e.variant = if (defaults.has("variant")) defaults.getString("variant") else ""
                if (defaults.has("cc_length_inches")) e.ccLengthInches = defaults.getString("cc_length_inches")

                // Once default_indexes is present, most of its fields are required; only
                // total_cost and the four cc-length, weight-variant and material-percent fields
                // are optional.
                if (json.has("default_indexes")) {
                    val d = json.getJSONObject("default_indexes")
                    e.defaultGrossWt = d.getString("gross_wt")
                    e.defaultNetWt = d.getString("net_wt")
                    e.defaultSize = d.getString("size")
                    e.defaultKarat = d.getString("karat")
                    e.defaultKaratRate = d.getString("karat_rate")
                    e.defaultLabourCharges = d.getString("labour_charges")
                    e.defaultKaratCost = d.getString("karat_cost")
                    if (d.has("total_cost")) e.defaultTotalCost = d.getString("total_cost")
                    e.defaultCertCharges = d.getString("certification_charges")
                    e.defaultHallmarkCharges = d.getString("hallmarking_charges")
                    if (d.has("cc_length_preference")) e.defaultCcLengthPref = d.getString("cc_length_preference")
                    if (d.has("cc_length_inches")) e.defaultCcLengthInches = d.getString("cc_length_inches")
                    if (d.has("weight_variant")) e.defaultWeightVariant = d.getString("weight_variant")
                    if (d.has("material_percent")) e.defaultMaterialPercent = d.getString("material_percent")
                }

                // status_details is read only when it is an object, so any other value, such as an
                // array or string, leaves the status fields untouched.
                if (json.has("status_details") && json.get("status_details") is JSONObject) {
                    val sd = json.getJSONObject("status_details")
                    if (sd != null) {
                        e.statusName = sd.getString("status_name")
                        e.statusBg = sd.getString("background_color")
                        e.statusFg = sd.getString("foreground_color")
                    }
                }

                val totalNames = ArrayList<String>()
                if (json.has("total")) {
                    val totals = json.getJSONArray("total")
                    e.totalMaterials = ArrayList()
                    for (n in 0 until totals.length()) totalNames.add(
                        totals.getJSONObject(n).getString("name")
                    )
                }

                // Each material_position row takes its visibility from the setting named by its
                // short code, or "0" for codes outside the twelve listed. A visible key in the row
                // wins over both. Example: short_code "cts" without visible takes
                // settingsMap["cts"], which is null if that setting is absent; short_code
                // "other_charges" without visible gets "0".
                if (json.has("material_position")) {
                    val mp = json.getJSONArray("material_position")
                    e.materialPositions = ArrayList()
                    for (n in 0 until mp.length()) {
                        val o = mp.getJSONObject(n)
                        val shortCode = o.getString("short_code")
                        val customLabel = o.getString("custom_label")
                        val visible = when (shortCode) {
                            "subtotal" -> AppState.getInstance().settingsMap["subtotal"]
                            "sieve_size" -> AppState.getInstance().settingsMap["sieve_size"]
                            "pieces" -> AppState.getInstance().settingsMap["pieces"]
                            "weight" -> AppState.getInstance().settingsMap["weight"]
                            "cts" -> AppState.getInstance().settingsMap["cts"]
                            "cut" -> AppState.getInstance().settingsMap["cut"]
                            "rate" -> AppState.getInstance().settingsMap["rate"]
                            "color" -> AppState.getInstance().settingsMap["color"]
                            "shape" -> AppState.getInstance().settingsMap["shape"]
                            "total" -> AppState.getInstance().settingsMap["total"]
                            "material" -> AppState.getInstance().settingsMap["material"]
                            "clarity" -> AppState.getInstance().settingsMap["clarity"]
                            else -> "0"
                        }
                        // The row keeps the short code as code and custom_label as label.
                        val vis = if (o.has("visible")) o.getString("visible") else visible
                        val row = TotalEntry()
                        row.code = shortCode
                        row.label = customLabel
                        row.visible = vis
                        e.materialPositions.add(row)
                    }
                }

                // The three selection lists are filled together, one entry per row, so index i in
                // each refers to the same row. Every row needs short_code, custom_label and
                // recall_api_on_change.
                if (json.has("selection_position")) {
                    val sp = json.getJSONArray("selection_position")
                    e.selectionShortCodes = ArrayList()
                    e.selectionLabels = ArrayList()
                    e.selectionRecall = ArrayList()
                    for (n in 0 until sp.length()) {
                        val o = sp.getJSONObject(n)
                        val shortCode = o.getString("short_code")
                        val customLabel = o.getString("custom_label")
                        val recall = o.getString("recall_api_on_change")
                        e.selectionShortCodes.add(shortCode)
                        e.selectionLabels.add(customLabel)
                        e.selectionRecall.add(recall)
                    }
                }

                // material is required, and only its first object is read. Each key of that object
                // is a group: its name goes into materialNames, and its rows go into a fresh inner
                // list appended to materialRows, so materialRows[i] belongs to materialNames[i].
                // Example: a first object with two keys gives two names and two inner lists. An
                // empty array leaves the material fields untouched.
                val materialRoot = json.getJSONArray("material")
                if (materialRoot != null && materialRoot.length() > 0) {
                    // materialNames is cleared rather than replaced, so it holds only this item's
                    // group names.
                    e.materialNames.clear()
                    val materialObj = materialRoot.getJSONObject(0)
                    e.materialRows = ArrayList()
                    for (n in 0 until materialObj.length()) {
                        e.materialRows2 = ArrayList()
                        // The key is taken by position from names(), in the order that array
                        // gives.
                        val key = materialObj.names().get(n).toString()
                        e.materialNames.add(key)
                        val arr = materialObj.getJSONArray(key)
                        for (k in 0 until arr.length()) {
                            val oo = arr.getJSONObject(k)
                            val p = ProductVariant()
                            // Only id is optional; every other shared field is required on each
                            // row.
                            if (oo.has("id")) p.id = oo.getString("id")
                            p.materialMasterId = oo.getString("material_master_id")
                            p.cts = oo.getString("cts")
                            p.weight = oo.getString("weight")
                            p.pieces = oo.getString("pieces")
                            p.otherCharges = oo.getString("other_charges")
                            p.slabId = oo.getString("slab_id")
                            p.matName = oo.getString("mat_name")
                            p.matAffectsWt = oo.getString("mat_affects_wt")
                            p.matTypeId = oo.getString("mat_type_id")
                            p.matCalcType = oo.getString("mat_calc_type")
                            p.matUnit = oo.getString("mat_unit")
                            p.rate = oo.getString("rate")
                            p.type = oo.getString("type")
                            p.subtotal = oo.getString("subtotal")
                            p.total = oo.getString("total")
                            // totalAlt starts as a copy of total.
                            p.totalAlt = oo.getString("total")
                            p.shapeId = oo.getString("shape_id")
                            p.shapeName = oo.getString("shape_name")
                            // Rows whose type is not Diamond, ignoring case, are passed to
                            // CommonUtils.handleMaterialType after the shared instance is created
                            // if needed. Diamond rows read the extra diamond fields instead.
                            if (!p.type.equals("Diamond", true)) {
                                if (CommonUtils.instance == null) CommonUtils.instance = CommonUtils()
                                CommonUtils.handleMaterialType(p.type)
                            } else {
                                // cut_id, cut_name and seive_size_name are required on diamond
                                // rows. Colour, clarity, setting and the individual selections
                                // fall back to an empty string.
                                p.cutId = oo.getString("cut_id")
                                p.cutName = oo.getString("cut_name")
                                p.colorId = if (oo.has("color_id")) oo.getString("color_id") else ""
                                p.clarityId = if (oo.has("clarity_id")) oo.getString("clarity_id") else ""
                                p.settingId = if (oo.has("setting_id")) oo.getString("setting_id") else ""
                                p.colorName = if (oo.has("color_name")) oo.getString("color_name") else ""
                                p.clarityName = if (oo.has("clarity_name")) oo.getString("clarity_name") else ""
                                p.settingName = if (oo.has("setting_name")) oo.getString("setting_name") else ""
                                p.individualColor = if (oo.has("individual_selected_color")) oo.getString("individual_selected_color") else ""
                                p.individualClarity = if (oo.has("individual_selected_clarity")) oo.getString("individual_selected_clarity") else ""
                                p.seiveSizeName = oo.getString("seive_size_name")
                                // Both sieve size fields take the same id; without the key both
                                // keep their defaults.
                                if (oo.has("sieve_size_id")) {
                                    p.sieveSizeId = oo.getString("sieve_size_id")
                                    p.sieveSizeIdAlt = oo.getString("sieve_size_id")
                                }
                                // Group rates become key and rate pairs; a missing or empty object
                                // leaves the new empty list.
                                val dgr = oo.optJSONObject("diamond_group_rates")
                                p.diamondGroupRates = ArrayList()
                                if (dgr != null && dgr.length() > 0) {
                                    val it2 = dgr.keys()
                                    while (it2.hasNext()) {
                                        val key2 = it2.next()
                                        val gr = DiamondGroupRate()
                                        gr.key = key2
                                        gr.rate = dgr.getString(key2)
                                        p.diamondGroupRates.add(gr)
                                    }
                                }
                                // Per-row colour choices: the lists are cleared whenever the key
                                // exists and refilled only when its value is an object, so ids and
                                // options stay index-aligned.
                                if (oo.has("selection_diamond_color_catalogue")) {
                                    p.colorCatalogue.clear()
                                    p.colorIds.clear()
                                    val cc = oo.optJSONObject("selection_diamond_color_catalogue")
                                    if (cc != null) {
                                        val it2 = cc.keys()
                                        while (it2.hasNext()) {
                                            val ck = it2.next()
                                            val opt = SelectionOption()
                                            p.colorIds.add(ck)
                                            opt.colorId = cc.getJSONObject(ck).getString("color_id")
                                            opt.colorName = cc.getJSONObject(ck).getString("color_name")
                                            p.colorCatalogue.add(opt)
                                        }
                                    }
                                }
                                // Per-row clarity choices follow the same clear-then-fill rule.
                                if (oo.has("selection_diamond_clarity_catalogue")) {
                                    p.clarityCatalogue.clear()
                                    p.clarityIds.clear()
                                    val cl = oo.optJSONObject("selection_diamond_clarity_catalogue")
                                    if (cl != null) {
                                        val it2 = cl.keys()
                                        while (it2.hasNext()) {
                                            val ck = it2.next()
                                            val opt = SelectionOption()
                                            p.clarityIds.add(ck)
                                            opt.clarityId = cl.getJSONObject(ck).getString("clarity_id")
                                            opt.clarityName = cl.getJSONObject(ck).getString("clarity_name")
                                            p.clarityCatalogue.add(opt)
                                        }
                                    }
                                }
                            }
                            // The row joins the inner list of the group currently being read.
                            e.materialRows2!!.add(p)
                        }
                        // The finished inner list is appended once per group, after all its rows.
                        e.materialRows!!.add(e.materialRows2!!)
                    }
                }

                // Per-material totals: mat_type_id, name, cts, weight and pieces are required,
                // while other_charges and total are optional.
                if (json.has("total")) {
                    val t = json.getJSONArray("total")
                    e.totalMaterials = ArrayList()
                    for (n in 0 until t.length()) {
                        val o = t.getJSONObject(n)
                        val tm = TotalMaterial()
                        tm.matTypeId = o.getString("mat_type_id")
                        tm.name = o.getString("name")
                        tm.cts = o.getString("cts")
                        tm.weight = o.getString("weight")
                        tm.pieces = o.getString("pieces")
                        if (o.has("other_charges")) tm.otherCharges = o.getString("other_charges")
                        if (o.has("total")) tm.total = o.getString("total")
                        e.totalMaterials.add(tm)
                    }
                }

                // Each sub-product goes through parseProduct with the same mode and master, so it
                // gets its own masterId rule and its own failure handling. A bad sub-product comes
                // back partly filled without stopping the parent. An empty array leaves
                // subproducts and subproductCount untouched.
                if (json.has("subproducts")) {
                    val subArr = json.getJSONArray("subproducts")
                    if (subArr != null && subArr.length() > 0) {
                        e.subproducts = ArrayList()
                        // subproductCount is the array length, set before any sub-product is
                        // parsed.
                        e.subproductCount = subArr.length()
                        for (n in 0 until subArr.length()) {
                            e.subproducts.add(
                                parseProduct(
                                    subArr.getJSONObject(n),
                                    featureBased,
                                    whichMaster
                                )
                            )
                        }
                    }
                }

                if (json.has("no_pcs")) e.noPcs = json.getString("no_pcs")

                // The karat- and size-keyed lookups here and below are replaced only when their
                // array has entries; an empty array keeps the default.
                if (json.has("wt_value_based_on_karat")) {
                    val arr = json.getJSONArray("wt_value_based_on_karat")
                    if (arr != null && arr.length() > 0) {
                        e.weightByKarat = ArrayList()
                        for (n in 0 until arr.length()) {
                            val w = WeightByKarat()
                            val o = arr.getJSONObject(n)
                            w.karatName = o.getString("karat_name")
                            w.weight = o.getString("weight")
                            e.weightByKarat.add(w)
                        }
                    }
                }
                if (json.has("wt_value_based_on_size")) {
                    val arr = json.getJSONArray("wt_value_based_on_size")
                    if (arr != null && arr.length() > 0) {
                        e.weightBySize = ArrayList()
                        for (n in 0 until arr.length()) {
                            val w = WeightBySize()
                            val o = arr.getJSONObject(n)
                            w.sizeName = o.getString("size_name")
                            w.weight = o.getString("weight")
                            e.weightBySize.add(w)
                        }
                    }
                }
                if (json.has("moq_value_based_on_size")) {
                    val arr = json.getJSONArray("moq_value_based_on_size")
                    if (arr != null && arr.length() > 0) {
                        e.moqBySize = ArrayList()
                        for (n in 0 until arr.length()) {
                            val m = MoqBySize()
                            val o = arr.getJSONObject(n)
                            m.sizeName = o.getString("size_name")
                            m.moq = o.getString("moq")
                            e.moqBySize.add(m)
                        }
                    }
                }
                if (json.has("labour_value_based_on_size")) {
                    val arr = json.getJSONArray("labour_value_based_on_size")
                    if (arr != null && arr.length() > 0) {
                        e.labourBySize = ArrayList()
                        for (n in 0 until arr.length()) {
                            val l = LabourBySize()
                            val o = arr.getJSONObject(n)
                            l.sizeName = o.getString("size_name")
                            l.labour = o.getString("labour")
                            e.labourBySize.add(l)
                        }
                    }
                }
                // diameterForSize is reset to an empty list as soon as the key exists, even when
                // the array is empty, unlike the lookups above.
                if (json.has("diameter_for_size")) {
                    val arr = json.getJSONArray("diameter_for_size")
                    e.diameterForSize = ArrayList()
                    if (arr != null && arr.length() > 0) {
                        for (n in 0 until arr.length()) {
                            val d = DiameterForSize()
                            val o = arr.getJSONObject(n)
                            d.sizeValue = o.getString("size_value")
                            d.diaValMm = o.getString("dia_val_mm")
                            e.diameterForSize.add(d)
                        }
                    }
                }

                // For every item that gets this far, totalSetting is rebuilt, and each visibility
                // first takes the matching setting, null when that setting is absent.
                e.totalSetting = TotalSetting()
                e.totalSetting.material = AppState.getInstance().settingsMap["material"]
                e.totalSetting.shape = AppState.getInstance().settingsMap["shape"]
                e.totalSetting.color = AppState.getInstance().settingsMap["color"]
                e.totalSetting.clarity = AppState.getInstance().settingsMap["clarity"]
                e.totalSetting.cut = AppState.getInstance().settingsMap["cut"]
                e.totalSetting.cts = AppState.getInstance().settingsMap["cts"]
                e.totalSetting.weight = AppState.getInstance().settingsMap["weight"]
                e.totalSetting.pieces = AppState.getInstance().settingsMap["pieces"]
                e.totalSetting.rate = AppState.getInstance().settingsMap["rate"]
                e.totalSetting.subtotal = AppState.getInstance().settingsMap["subtotal"]
                e.totalSetting.total = AppState.getInstance().settingsMap["total"]
                e.totalSetting.sieveSize = AppState.getInstance().settingsMap["sieve_size"]
                // A non-empty object overrides all twelve values and adds otherCharges, which has
                // no setting fallback. All thirteen keys are required, so one missing key leaves a
                // mix of object and setting values and ends the parse.
                if (json.has("total_material_visible_setting") && (json.get("total_material_visible_setting") is JSONObject)) {
                    val d = json.getJSONObject("total_material_visible_setting")
                    if (d.length() > 0) {
                        e.totalSetting.material = d.getString("material")
                        e.totalSetting.shape = d.getString("shape")
                        e.totalSetting.color = d.getString("color")
                        e.totalSetting.clarity = d.getString("clarity")
                        e.totalSetting.cut = d.getString("cut")
                        e.totalSetting.cts = d.getString("cts")
                        e.totalSetting.weight = d.getString("weight")
                        e.totalSetting.pieces = d.getString("pieces")
                        e.totalSetting.rate = d.getString("rate")
                        e.totalSetting.subtotal = d.getString("subtotal")
                        e.totalSetting.otherCharges = d.getString("other_charges")
                        e.totalSetting.total = d.getString("total")
                        e.totalSetting.sieveSize = d.getString("sieve_size")
                    }
                }

                // Each recommended section becomes an Appointment. name is stored in date,
                // featured_display_type in type, align in location, show_title in staffName,
                // image_type in time, branding_img in remarks and position in duration. The
                // optional show_view_all, view_all_based, view_all_cat_id and product_count go
                // into cancelled, paid, viewAllCatId and customerName. The section's dataArray
                // items become light DesignItems in services.
                if (json.has("recommended_products")) {
                    val recArr = json.getJSONArray("recommended_products")
                    e.recommendedProducts = ArrayList()
                    for (n in 0 until recArr.length()) {
                        val productObj = recArr.getJSONObject(n)
                        val a = Appointment()
                        a.id = productObj.getString("id")
                        a.date = productObj.getString("name")
                        a.type = productObj.getString("featured_display_type")
                        a.location = productObj.getString("align")
                        a.staffName = productObj.getString("show_title")
                        a.time = productObj.getString("image_type")
                        a.remarks = productObj.getString("branding_img")
                        a.duration = productObj.getString("position")
                        if (productObj.has("show_view_all")) a.cancelled =
                            productObj.getString("show_view_all")
                        if (productObj.has("view_all_based")) a.paid =
                            productObj.getString("view_all_based")
                        if (productObj.has("view_all_cat_id")) a.viewAllCatId =
                            productObj.getString("view_all_cat_id")
                        if (productObj.has("product_count")) a.customerName =
                            productObj.getString("product_count")

                        // dataArray is required on every section.
                        val dataArr = productObj.getJSONArray("dataArray")
                        a.services = ArrayList()
                        for (k in 0 until dataArr.length()) {
                            val item = dataArr.getJSONObject(k)
                            val d = DesignItem()
                            if (item.has("mfg_code")) d.mfgCode = item.getString("mfg_code")
                            if (item.has("product_name")) d.productName =
                                item.getString("product_name")
                            // A design_inventory of inventory_master reads inventory_master_id;
                            // any other value reads design_master_id, and the value itself becomes
                            // masterType. Without the key, masterType is design_master.
                            if (item.has("design_inventory")) {
                                val di = item.getString("design_inventory")
                                if (di == "inventory_master") {
                                    d.masterType = item.getString("design_inventory")
                                    d.masterId = item.getString("inventory_master_id")
                                } else {
                                    d.masterType = item.getString("design_inventory")
                                    d.masterId = item.getString("design_master_id")
                                }
                            } else {
                                d.masterType = "design_master"
                                d.masterId = item.getString("design_master_id")
                            }
                            // An empty design_files string is replaced by the fixed text "asd".
                            d.designFileName = if (item.getString("design_files") != null)
                                if (item.getString("design_files").length > 0) item.getString("design_files") else "asd"
                            else "asd"
                            if (item.has("image_path")) d.imagePath = item.getString("image_path")
                            if (item.has("in_cart")) d.inCart = item.getString("in_cart")
                            // short_code, label and values are required on each recommended item.
                            val sc = item.getJSONArray("short_code")
                            d.shortCodes = ArrayList()
                            for (x in 0 until sc.length()) d.shortCodes.add(sc.getString(x))
                            val lbl = item.getJSONArray("label")
                            d.labels = ArrayList()
                            for (x in 0 until lbl.length()) d.labels.add(lbl.getString(x))
                            val v = item.getJSONArray("values")
                            d.values = ArrayList()
                            for (x in 0 until v.length()) d.values.add(v.getString(x))
                            // Here total_cost is required, unlike in the product's own
                            // default_indexes; search_item_code and mfg_code are optional.
                            if (item.has("default_indexes")) {
                                val dj = item.getJSONObject("default_indexes")
                                d.defaultGrossWt = dj.getString("gross_wt")
                                d.defaultNetWt = dj.getString("net_wt")
                                d.defaultSize = dj.getString("size")
                                d.defaultKarat = dj.getString("karat")
                                d.defaultKaratRate = dj.getString("karat_rate")
                                d.defaultLabourCharges = dj.getString("labour_charges")
                                d.defaultKaratCost = dj.getString("karat_cost")
                                d.defaultTotalCost = dj.getString("total_cost")
                                if (dj.has("search_item_code")) d.defaultSearchItemCode =
                                    dj.getString("search_item_code")
                                if (dj.has("mfg_code")) d.defaultMfgCode = dj.getString("mfg_code")
                            }
                            // The same object-only rule for status applies as on the main item.
                            if (item.has("status_details") && (item.get("status_details") is JSONObject)) {
                                val sd = item.getJSONObject("status_details")
                                if (sd != null) {
                                    d.statusName = sd.getString("status_name")
                                    d.statusBg = sd.getString("background_color")
                                    d.statusFg = sd.getString("foreground_color")
                                }
                            }
                            a.services.add(d)
                        }
                        e.recommendedProducts.add(a)
                    }
                }
            } catch (ex: Exception) {
                // The error is logged, and the caller still gets the item built so far.
                ex.printStackTrace()
                Logger2.log("Exception", "network Communication : " + ex.message)
            }
            // The item is returned whether or not parsing completed.
            return e
        }
    }

    /**
     * Posts the catalogue request for one mode and page and hands the parsed items to the
     * listener. Every path ends in exactly one call to onItemsLoaded or onFinished.
     */
    fun fetchFullscreen(
        ctx: Context,
        userId: String,
        productId: String?,
        modeInput: String,
        catId: String,
        org: String,
        page: String,
        whichMaster: String,
        collectionId: String?,
        lvGross: String,
        lvNet: String,
        shortCode: String,
        customCatalogueList: ArrayList<CustomCatalogue>,
        gross: String,
        karat: String,
        size: String,
        tone: String,
        queryString: String,
        featuredId: String,
        namedWishListId: String,
        listener: ResultListener
    ) {
        // fbased starts as the caller's mode and is normalised below. Its final value is both the
        // mode sent to the server and the mode passed to parseProduct for each result.
        var fbased = modeInput
        try {
            val hashMap = HashMap<String, String?>()
            // session_id is taken from AppState's discountAmount field.
            hashMap["session_id"] = AppState.getInstance().discountAmount
            hashMap["user_id"] = userId
            hashMap["sort"] = org
            hashMap["company_code"] = CompanyConfig.getCompanyCode()
            // product_id, and collection_id further down, are sent only when non-null and
            // non-empty.
            if (productId != null && productId.isNotEmpty()) hashMap["product_id"] = productId

            // The table is design_master when whichMaster equals it ignoring case, and
            // inventory_master otherwise. Most branches below repeat this choice; only a few
            // replace it.
            if (whichMaster.equals("design_master", true)) hashMap["table"] = "design_master"
            else hashMap["table"] = "inventory_master"
            // This early mode entry is overwritten at the end with the normalised value.
            hashMap["mode"] = fbased

            // UpdateCart is rewritten to homescreen before the settings check, so the branches
            // below see homescreen.
            if (fbased == "UpdateCart") {
                fbased = "homescreen"
                if (whichMaster.equals("design_master", true)) hashMap["table"] = "design_master"
                else hashMap["table"] = "inventory_master"
            }

            // When selected_design_status_master is "0", ignoring case, the mode passes through
            // unchanged apart from the UpdateCart rewrite. Any other value, including a missing
            // setting, goes through the mapping below.
            if (AppState.getInstance().settingsMap["selected_design_status_master"].equals(
                    "0",
                    true
                )
            ) {
                if (whichMaster.equals("design_master", true)) hashMap["table"] = "design_master"
                else hashMap["table"] = "inventory_master"
            } else {
                // Mode mapping: my_catalogue becomes catalogue_filter, order becomes order_filter,
                // all becomes all_filter, and featured modes add featured_id. Order and past-order
                // modes force the design_master table. Example: my_catalogue with a non-zero
                // status setting is sent as catalogue_filter and parsed with that mode.
                if (fbased == "UpdateCart" || fbased == "homescreen") {
                    fbased = "homescreen"
                    if (whichMaster == "design_master") hashMap["table"] = "design_master"
                    else hashMap["table"] = "inventory_master"
                } else if (fbased.equals("scanMode", true)) {
                    fbased = "scanMode"
                    if (whichMaster == "design_master") hashMap["table"] = "design_master"
                    else hashMap["table"] = "inventory_master"
                } else if (fbased == "filter") {
                    if (whichMaster.equals("design_master", true)) hashMap["table"] = "design_master"
                    else hashMap["table"] = "inventory_master"
                    fbased = "filter"
                } else if (fbased == "my_catalogue" || fbased == "catalogue_filter") {
                    if (whichMaster.equals("design_master", true)) hashMap["table"] = "design_master"
                    else hashMap["table"] = "inventory_master"
                    fbased = "catalogue_filter"
                } else if (fbased == "order" || fbased.equals("order_filter", true)) {
                    hashMap["table"] = "design_master"
                    fbased = "order_filter"
                } else if (fbased == "all" || fbased == "all_filter") {
                    if (whichMaster.equals("design_master", true)) hashMap["table"] = "design_master"
                    else hashMap["table"] = "inventory_master"
                    fbased = "all_filter"
                } else if (fbased == "all_past_orders" || fbased == "past_orders" || fbased == "all_past_orders_filter") {
                    hashMap["table"] = "design_master"
                } else if (fbased.equals("featuredBased", true) || fbased.equals(
                        "featuredBased_filter",
                        true
                    )
                ) {
                    if (whichMaster.equals("design_master", true)) hashMap["table"] = "design_master"
                    else hashMap["table"] = "inventory_master"
                    hashMap["featured_id"] = featuredId
                } else {
                    if (whichMaster.equals("design_master", true)) hashMap["table"] = "design_master"
                    else hashMap["table"] = "inventory_master"

                    // Modes matched in this block keep their name, and any mode not listed
                    // anywhere is sent as filter. A named wishlist mode sends whichMaster
                    // unchanged as the table, plus wishlist_id.
                    if (fbased == "product_search_online") {
                        hashMap["mode"] = fbased
                        // The query goes under search_item_code for item_code or search_item_code,
                        // under keyword for keyword, and under a key named by the setting
                        // otherwise.
                        val pb: String? = AppState.getInstance().settingsMap["product_search_based_on"]
                        if (pb.equals("item_code", true) || pb.equals("search_item_code", true)) {
                            hashMap["search_item_code"] = queryString
                        } else if (pb.equals("keyword", true)) {
                            hashMap["keyword"] = queryString
                        } else {
                            hashMap[pb.toString()] = queryString
                        }
                    } else if (fbased == "newest" || fbased == "newest_filter") {
                        hashMap["mode"] = fbased
                    } else if (fbased == "client_past_order" || fbased.equals(
                            "client_past_order_filter",
                            true
                        )
                    ) {
                        hashMap["mode"] = fbased
                    } else if (fbased == "advance_filter") {
                        hashMap["mode"] = fbased
                    } else if (AppUtils.isNamedWishlistMode(fbased)) {
                        hashMap["mode"] = fbased
                        hashMap["table"] = whichMaster
                        hashMap["wishlist_id"] = namedWishListId
                    } else if (fbased == "single_design_inventory") {
                        hashMap["mode"] = fbased
                    } else if (fbased == "product_search_via_qrcode") {
                        hashMap["mode"] = fbased
                    } else {
                        // An unknown mode is treated as filter, which also makes parseProduct
                        // record masterType on each item.
                        fbased = "filter"
                    }
                }
            }

            // The server receives the normalised mode.
            hashMap["mode"] = fbased

            // Design master requests carry design_status from settings and all others carry
            // inventory_status, except in catalogue_filter mode, where neither is sent.
            if (whichMaster.equals("design_master", true)) {
                if (fbased != "catalogue_filter") {
                    if (whichMaster.equals("design_master", true)) {
                        hashMap["design_status"] = AppState.getInstance().settingsMap["selected_design_status_master"]
                    } else {
                        hashMap["inventory_status"] = AppState.getInstance().settingsMap["selected_inventory_status_master"]
                    }
                }
            } else {
                if (fbased != "catalogue_filter") {
                    hashMap["inventory_status"] = AppState.getInstance().settingsMap["selected_inventory_status_master"]
                }
            }

            // This runs whatever the status setting is, so with that setting at "0" it is the only
            // place the query is added. Only the exact value item_code maps to search_item_code
            // here, and keyword maps to keyword. Any other value, search_item_code included, sends
            // the query as mfg_code, which can add a second key next to the one set above.
            if (fbased == "product_search_online") {
                val pb: String? = AppState.getInstance().settingsMap["product_search_based_on"]
                if (pb == "item_code") {
                    hashMap["search_item_code"] = queryString
                } else if (pb.equals("keyword", true)) {
                    hashMap["keyword"] = queryString
                } else {
                    hashMap["mfg_code"] = queryString
                }
            }

            // cat_id and page are always sent as given, with no check for empty values.
            hashMap["cat_id"] = catId
            if (collectionId != null && collectionId.isNotEmpty()) hashMap["collection_id"] = collectionId
            hashMap["page"] = page
            // data and recall_api_on_change are fixed at "1"; the weight, selection and short code
            // values pass through as given.
            hashMap["data"] = "1"
            hashMap["recall_api_on_change"] = "1"
            hashMap["lv_net_wt"] = lvNet
            hashMap["lv_gross_wt"] = lvGross
            hashMap["selection_multiple_grosswt"] = gross
            hashMap["selection_karat_catalogue"] = karat
            hashMap["selection_size_catalogue"] = size
            hashMap["selection_tone_catalogue"] = tone
            hashMap["recall_api_on_change_short_code"] = shortCode

            // Custom catalogue pairs are put last, so a pair whose key matches an earlier
            // parameter replaces that value.
            for (i in customCatalogueList.indices) {
                val p = customCatalogueList[i]
                hashMap[p.key] = p.value
            }

            // The shared CommonUtils instance is created, if missing, before any response is
            // parsed.
            if (CommonUtils.instance == null) CommonUtils.instance = CommonUtils()

            // The endpoint is the base URL and API path from ApiEndpoints followed by Fullscreen.
            val api = ApiEndpoints(ctx)
            val url = api.baseUrl + api.apiPath + "Fullscreen"
            // The session id is left out of the logged request parameters
            val loggedParams = HashMap(hashMap)
            // Removing the key from the copy leaves session_id in the map that is sent.
            loggedParams.remove("session_id")
            Logger2.log(CatalogueLoader::class.java.name, loggedParams.toString())

            // The callbacks report to listener and use fbased and whichMaster as they stand once
            // normalisation is done.
            ApiClient.sendRequest(ctx, url, hashMap, "FsvUtil", "Fullscreen", object : ApiClient.ApiCallback {
                override fun onStart() {}

                // The listener receives every object without an error key, including items whose
                // parse stopped early.
                override fun onSuccess(response: String?) {
                    val l = listener
                    try {
                        val items = ArrayList<DesignItem>()
                        // A null response is read as an empty array, so the listener gets an empty
                        // list rather than a failure. A body that is not a JSON array throws, and
                        // onFinished is called instead. parseProduct never throws, so one malformed
                        // product becomes a partly filled item instead of failing the whole list.
                        val arr = JSONArray(response ?: "[]")
                        for (i in 0 until arr.length()) {
                            val it = arr.getJSONObject(i)
                            // Objects carrying an error key are dropped; example: a three-object
                            // array with one error object yields a two-item list.
                            if (!it.has("error")) items.add(parseProduct(it, fbased, whichMaster))
                        }
                        l.onItemsLoaded(items)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        l.onFinished()
                    }
                }

                // Network and HTTP errors are logged and reported through onFinished with no items.
                override fun onError(error: VolleyError?) {
                    error?.printStackTrace()
                    Logger2.log("Exception", "network communication" + error?.message)
                    listener.onFinished()
                }
            })
        } catch (ex: Exception) {
            // A failure while building or sending the request is reported through onFinished.
            ex.printStackTrace()
            listener.onFinished()
        }
    }
}
