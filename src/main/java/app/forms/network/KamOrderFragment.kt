/*
 * Builds a dynamic order form inside a fragment from field definitions fetched from the server,
 * then turns the user's input into request parameters. onCreateView reads the mode, category,
 * saved entry and images from the bundle, styles the fixed layout and requests the field list. The
 * response goes to FormFieldsListener. renderFormFields then creates one view per definition and
 * files it in a per-type map keyed by the field's key. validateFields, addItemToOrder and
 * submitOrder read those maps back: addItemToOrder gathers OrderParams entries and returns the
 * whole list to the calling activity, while submitOrder posts the order and opens the feedback
 * screen.
 */
package app.forms.network

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.callbacks.TaskDispatcher
import app.adapters.StringSpinnerAdapter
import db.ApiClient
import app.catalogue.AppState
import app.catalogue.DrawableUtils
import app.catalogue.MultiCallback2
import app.catalogue.OrderFormatter
import app.catalogue.ViewUtils
import api.ApiEndpoints
import app.data.GridSpacingDecoration
import app.dialogs.MultiActionClickListener
import app.dialogs.ShareAndNavigateClickListener
import app.dialogs2.ImagePickerManager
import app.dialogs2.LoaderDialog
import app.dialogs2.ToastHelper
import app.fields.FieldSelectionListener
import app.helpers.AppUtils
import com.esafirm.imagepicker.model.Image as FolderImage
import app.kam.listeners.UnitSpinnerClickListener
import app.lifecycle.CompanyConfig
import app.matrix.adapter.DispatchClickListener
import app.order.OrderParams
import app.pickers.DatePickerClickListener
import app.prefs.SessionPrefs
import androidx.core.content.ContextCompat
import app.fragments.SelectionDialog
import app.ui.listeners.ClickDispatcher
import app.ui2.setVisibleOrGone
import app.viewbinding.CardLayoutBinding
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.evravan.jewelflowpro.common.models.Category
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.common.models.NamedValue
import com.evravan.jewelflowpro.common.models.QuantityUnitField
import com.evravan.jewelflowpro.common.models.RangeFieldPair
import com.evravan.jewelflowpro.common.models.SpinnerPair
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity
import com.evravan.jewelflowpro.feature_other.ZoomImage
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText
import future.FragmentUtils
import menu.MenuClickListener
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Holds two kinds of state. Some is read once from the bundle: mode, category, saved entry and
 * design number. The rest is filled while the form is built: view maps, selected ids and images.
 * The public fields are read and written by the listener and callback classes, which receive this
 * fragment as a constructor argument.
 */
class KamOrderFragment : Fragment() {

    /**
     * Set by addBehalfUserField when the behalf user field is built, and null until then.
     */
    var behalfUserSpinner: CustomSearchableSpinner? = null
    /**
     * Adapter behind the behalf client spinner, built in addBehalfClientField from the second
     * value of each AppState ClientCompany pair.
     */
    var behalfClientAdapter: ArrayAdapter<String>? = null
    /**
     * Adapter behind the behalf user spinner, built in addBehalfUserField from AppState
     * CompanyPersonName full names.
     */
    var behalfUserAdapter: ArrayAdapter<String>? = null
    /**
     * When non-null, it receives every activity result and permission result this fragment gets,
     * through onActivityResult and onRequestPermissionsResult.
     */
    var resultHandler: ImagePickerManager? = null
    /**
     * Comes from "cat_selected_name" in the bundle. It is replaced by the saved entry's
     * selectedCategory when one exists. In the design-number modes it becomes a blank Category.
     * Its id is sent as cat_id when fields are fetched and when the order is built.
     */
    var category: Category? = null
    /**
     * True only for the MULTI_NEW_ORDER_BY_DESIGN_NO and MULTI_EDIT_ORDER_BY_DESIGN_NO modes. When
     * true, the bottom toolbar is hidden and oms_app_add_by_design_no is added to the fetch and
     * item parameters.
     */
    var addByDesignNo: Boolean = false
    /**
     * The entry being edited, read from "kam_order_params". Its paramsMap prefills the rendered
     * fields, and its uuid is reused by addItemToOrder so the rebuilt entry keeps the same
     * identity.
     */
    var savedOrderParams: OrderParams? = null
    /**
     * Assigned only in onCreateView. Any earlier access, including renderFormFields reading
     * binding.statusText for typefaces, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CardLayoutBinding
    var retailerSpinner: CustomSearchableSpinner? = null
    var distributorSpinner: CustomSearchableSpinner? = null
    var retailerAdapter: ArrayAdapter<String>? = null
    var distributorAdapter: ArrayAdapter<String>? = null
    var behalfClientSpinner: CustomSearchableSpinner? = null

    /** API endpoint configuration, created on first use. */
    val apiConfigLazy: ApiEndpoints by lazy { ApiEndpoints(requireContext()) }

    /**
     * Field definitions in server order. The collection methods walk it and take only entries
     * whose visible flag is set. On a successful submit it is cleared and reused to carry the
     * feedback fields.
     */
    val formFields = ArrayList<FormField>()
    /**
     * Floating label text size: 37 by default, lowered to 29 in onCreateView on large screens.
     * Views built before that change keep the old size.
     */
    var labelTextSize = 37
    val inputTextSize = 16
    val captionTextSize = 14
    val verticalPaddingDp = 6
    /**
     * HTML snippet appended to a label and rendered with Html.fromHtml to mark a field as
     * required.
     */
    val requiredMarker = "<font color='#EE0000'>  *</font>"
    /**
     * All the view maps below are keyed by the field's key. The collection methods probe them in a
     * fixed order and stop at the first map that holds the key, so a key should be registered in
     * one map only.
     */
    val textFields = HashMap<String, MaterialEditText>()
    val quantityFields = HashMap<String, QuantityUnitField>()
    val rangeFields = HashMap<String, RangeFieldPair>()
    val rangeDropdowns = HashMap<String, SpinnerPair>()
    val datePickers = HashMap<String, TextView>()
    val dropdowns = HashMap<String, Spinner>()
    /**
     * Holds the behalf spinners only so the collection methods can recognise these keys. The
     * values sent come from behalfClientId and behalfUserId, not from the spinner text.
     */
    val behalfSpinners = HashMap<String, Spinner>()
    val choiceFields = HashMap<String, SelectionDialog>()
    val titleViews = HashMap<String, TextView>()
    val labelViews = HashMap<String, TextView>()
    val textAreas = HashMap<String, MaterialEditText>()
    /**
     * Selected retailer, distributor and behalf ids, sent in place of the spinner text. An empty
     * string means nothing is chosen, and validateFields also treats "0" as unchosen for the two
     * behalf ids.
     */
    var retailerId = ""
    var distributorId = ""
    var behalfClientId = ""
    var behalfUserId = ""
    /**
     * Always recomputed as maxImages minus selectedImages.size. For example, 2 images leave 3
     * slots.
     */
    var remainingImageSlots = 5
    val maxImages = 5
    /**
     * The same list instance is handed to ImageAdapter. Additions and removals therefore show up
     * in the grid after notifyDataSetChanged, without passing a new list.
     */
    val selectedImages = ArrayList<FolderImage>()
    /**
     * Starts true and is set false for any mode containing MULTI_NEW_ORDER or MULTI_EDIT_ORDER.
     * While true, onCreateView hides the centre button and leaves the submit button's text
     * unchanged.
     */
    var multiItemMode = true
    /**
     * "normal" until the bundle is read. A bundle without "frag_mode" sets it to "NEW_ORDER".
     */
    var fragMode = "normal"
    /**
     * Defaults to "0" and is sent as is_repeat only in REPEAT_ORDER mode.
     */
    var orderId = "0"
    var designNo = ""
    /**
     * Grows by one entry on every addItemToOrder call. The whole list, earlier items included, is
     * returned under "kamOrderParamsList".
     */
    val orderParamsList = ArrayList<OrderParams>()

    /** Removes the attached image at [position] and frees its slot. */
    fun removeImageAt(position: Int) {
        // removeAt throws IndexOutOfBoundsException for a position outside the list. The caller
        // must pass a real image position, never the trailing add tile.
        selectedImages.removeAt(position)
        // Recomputed rather than incremented, so the slot count cannot drift from the list size.
        remainingImageSlots = maxImages - selectedImages.size
        // Redraws the whole grid. This also brings back the add tile, which ImageAdapter hides
        // while the list is at maxImages.
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets the image picker complete its camera or gallery flow that was started
        // from this fragment.
        resultHandler?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The order of steps matters: binding is created first, the bundle fills the mode state, the
     * views are styled, and only then is the field list requested. The rendering that follows
     * needs both binding and the mode flags.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without attaching it to the container, as a Fragment view must
        // be. Its root has to be a LinearLayout, because it is cast when the binding is built.
        val rootView = inflater.inflate(2131558646, container, false)

        // Reports a view that is missing from the inflated layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // Each view is looked up among the root's children. A null result turns into the
        // descriptive exception above instead of a later NullPointerException.
        val cardView = AppUtils.findViewByIdInChildren<CardView>(rootView, 2131362111) ?: missingView(2131362111)
        val primaryButton = AppUtils.findViewByIdInChildren<Button>(rootView, 2131362138) ?: missingView(2131362138)
        val btnSubmit = AppUtils.findViewByIdInChildren<Button>(rootView, 2131362155) ?: missingView(2131362155)
        val bottomToolbarLayout = AppUtils.findViewByIdInChildren<LinearLayout>(rootView, 2131363022) ?: missingView(2131363022)
        val contentLayout = AppUtils.findViewByIdInChildren<LinearLayout>(rootView, 2131363061) ?: missingView(2131363061)
        val detailsRecView = AppUtils.findViewByIdInChildren<LinearLayout>(rootView, 2131363241) ?: missingView(2131363241)
        val itemList = AppUtils.findViewByIdInChildren<RecyclerView>(rootView, 2131363740) ?: missingView(2131363740)
        val scrollView = AppUtils.findViewByIdInChildren<NestedScrollView>(rootView, 2131363808) ?: missingView(2131363808)
        val statusText = AppUtils.findViewByIdInChildren<TextView>(rootView, 2131364360) ?: missingView(2131364360)
        val titleText = AppUtils.findViewByIdInChildren<TextView>(rootView, 2131364231) ?: missingView(2131364231)
        val subtitleText = AppUtils.findViewByIdInChildren<TextView>(rootView, 2131364240) ?: missingView(2131364240)
        val detailText = AppUtils.findViewByIdInChildren<TextView>(rootView, 2131364593) ?: missingView(2131364593)
        // The binding is assembled by hand from the looked-up views. The argument order must match
        // the CardLayoutBinding constructor, or views land in the wrong properties.
        binding = CardLayoutBinding(
            rootView as LinearLayout,
            cardView,
            primaryButton,
            btnSubmit,
            contentLayout,
            bottomToolbarLayout,
            detailsRecView,
            itemList,
            scrollView,
            titleText,
            subtitleText,
            detailText,
            statusText
        )

        // A saved-state bundle takes precedence over the arguments. After recreation, only what
        // the saved state carries is read.
        val bundle = savedInstanceState ?: arguments
        // An alias of selectedImages, not a copy, so clearing and adding through it changes the
        // fragment's list directly.
        val imagePaths = selectedImages

        if (bundle != null) {
            fragMode = bundle.getString("frag_mode") ?: "NEW_ORDER"
            category = bundle.getParcelable<Category>("cat_selected_name")
            orderId = bundle.getString("order_id") ?: "0"
            // In the two design-number modes, "kam_order_params" holds the design number as a
            // String. The same key is read again below as an OrderParams. The typed Bundle getter
            // that finds the other type returns null, which the elvis turns into "".
            if (fragMode.equals("MULTI_NEW_ORDER_BY_DESIGN_NO", ignoreCase = true) ||
                fragMode.equals("MULTI_EDIT_ORDER_BY_DESIGN_NO", ignoreCase = true)
            ) {
                designNo = bundle.getString("kam_order_params") ?: ""
                // The category is blank with an empty id and name, so the field request sends
                // cat_id "" and relies on oms_app_add_by_design_no to identify the item.
                category = Category()
                category!!.id = ""
                category!!.name = ""
                addByDesignNo = true
            }
            // A saved entry overrides the category, the design number and the images read so far.
            // For example, 2 saved images leave remainingImageSlots at 3.
            val savedParams = bundle.getParcelable<OrderParams>("kam_order_params")
            if (savedParams != null) {
                category = savedParams.selectedCategory
                designNo = savedParams.paramsMap["oms_app_add_by_design_no"] ?: ""
                // The list is cleared first so restored images replace, rather than add to,
                // anything already in the shared list.
                imagePaths.clear()
                imagePaths.addAll(savedParams.imageNameMap.values)
                remainingImageSlots = maxImages - imagePaths.size
            }
            savedOrderParams = savedParams
            // A substring check, so the design-number modes match too.
            // "MULTI_EDIT_ORDER_BY_DESIGN_NO" contains "MULTI_EDIT_ORDER" and turns multiItemMode
            // off.
            if (fragMode.contains("MULTI_NEW_ORDER", ignoreCase = true) || fragMode.contains("MULTI_EDIT_ORDER", ignoreCase = true)) {
                multiItemMode = false
            }
            // URIs passed under "selected_image" are appended after any restored images, each
            // wrapped with a freshly generated name. For example, 1 restored image plus 2 URIs
            // gives 3 images and 2 free slots.
            if (bundle.containsKey("selected_image")) {
                val selectedUris = bundle.getStringArrayList("selected_image")!!
                if (selectedUris.size > 0) {
                    for (uriString in selectedUris) {
                        val nextLong = Random(5L).nextLong()
                        val imageFile = FolderImage(nextLong, generateImageNameValue(), uriString)
                        imagePaths.add(imageFile)
                    }
                    remainingImageSlots = maxImages - imagePaths.size
                }
            }
        }

        ViewUtils.getInstance()
        val activity = requireActivity()
        // Large screens get the smaller floating-label size. This happens before any field view is
        // created, because every field reads labelTextSize when it is built.
        if (ViewUtils.isLargeScreen(activity)) {
            labelTextSize = 29
        }
        binding.bottomToolbarLayout.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"))
        binding.subtitleText.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))

        binding.detailText.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))

        val imageLabel = "Design Image (Attach up to $maxImages images) "

        // A missing setting makes the nullable equals return false, so the plain label without the
        // red marker is shown. validateFields uses the same setting to demand an image.
        if (AppState.getInstance().settingsMap["syod_image_required"].equals("Yes", ignoreCase = true)) {
            binding.detailText.text = Html.fromHtml(imageLabel + requiredMarker)
        } else {
            binding.detailText.text = imageLabel
        }

        binding.scrollView.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"))
        binding.cardView.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"))

        val buttonText = binding.titleText
        buttonText.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))
        DrawableUtils.get()
        val context1 = requireContext()
        val iconColor = AppUtils.getConfigColor("nav_bar_foreground_color")
        buttonText.setBackground(DrawableUtils.get().createBackground(
            context1, iconColor,
            0, 20, 2))

        binding.itemList.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"))
        // The grid cells have a fixed size, so RecyclerView can skip re-measuring itself when
        // items change.
        binding.itemList.setHasFixedSize(true)
        binding.itemList.addItemDecoration(GridSpacingDecoration(6, -1))
        val gridContext = getContext()
        ViewUtils.getInstance()
        // The grid has 5 columns on large screens and 3 otherwise. With the add tile counted, 3
        // images fill 4 cells, which is one full row plus one cell on a small screen.
        val number = if (ViewUtils.isLargeScreen(requireActivity())) 5 else 3
        val itemsList = binding.itemList
        itemsList.setLayoutManager(GridLayoutManager(gridContext, number))
        // The adapter shows every image in the shared list plus a trailing add tile.
        val imageAdapter = ImageAdapter(imagePaths)
        binding.itemList.setAdapter(imageAdapter)

        val nextButton = binding.btnSubmit
        val centerButton = binding.primaryButton
        nextButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
        DrawableUtils.get()
        val context2 = requireContext()
        nextButton.setBackground(DrawableUtils.get().createBackground(
            context2, AppUtils.getConfigColor("btn_primary_color"),
            AppUtils.getConfigColor("btn_primary_color"), 4, 2))

        // There are three button layouts. In the default mode only the submit button shows. In the
        // multi-edit modes the submit button gets its own text and the centre button is hidden. In
        // the multi-new modes both buttons show, each with its own text.
        if (multiItemMode) {
            centerButton.setVisibility(View.GONE)
        } else {
            if (fragMode.contains("MULTI_EDIT_ORDER", ignoreCase = true)) {
                nextButton.setText(2131953002)
                centerButton.setVisibility(View.GONE)
            } else {
                nextButton.setText(2131951720)
                centerButton.setVisibility(View.VISIBLE)
                centerButton.setTextColor(AppUtils.getConfigColor("btn_primary_color"))
                DrawableUtils.get()
                val context3 = requireContext()
                centerButton.setBackground(DrawableUtils.get().createBackground(
                    context3,
                    AppUtils.getConfigColor("btn_primary_color"),
                    0,
                    4,
                    2))
            }
        }

        // In design-number modes the whole bottom toolbar, with both buttons, is hidden.
        binding.bottomToolbarLayout.setVisibleOrGone(!addByDesignNo)

        // The listener receives the binding and this fragment so it can reach the form and the
        // buttons when the submit button is pressed.
        val clickListener = DispatchClickListener(6, binding, this)
        binding.btnSubmit.setOnClickListener(clickListener)

        val imgUri = ShareAndNavigateClickListener(this, 7)
        binding.primaryButton.setOnClickListener(imgUri)

        // Fields are requested only when a category is known. Without a bundle, or without a
        // category in a non-design mode, no request is sent and the form stays empty.
        val currentCategory = category
        if (currentCategory != null) {
            val cat_id = currentCategory.id
            val orderId = orderId
            // Single-item modes use the configured kam folder plus /fetch_fields_list. Any mode
            // containing MULTI_NEW_ORDER or MULTI_EDIT_ORDER uses the fixed JewelkamMultipleItems
            // path.
            val apiUrl = getApiConfig().baseUrl + getApiConfig().apiPath +
                    if (!fragMode.contains("MULTI_NEW_ORDER", ignoreCase = true) &&
                        !fragMode.contains("MULTI_EDIT_ORDER", ignoreCase = true)
                    ) {
                        AppState.getInstance().settingsMap["append_kam_path_folder"].toString() + "/fetch_fields_list"
                    } else {
                        "JewelkamMultipleItems/fetch_category_wise_fields_list"
                    }

            val params = HashMap<String, String?>()
            params["cat_id"] = cat_id
            params["client_type"] = SessionPrefs.getSetting(requireActivity(), "client_type")
            // Only REPEAT_ORDER mode passes the order being repeated, as is_repeat.
            if (fragMode.equals("REPEAT_ORDER", ignoreCase = true)) {
                params["is_repeat"] = orderId
            }

            params["user_id"] = AppState.getInstance().userId
            if (addByDesignNo) {
                params["oms_app_add_by_design_no"] = designNo
            }
            // The response is handed to FormFieldsListener, which holds this fragment. Nothing
            // below in this method depends on the reply.
            ApiClient.sendRequest(requireActivity(), apiUrl, params, false,
                "customOrder", "Kam/fetch_fields_list", FormFieldsListener(this))
        }
        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards only the request code and grant results, so the picker can continue after
        // permission is given.
        resultHandler?.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Reloads the behalf client and retailer data when they were flagged as changed.
     */
    override fun onResume() {
        super.onResume()
        // Each flag is reset right after it triggers its reload, so one client or retailer change
        // causes exactly one refetch on the next resume.
        val kamClientAddedOrUpdated = AppState.getInstance().kamClientAddedOrUpdated
        if (kamClientAddedOrUpdated) {
            fetchBehalfClientDetails()
            AppState.getInstance().kamClientAddedOrUpdated = false
        }

        val retailerAdded = AppState.getInstance().retailer_added
        if (retailerAdded) {
            // The retailer list is reloaded through the same request the retailer field uses when
            // it is built, which also clears AppState Retailer first.
            loadDropdownOptions("R")
            AppState.getInstance().retailer_added = false
        }
    }

    /**
     * Requests the behalf client details from the API.
     */
    fun fetchBehalfClientDetails() {
        // The URL is built from the configured kam folder, like the other single-item endpoints in
        // this class.
        val url = getApiConfig().baseUrl + getApiConfig().apiPath +
                AppState.getInstance().settingsMap["append_kam_path_folder"].toString() + "/get_behalf_client_details"

        val params = HashMap<String, String>()
        params["user_id"] = AppState.getInstance().userId
        params["company_code"] = CompanyConfig.getCompanyCode()

        // The reply goes to ClientListCallback, which holds this fragment. The request is
        // asynchronous, so callers continue before any client data arrives.
        ApiClient.sendRequest(
            requireActivity(), url, params, false,
            "KamDetailsFragment", "Kam/get_behalf_client_details",
            ClientListCallback(this)
        )
    }

    /**
     * Launches the zoomed image viewer for the selected images.
     */
    fun openImageZoom() {
        val imagePaths = selectedImages
        // Does nothing when no image is attached. Otherwise the viewer receives every image path,
        // with mode "uri", starting at position 0.
        if (imagePaths.isNotEmpty()) {
            val intent = Intent(requireActivity(), ZoomImage::class.java)
            val names = imagePaths.map { it.path }
            intent.putExtra("img_names", ArrayList(names))
            intent.putExtra("mode", "uri")
            intent.putExtra("position_vp", 0)
            startActivity(intent)
        }
    }

    /**
     * Collects the form values into an [OrderParams] entry. When [quantity] is true the
     * collected list is returned to the calling activity, which is then finished.
     */
    fun addItemToOrder(category: Category?, quantity: Boolean) {
        // A null category only shows a toast. orderParamsList is left untouched and the activity
        // stays open.
        if (category == null) {
            ToastHelper.showToast(requireContext(), 1, "Category not found")
            return
        }

        // Every call generates new names for all images, so the keys of imageNameMap match the
        // names in image_name. For example, two images give
        // "android_7-11.jpeg@@android_7-12.jpeg@@", with a trailing separator.
        val imageNameMap = HashMap<String, FolderImage>()
        val imageNames = StringBuilder()
        for (imageFile in selectedImages) {
            val name: String = generateImageNameValue()
            imageNameMap[name] = imageFile
            imageNames.append(name).append("@@")
        }

        val shortCodes = ArrayList<String>()
        val fieldNames = ArrayList<String>()

        // Only visible fields are collected. Dependent fields hidden by renderFormFields, and the
        // design-number field that addDesignNoField adds with visible set false, are both left
        // out.
        for (field in formFields) {
            if (field.visible) {
                shortCodes.add(field.key)
                fieldNames.add(field.label)
            }
        }

        // Build params map
        val params = HashMap<String, String>()

        // The summary starts with the category and then adds "Label: value | " for each non-empty
        // value. For example: "Category: Ring | Size: 7 | ".
        val summary = StringBuilder()
        summary.append("Category: " + category.name + " | ")

        params["user_id"] = AppState.getInstance().userId
        params["cat_id"] = category.id
        params["device_type"] = "android"
        params["image_name"] = imageNames.toString()
        params["client_master_id"] = SessionPrefs.getSetting(requireActivity(), "client_id")

        if (addByDesignNo) {
            params["oms_app_add_by_design_no"] = designNo
        }

        // ---------- Loop over formFields and collect values ----------
        for (i in shortCodes.indices) {
            val shortCode = shortCodes[i]
            val displayName = fieldNames[i] // Used for summary string

            // TextField
            val tf = textFields[shortCode]
            if (tf != null) {
                // A text field always writes its parameter, even when empty. Only a non-empty
                // value goes into the summary.
                params[shortCode] = tf.text.toString()
                if (!params[shortCode].isNullOrEmpty()) {
                    summary.append(displayName).append(": ").append(params[shortCode])
                        .append(" | ")
                }
                continue
            }

            // Quantity field
            val qf = quantityFields[shortCode]
            if (qf != null) {
                // values[0] is the amount and values[1] the unit. unit_of_measurement is a single
                // shared key, so with several quantity fields the last one collected wins.
                val qv = qf.values
                params[shortCode] = qv[0]
                params["unit_of_measurement"] = qv[1]
                if (!params[shortCode].isNullOrEmpty()) {
                    summary.append(displayName).append(": ").append(params[shortCode])
                        .append(" ").append(qv[1]).append(" | ")
                }
                continue
            }

            // Dropdown (spinner)
            if (dropdowns.containsKey(shortCode)) {
                // The retailer and distributor dropdowns send the stored ids, not the displayed
                // names, and add nothing to the summary.
                if (shortCode.equals("retailer", ignoreCase = true)) {
                    params[shortCode] = retailerId
                } else if (shortCode.equals("distributor", ignoreCase = true)) {
                    params[shortCode] = distributorId
                } else {
                    val sp = dropdowns[shortCode]
                    // Other dropdowns send the text of the selected item.
                    params[shortCode] = sp!!.selectedItem.toString()
                    if (!params[shortCode].isNullOrEmpty()) {
                        summary.append(displayName).append(": ").append(params[shortCode])
                            .append(" | ")
                    }
                }
                continue
            }

            // Choice-field / multi-select
            val sd = choiceFields[shortCode]
            if (sd != null) {
                // A multi-select joins its choices with commas, for example "Gold,Silver". With no
                // choices, its key is left out of params entirely.
                if (sd.multiSelect) {
                    val selections = sd.selectedItems
                    if (selections != null && selections.size > 0) {
                        params[shortCode] = TextUtils.join(",", selections)
                        if (!params[shortCode].isNullOrEmpty()) {
                            summary.append(displayName).append(": ").append(params[shortCode])
                                .append(" | ")
                        }
                    }
                } else {
                    params[shortCode] = sd.getSelectedValue()
                    if (!params[shortCode].isNullOrEmpty()) {
                        summary.append(displayName).append(": ").append(params[shortCode])
                            .append(" | ")
                    }
                }
                continue
            }

            // TextArea
            val ta = textAreas[shortCode]
            if (ta != null) {
                params[shortCode] = ta.text.toString()
                if (!params[shortCode].isNullOrEmpty()) {
                    summary.append(displayName).append(": ").append(params[shortCode])
                        .append(" | ")
                }
                continue
            }

            // Label
            val lb = labelViews[shortCode]
            if (lb != null) {
                // Label values are sent but never shown in the summary.
                params[shortCode] = lb.text.toString()
                continue
            }

            // Range TextField
            val rf = rangeFields[shortCode]
            if (rf != null) {
                // A range writes two keys, from_ and to_ followed by the field key. For example,
                // key "weight" gives from_weight and to_weight. Range text fields are rebuilt from
                // these keys when an entry is restored.
                val range = rf.getValues()
                params["from_" + shortCode] = range[0]
                params["to_$shortCode"] = range[1]
                val summaryText = rf.getSummary()
                if (summaryText != null && summaryText.length != 0) {
                    summary.append(displayName).append(": ")
                        .append(rangeFields[shortCode]!!.getSummary()).append(" | ")
                }
                continue
            }

            // Range Dropdown
            val rd = rangeDropdowns[shortCode]
            if (rd != null) {
                val rangeLabel = rd.rangeLabel
                // A range dropdown sends a single combined label under the field key.
                params[shortCode] = rangeLabel
                if (!params[shortCode].isNullOrEmpty()) {
                    summary.append(displayName).append(": ").append(params[shortCode])
                        .append(" | ")
                }
                continue
            }

            // Date Picker
            val dp = datePickers[shortCode]
            if (dp != null) {
                params[shortCode] = dp.text.toString()
                if (!params[shortCode].isNullOrEmpty()) {
                    summary.append(displayName).append(": ").append(params[shortCode])
                        .append(" | ")
                }
                continue
            }
            // Behalf/KAM custom behalfSpinners
            if (behalfSpinners.containsKey(shortCode)) {
                if (shortCode.equals("behalf_client_id", ignoreCase = true)) {
                    params[shortCode] = behalfClientId
                } else if (shortCode.equals("behalf_user_id", ignoreCase = true)) {
                    params[shortCode] = behalfUserId
                }
            }
        }

        // Remove trailing separator
        summary.delete(summary.length - 3, summary.length)

        // Reusing the saved uuid makes an edited item come back with the same identity as the
        // entry it was opened from. New items get a random UUID.
        val uuid =
            if (savedOrderParams != null) savedOrderParams!!.uuid else UUID.randomUUID()
                .toString()

        val finalSummary = summary.toString()
        // Appended, not replaced, so calling this again for the same form adds a second entry.
        orderParamsList.add(OrderParams(uuid, imageNameMap, params, finalSummary, category))

        // When the flag is true, the whole accumulated list goes back to the caller with RESULT_OK
        // and the activity closes. Otherwise the form stays open for more items.
        if (quantity) {
            val context = requireActivity()
            val resultIntent = Intent()
            resultIntent.putParcelableArrayListExtra("kamOrderParamsList", orderParamsList)
            context.setResult(Activity.RESULT_OK, resultIntent)
            requireActivity().finish()
        } else {
            ToastHelper.showToast(
                requireContext(),
                1,
                "Item added successfully"
            )
        }
    }

    /**
     * Adds a searchable spinner for the behalf client, with an "Add" button beside it.
     *
     * @param field The FormField, used for setting the label text.
     * @param container The ViewGroup where this field's UI will be added.
     */
    fun addBehalfClientField(field: FormField, container: ViewGroup) {
        // Starts the client fetch before the adapter is built. The adapter takes a snapshot of
        // AppState ClientCompany as it is now, and the request finishes later.
        addFieldTitle(field, container)

        val spinner = CustomSearchableSpinner(requireContext())
        // AppState giftCards is replaced with an empty list every time this field is built.
        AppState.getInstance().giftCards = ArrayList()

        fetchBehalfClientDetails()

        val wrapper = LinearLayout(requireContext())
        wrapper.setOrientation(LinearLayout.HORIZONTAL)
        // Full width, wrap height, with CENTER_VERTICAL gravity so the spinner and the Add button
        // line up.
        val params = LinearLayout.LayoutParams(-1, -2)
        params.setMargins(0, 10, 0, 15)
        params.gravity = 16
        wrapper.setGravity(16)
        wrapper.setLayoutParams(params)

        val temp = AppState.getInstance().ClientCompany
        val clean = temp.map { it.second }
        val cleanedValues = ArrayList(clean)
        behalfClientAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            cleanedValues
        )
        behalfClientAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The spinner has weight 1 and takes all the width the fixed 65dp Add button leaves free.
        spinner.setLayoutParams(LinearLayout.LayoutParams(-1, -2, 1.0f))
        spinner.setTitle(field.label)
        DrawableUtils.get()
        spinner.setBackground(
            DrawableUtils.get().createSpinnerBackground(
                requireContext(), AppUtils.getConfigColor("login_register_bg_color"),
                AppUtils.getConfigColor("login_register_fg_color"),
                AppUtils.getConfigColor("login_register_fg_color")
            )
        )
        spinner.setAdapter(behalfClientAdapter)
        // Selecting an item is handled by KamSpinnerListener, which holds this fragment.
        spinner.setOnItemSelectedListener(KamSpinnerListener(this))

        val addButton = Button(requireContext())
        ViewUtils.getInstance()
        val buttonParams =
            LinearLayout.LayoutParams(
                ViewUtils.dpToPx(
                    requireContext(),
                    65
                ),
                ViewUtils.dpToPx(requireContext(), 40)
            )
        ViewUtils.getInstance()
        buttonParams.setMargins(ViewUtils.dpToPx(requireContext(), 8), 0, 0, 0)
        addButton.setLayoutParams(buttonParams)
        addButton.setGravity(17)
        ViewUtils.getInstance()
        val horizontalPaddingDp = ViewUtils.dpToPx(requireContext(), 4)
        ViewUtils.getInstance()
        addButton.setPadding(
            horizontalPaddingDp,
            0,
            ViewUtils.dpToPx(requireContext(), 4),
            0
        )
        addButton.setText("Add")
        DrawableUtils.get()
        val borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border")
        val backgroundColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg")
        ViewUtils.getInstance()
        addButton.setBackground(
            DrawableUtils.get().createBackground(
                requireContext(),
                borderColor,
                backgroundColor,
                ViewUtils.dpToPx(requireContext(), 2), 2
            )
        )
        addButton.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"))
        // The size unit is sp, so the text follows the user's font scale.
        addButton.setTextSize(2, 14.0f)
        addButton.setOnClickListener(MultiActionClickListener(this, 5))

        wrapper.addView(spinner)
        wrapper.addView(addButton)

        // Registering the spinner under the field key is what lets the collection methods send
        // behalfClientId for this key.
        behalfSpinners[field.key] = spinner
        container.addView(wrapper)

        behalfClientSpinner = spinner
    }

    /**
     * Adds a searchable spinner for the behalf user, filled with the company person names.
     *
     * @param field Form field attributes for the behalf user.
     * @param parent Parent ViewGroup into which this field will be added.
     */
    fun addBehalfUserField(field: FormField, parent: ViewGroup) {
        // Same layout as the client field but without an Add button. Selection is handled by
        // CompanySelectListener.
        addFieldTitle(field, parent)
        val spinner = CustomSearchableSpinner(requireContext())
        // The list is replaced with an empty one just before it is mapped, so this adapter always
        // starts with no entries.
        AppState.getInstance().CompanyPersonName = ArrayList()
        val temp = AppState.getInstance().CompanyPersonName
        val clean = temp.map { it.fullName }
        val cleanedValues = ArrayList(clean)
        val wrapper = LinearLayout(requireContext())
        wrapper.setOrientation(LinearLayout.HORIZONTAL)
        val params = LinearLayout.LayoutParams(-1, -2)
        params.setMargins(0, 10, 0, 15)
        params.gravity = 16
        wrapper.setGravity(16)
        wrapper.setLayoutParams(params)
        behalfUserAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            cleanedValues
        )
        behalfUserAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.setLayoutParams(LinearLayout.LayoutParams(-1, -2, 1.0f))
        spinner.setTitle("Select " + field.label)

        DrawableUtils.get()
        spinner.setBackground(
            DrawableUtils.get().createSpinnerBackground(
                requireContext(),
                AppUtils.getConfigColor("login_register_bg_color"),
                AppUtils.getConfigColor("login_register_fg_color"),
                AppUtils.getConfigColor("login_register_fg_color")
            )
        )
        spinner.setAdapter(behalfUserAdapter)
        spinner.setOnItemSelectedListener(CompanySelectListener(this))

        wrapper.addView(spinner)

        // Registered so the collection methods send behalfUserId for this key.
        behalfSpinners[field.key] = spinner

        parent.addView(wrapper)

        behalfUserSpinner = spinner
    }

    /**
     * Adds the title label of a field. Required fields, and fields that depend on another
     * field, get a red required marker.
     *
     * @param field The FormField whose title is to be added.
     * @param parent The parent ViewGroup for this label.
     * @return The created TextView instance.
     */
    fun addFieldTitle(field: FormField, parent: ViewGroup): TextView {
        // Returns the view so callers can hide it along with its field when a dependency is not
        // met.
        val label = TextView(requireContext())
        val layoutParams = LinearLayout.LayoutParams(-1, -2)
        ViewUtils.getInstance()
        layoutParams.setMargins(
            0,
            ViewUtils.dpToPx(requireContext(), verticalPaddingDp),
            0,
            0
        )
        label.setLayoutParams(layoutParams)

        val displayText: CharSequence
        // The marker is shown when required is "1", or when dependsOn is non-empty even if the
        // field is optional. For example, required "0" with dependsOn "metal" still gets the
        // marker.
        if (!field.required.equals("1", ignoreCase = true)) {
            val dependsOn = field.dependsOn
            if (dependsOn == null || dependsOn.length <= 0) {
                displayText = field.label
            } else {
                displayText = Html.fromHtml(field.label + requiredMarker)
            }
        } else {
            displayText = Html.fromHtml(field.label + requiredMarker)
        }
        label.setText(displayText)
        label.setTextSize(captionTextSize.toFloat())
        label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        ViewUtils.getInstance()
        label.setPadding(
            0,
            ViewUtils.dpToPx(requireContext(), verticalPaddingDp),
            0,
            10
        )
        // The alpha reads visible at the moment the title is built. renderFormFields may clear
        // visible afterwards for dependent fields, and that does not change the title's alpha.
        label.setAlpha(if (field.visible) 0.8f else 0.4f)
        parent.addView(label)
        // A later title with the same key replaces the earlier entry.
        titleViews[field.key] = label
        return label
    }

    /**
     * Adds a range field: two numeric text boxes (from/to) separated by a dash. Values come
     * from the field default ("from-to") and from saved order params.
     *
     * @param field The FormField defining the range.
     * @param parent The parent ViewGroup to add the field UI.
     */
    fun addRangeField(field: FormField, parent: ViewGroup) {
        // Builds two equal-width boxes that hold the values written to the from_ and to_
        // parameters.
        addFieldTitle(field, parent)

        val rangeContainer = LinearLayout(requireContext())
        rangeContainer.setOrientation(LinearLayout.HORIZONTAL)
        var params = LinearLayout.LayoutParams(-1, -2)
        params.gravity = 16
        rangeContainer.setGravity(16)
        rangeContainer.setLayoutParams(params)

        val fromField = MaterialEditText(requireContext())
        val fromPrams = LinearLayout.LayoutParams(0, -2, 1.0f)
        fromField.setLayoutParams(fromPrams)
        fromField.setTextSize(inputTextSize.toFloat())
        fromField.setHint(getString(2131952263))
        fromField.setFloatingLabelText(getString(2131952263))
        fromField.setFloatingLabelPadding(10, 0, 0)
        fromField.setFloatingLabel(2)
        fromField.setFloatingLabelTextSize(labelTextSize.toFloat())
        fromField.setAccentTypeface(binding.statusText.getTypeface())
        fromField.setSingleLine()
        // The input type is number with the decimal flag, so digits and a decimal point are
        // allowed. Next moves the cursor on to the "to" box.
        fromField.setInputType(8194)
        fromField.setImeOptions(5)
        fromField.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        fromField.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        fromField.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        fromField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        fromField.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        fromField.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        rangeContainer.addView(fromField)

        val dashLabel = TextView(requireContext())
        params = LinearLayout.LayoutParams(-2, -2)
        ViewUtils.getInstance()
        val i = ViewUtils.dpToPx(requireContext(), 8)
        ViewUtils.getInstance()
        params.setMargins(
            i,
            0,
            ViewUtils.dpToPx(requireContext(), 8),
            0
        )
        dashLabel.setLayoutParams(params)
        dashLabel.setText("-")
        dashLabel.setTextColor(ContextCompat.getColor(requireContext(), 2131099908))
        rangeContainer.addView(dashLabel)

        val toField = MaterialEditText(requireContext())
        TaskDispatcher.applyLayoutAndSize(0, -2, 1.0f, toField, inputTextSize.toFloat())
        toField.setHint(getString(2131952959))
        toField.setFloatingLabelText(getString(2131952959))
        toField.setFloatingLabelPadding(10, 0, 0)
        toField.setFloatingLabel(2)
        toField.setFloatingLabelTextSize(labelTextSize.toFloat())
        toField.setAccentTypeface(binding.statusText.getTypeface())
        toField.setSingleLine()
        toField.setInputType(8194)
        // Done closes the keyboard after the second box.
        toField.setImeOptions(6)
        toField.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        toField.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        toField.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        toField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        toField.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        toField.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        rangeContainer.addView(toField)

        // The default is split on every dash. "2-5" gives 2 and 5, and "10" fills only the "from"
        // box. A value such as "-3-5" splits into "", "3" and "5", giving an empty "from" and "3"
        // as "to".
        val defaultValue = field.defaultValue
        if (defaultValue != null && defaultValue.length > 0) {
            val parts = defaultValue.split(Regex("-")).toTypedArray()
            if (parts.size > 0 && parts[0] != null) {
                fromField.setText(parts[0])
            }
            if (parts.size >= 2 && parts[1] != null) {
                toField.setText(parts[1])
            }
        }

        // Saved from_ and to_ values are applied after the default, so a restored entry wins over
        // the server default.
        val fromParamValue = savedOrderParams?.paramsMap?.get("from_" + field.key)
        if (fromParamValue != null) {
            fromField.setText(fromParamValue)
        }
        val toParamValue = savedOrderParams?.paramsMap?.get("to_" + field.key)
        if (toParamValue != null) {
            toField.setText(toParamValue)
        }

        parent.addView(rangeContainer)

        // Registered under the field key. The collection methods and validateFields read the pair
        // back from this map.
        rangeFields[field.key] = RangeFieldPair(
            fromField,
            toField
        )
    }

    /**
     * Loads retailer ("R") or distributor ("D") options from the backend.
     *
     * @param dropdownType Type of dropdown to load ("R" for retailer, "D" for distributor)
     */
    fun loadDropdownOptions(dropdownType: String) {
        // "R" adds the retailer endpoint and clears AppState Retailer. "D" adds the distributor
        // endpoint. Any other type is sent to the bare base and API path.
        var url = getApiConfig().baseUrl + getApiConfig().apiPath
        if (dropdownType.equals("R", ignoreCase = true)) {
            url = url + AppState.getInstance().settingsMap["append_kam_path_folder"].toString() + "/get_retailer"
            AppState.getInstance().Retailer.clear()
        } else if (dropdownType.equals("D", ignoreCase = true)) {
            url = url + AppState.getInstance().settingsMap["append_kam_path_folder"].toString() + "/get_distributor"
        }

        val params = HashMap<String, String>()
        val clientType = SessionPrefs.getSetting(requireContext(), "client_type")
        params["client_type"] = clientType
        params["user_id"] = AppState.getInstance().userId
        // The current distributorId is always sent, which is an empty string when no distributor
        // has been chosen.
        params["distributor_client_master_id"] = distributorId

        // RetailerDistributorListener receives the type so it knows which list the reply belongs
        // to.
        ApiClient.sendRequest(
            requireActivity(), url, params, false,
            "JewelKam/get_distributor", "JewelKam/get_distributor",
            RetailerDistributorListener(this, dropdownType)
        )
    }

    /**
     * Returns the API endpoint configuration for this fragment.
     */
    fun getApiConfig(): ApiEndpoints {
        // The configuration is created on first access with requireContext, so this must not be
        // called before the fragment is attached.
        return apiConfigLazy
    }

    /**
     * Submits the order with all enabled form values and the given image names. On success
     * opens the feedback screen and finishes the activity; on failure re-enables the submit button.
     *
     * @param category The product category for which the order is being submitted.
     * @param imageNames Names of the uploaded images.
     */
    fun submitOrder(category: Category?, imageNames: String?) {
        // Unlike addItemToOrder, this sends the order at once, uses image names supplied by the
        // caller, and builds no summary.
        if (category == null) {
            ToastHelper.showToast(requireContext(), 1, "Category not found")
            return
        }

        val enabledShortCodes = ArrayList<String>()

        // Only visible fields are sent, matching addItemToOrder.
        for (field in formFields) {
            if (field.visible) {
                enabledShortCodes.add(field.key)
            }
        }

        val url = getApiConfig().baseUrl + getApiConfig().apiPath +
                AppState.getInstance().settingsMap["append_kam_path_folder"].toString() + "/order"

        val params = HashMap<String, String?>()
        params["user_id"] = AppState.getInstance().userId
        params["cat_id"] = category.id
        params["device_type"] = "android"
        params["image_name"] = imageNames

        for (shortCode in enabledShortCodes) {
            // The do-while(false) runs once. Each labelled break jumps past the remaining checks,
            // so the first map that holds the key decides how its value is read.
            fieldMatch@ do {
                // Try getting values from various field types
                val tf = textFields[shortCode]
                if (tf != null) {
                    params[shortCode] = tf.text.toString()
                    break@fieldMatch
                }

                val qf = quantityFields[shortCode]
                if (qf != null) {
                    val qv = qf.values
                    params[shortCode] = qv[0]
                    params["unit_of_measurement"] = qv[1]
                    break@fieldMatch
                }

                if (dropdowns.containsKey(shortCode)) {
                    if (shortCode.equals("retailer", ignoreCase = true)) {
                        params["retailer"] = retailerId
                    } else if (shortCode.equals("distributor", ignoreCase = true)) {
                        params["distributor"] = distributorId
                    } else {
                        val sp = dropdowns[shortCode]
                        params[shortCode] = sp!!.selectedItem.toString()
                    }
                    break@fieldMatch
                }

                val sd = choiceFields[shortCode]
                if (sd != null) {
                    if (sd.multiSelect) {
                        val sel = sd.selectedItems
                        if (sel != null && sel.size > 0) {
                            params[shortCode] = TextUtils.join(",", sel)
                        }
                    } else {
                        params[shortCode] = sd.getSelectedValue()
                    }
                    break@fieldMatch
                }

                val ta = textAreas[shortCode]
                if (ta != null) {
                    params[shortCode] = ta.text.toString()
                    break@fieldMatch
                }

                val lb = labelViews[shortCode]
                if (lb != null) {
                    params[shortCode] = lb.text.toString()
                    break@fieldMatch
                }

                val rf = rangeFields[shortCode]
                if (rf != null) {
                    val range = rf.getValues()
                    params["from_" + shortCode] = range[0]
                    params["to_$shortCode"] = range[1]
                    break@fieldMatch
                }

                val rd = rangeDropdowns[shortCode]
                if (rd != null) {
                    params[shortCode] = rd.rangeLabel
                    break@fieldMatch
                }

                val dp = datePickers[shortCode]
                if (dp != null) {
                    params[shortCode] = dp.text.toString()
                    break@fieldMatch
                }

                if (behalfSpinners.containsKey(shortCode)) {
                    if (shortCode.equals("behalf_client_id", ignoreCase = true)) {
                        params["behalf_client_id"] = behalfClientId
                    } else if (shortCode.equals("behalf_user_id", ignoreCase = true)) {
                        params["behalf_user_id"] = behalfUserId
                    }
                    break@fieldMatch
                }
            } while (false)
        }

        params["client_master_id"] = SessionPrefs.getSetting(requireActivity(), "client_id")
        val clientType = SessionPrefs.getSetting(requireContext(), "client_type")
        // For client_type "2" the user's own client_id is sent as the retailer, and for "3" as the
        // distributor. This happens after the loop, so it overrides any id taken from a field.
        if (clientType.equals("2", ignoreCase = true)) {
            params["retailer"] = SessionPrefs.getSetting(requireActivity(), "client_id")
        } else if (clientType.equals("3", ignoreCase = true)) {
            params["distributor"] = SessionPrefs.getSetting(requireActivity(), "client_id")
        }

        ApiClient.sendRequest(
            requireActivity(), url, params, false,
            "Custom Order", "CustomDesign", object : ApiClient.ApiCallback {
                override fun onStart() {
                }

                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the reply arrives.
                override fun onSuccess(response: String) {
                    LoaderDialog.getInstance().dismiss(requireActivity())
                    try {
                        val obj = JSONObject(response)
                        val ack = obj.getString("ack")
                        var orderId = ""
                        // walletBalance is reset to "0" on every reply that parses, before ack is
                        // checked.
                        AppState.getInstance().walletBalance = "0"

                        if (obj.has("order_id")) {
                            orderId = obj.getString("order_id")
                        }

                        if (ack == "1") {
                            // formFields is cleared and reused to carry the feedback fields. Any
                            // form state that depended on it is gone from this point.
                            formFields.clear()
                            if (AppState.getInstance().settingsMap["show_kam_feedback"].equals("Yes", ignoreCase = true)) {

                                if (obj.has("feedback_data")) {
                                    val feedbackData = obj.getString("feedback_data")
                                    // feedback_data is read as a string only to test its length.
                                    // An empty array gives "[]", length 2, so this branch runs,
                                    // the loop adds nothing, and the feedback screen opens with no
                                    // fields.
                                    if (feedbackData.length > 0) {
                                        // The array is parsed again on each pass. A missing key in
                                        // an element throws JSONException, which re-enables the
                                        // submit button instead of opening the screen.
                                        val count = obj.getJSONArray("feedback_data").length()
                                        for (j in 0 until count) {
                                            val feedbackObj = obj.getJSONArray("feedback_data").getJSONObject(j)

                                            val form = FormField()

                                            form.label = feedbackObj.getString("field_name")
                                            form.key = feedbackObj.getString("short_code")
                                            form.required = feedbackObj.getString("required_field")
                                            form.type = feedbackObj.getString("control_type")

                                            val arr = feedbackObj.getJSONArray("control_value")
                                            val values = ArrayList<String>()
                                            for (k in 0 until arr.length()) {
                                                values.add(arr.getString(k))
                                            }
                                            form.options = values
                                            form.validationOptions = feedbackObj.getString("validation_options")

                                            formFields.add(form)
                                        }

                                        // The order id is stored only when feedback fields are
                                        // sent, so the feedback screen can tie answers to this
                                        // order.
                                        SessionPrefs.setKamFeedbackOrder(requireActivity(), orderId)

                                        val intent = Intent(requireActivity(), FeedbackActivity::class.java)
                                        intent.putExtra("fromcome", "KamOrder")
                                        intent.putExtra("title", obj.getString("title"))
                                        intent.putExtra("subtitle", obj.getString("subtitle"))
                                        intent.putExtra("FeedbackParam", formFields)
                                        startActivity(intent)
                                    } else {
                                        // The no-feedback paths set these AppState flags before
                                        // opening the same screen with an empty field list.
                                        AppState.getInstance().isRetryable = true
                                        AppState.getInstance().isDirty = true
                                        val intent = Intent(requireActivity(), FeedbackActivity::class.java)
                                        intent.putExtra("fromcome", "KamOrder")
                                        intent.putExtra("title", obj.getString("title"))
                                        intent.putExtra("subtitle", obj.getString("subtitle"))
                                        intent.putExtra("FeedbackParam", formFields)
                                        startActivity(intent)
                                    }
                                }
                            } else {
                                AppState.getInstance().isRetryable = true
                                AppState.getInstance().isDirty = true
                                val intent = Intent(requireActivity(), FeedbackActivity::class.java)
                                intent.putExtra("fromcome", "KamOrder")
                                intent.putExtra("title", obj.getString("title"))
                                intent.putExtra("subtitle", obj.getString("subtitle"))
                                intent.putExtra("FeedbackParam", formFields)
                                startActivity(intent)
                            }

                            // Runs for every ack of "1", including when feedback is enabled but no
                            // feedback_data arrives and no screen is started.
                            requireActivity().finish()
                        } else {
                            ViewUtils.getInstance()
                            // Any other ack keeps the screen open and re-enables submit so the
                            // user can retry.
                            ViewUtils.setButtonEnabled(
                                binding.btnSubmit,
                                true
                            )
                        }
                    } catch (e: JSONException) {
                        // A malformed reply, or a missing title or subtitle, ends up here and also
                        // re-enables submit.
                        e.printStackTrace()
                        ViewUtils.getInstance()
                        ViewUtils.setButtonEnabled(
                            binding.btnSubmit,
                            true
                        )
                    }
                }

                override fun onError(error: VolleyError) {
                    // On a network error the loader is dismissed and submit re-enabled, so the
                    // user can resend.
                    LoaderDialog.getInstance().dismiss(requireActivity())
                    ViewUtils.getInstance()
                    ViewUtils.setButtonEnabled(
                        binding.btnSubmit,
                        true
                    )
                }
            })
    }

    /**
     * Validates the enabled, required fields of the given list, showing an error on the
     * first invalid one. Also requires at least one image when the settings ask for it.
     *
     * @param formFields The list of fields to validate.
     * @return True if all required fields are valid, false otherwise.
     */
    fun validateFields(formFields: List<FormField>): Boolean {
        // The image check runs before any field check, so a missing image is reported first.
        if (AppState.getInstance().settingsMap["syod_image_required"].equals("Yes", ignoreCase = true) && selectedImages.isEmpty()) {
            ToastHelper.showToast(requireContext(), 1, getString(2131952298))
            return false
        }

        for (field in formFields) {
            // Hidden fields and fields whose required is not "1" are skipped. renderFormFields
            // sets required to "0" on dependent fields it hides.
            if (!field.visible) continue
            if (!field.required.equals("1", ignoreCase = true)) continue

            // Matches on the lowercased type. Types not listed, such as TextArea, Label and date
            // fields in other casings, are never checked.
            when (field.type.lowercase()) {
                "textfield" -> {
                    val tf = textFields[field.key]
                    // A required text field with no registered view fails without showing any
                    // message.
                    if (tf == null) return false

                    val fieldName = field.label
                    val validationOptions = field.validationOptions.lowercase()
                    val text = tf.text.toString()
                    if (text.length == 0) {
                        tf.error = getString(2131952642) + " " + fieldName
                        tf.requestFocus()
                        return false
                    }
                    if ("email_send_mail" == validationOptions
                        && !Patterns.EMAIL_ADDRESS.matcher(text).matches()
                    ) {
                        tf.error = getString(2131952351)
                        tf.requestFocus()
                        return false
                    }

                    // Only digits with exactly 10 characters pass. "98765 43210" fails because of
                    // the space, and "987654321" fails because it has 9 characters.
                    if ("mobile_number" == validationOptions) {
                        val phone = tf.text.toString()
                        val pattern = Pattern.compile("[0-9]+")
                        if (!pattern.matcher(phone).matches() || phone.length != 10) {
                            tf.error = getString(2131952347)
                            tf.requestFocus()
                            return false
                        }
                    }
                }

                "quantity_with_unit" -> {
                    val qf = quantityFields[field.key]
                    if (qf == null) return false
                    val fieldName = field.label
                    // Only the amount is checked. The unit spinner is not validated.
                    val textFieldValue = qf.textField.text.toString()
                    if (textFieldValue.length == 0) {
                        qf.textField.error = getString(2131952642) + " " + fieldName
                        qf.textField.requestFocus()
                        return false
                    }
                }

                "behalf_client_id" -> {
                    // Both "0" and an empty id count as no selection.
                    if (behalfClientId == "0" || behalfClientId.length == 0) {
                        ToastHelper.showToast(requireContext(), 1, "Please  select " + field.label)
                        return false
                    }
                }

                "behalf_user_id" -> {
                    if (behalfUserId == "0" || behalfUserId.length == 0) {
                        ToastHelper.showToast(requireContext(), 1, "Please  select " + field.label)
                        return false
                    }
                }

                "dropdown" -> {
                    val fieldNameDropdown = field.label
                    val shortNameDropdown = field.key.lowercase()
                    // Retailer and distributor are checked through their stored ids, not the
                    // spinner selection.
                    if ("distributor" == shortNameDropdown) {
                        if (distributorId.length == 0) {
                            ToastHelper.showToast(
                                requireContext(), 1,
                                getString(2131952665) + " " + fieldNameDropdown
                            )
                            return false
                        }
                    } else if ("retailer" == shortNameDropdown) {
                        if (retailerId.length == 0) {
                            ToastHelper.showToast(
                                requireContext(), 1,
                                getString(2131952665) + " " + fieldNameDropdown
                            )
                            return false
                        }
                    } else {
                        val catalogueType =
                            AppState.getInstance().settingsMap["catalogue_selection_based_on"]
                        val flow2 = catalogueType?.lowercase() ?: ""
                        // Other dropdowns are checked only in button flows, through their
                        // SelectionDialog. In spinner mode a spinner always has a selection and is
                        // not checked here.
                        if (flow2 == "button" || flow2 == "buttonflow") {
                            val sd = choiceFields[field.key]
                            if (sd == null) return false
                            if (sd.getSelectedValue().length == 0) {
                                ToastHelper.showToast(
                                    requireContext(), 1,
                                    getString(2131952665) + " " + fieldNameDropdown
                                )
                                return false
                            }
                        }
                    }
                }

                "date_picker" -> {
                    val dp = datePickers[field.key]
                    // An empty date fails silently, without a toast or focus change.
                    if (dp == null || dp.getText().toString().length == 0) return false
                }

                "multiselectdropdown" -> {
                    val sd = choiceFields[field.key]
                    if (sd == null) return false
                    // Only dialogs in multi-select mode are checked. A single-select dialog
                    // registered under this type passes.
                    if (sd.multiSelect) {
                        val selectedItems = sd.selectedItems
                        if (selectedItems == null || selectedItems.isEmpty()) {
                            ToastHelper.showToast(
                                requireContext(), 1,
                                "Please select at least one " + field.label
                            )
                            return false
                        }
                    }
                }

                "rangedropdown" -> {
                    val rd = rangeDropdowns[field.key]
                    if (rd == null) return false

                    // The toast names the first side still at its placeholder, "From" before "To".
                    // The method returns false even when neither toast matched.
                    if (!rd.hasRangeSelected()) {
                        val fromSpinner = rd.fromSpinner
                        val toSpinner = rd.toSpinner
                        if (fromSpinner == null || fromSpinner.selectedItem == "From") {
                            ToastHelper.showToast(
                                requireContext(), 1,
                                getString(2131952665) + " " + field.label + getString(2131952264)
                            )
                        } else if (toSpinner == null || toSpinner.selectedItem == "To") {
                            ToastHelper.showToast(
                                requireContext(), 1,
                                getString(2131952665) + " " + field.label + getString(2131952961)
                            )
                        }
                        return false
                    }
                }

                "rangetextfield" -> {
                    val rf = rangeFields[field.key]
                    if (rf == null) return false

                    // Both blank boxes get an error. focus is requested last on the "to" box, so
                    // it is the one that ends up focused when both are empty.
                    if (!rf.isComplete()) {
                        val fromField = rf.fromField
                        if (fromField == null || fromField.text.toString().trim().length == 0) {
                            fromField?.error = getString(2131952648) + field.label
                            fromField?.requestFocus()
                        }
                        val toField = rf.toField
                        if (toField == null || toField.text.toString().trim().length == 0) {
                            toField?.error = getString(2131952656) + field.label
                            toField?.requestFocus()
                        }
                        return false
                    }
                }

                else -> {}
            }
        }
        return true
    }

    /**
     * Shares the fragment's selectedImages list and adds one trailing tile for adding images.
     */
    inner class ImageAdapter(val images: ArrayList<FolderImage>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            // One more than the image count because of the add tile. With 5 images there are 6
            // items, and the last one is hidden.
            return images.size + 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ImageViewHolder
            val imagePaths = images
            // The last item is the "add image" button
            if (imagePaths.size == position) {
                // The add tile is hidden once the list reaches maxImages, but it still takes its
                // place in the count.
                viewHolder.imageView.setVisibility(if (imagePaths.size >= maxImages) View.GONE else View.VISIBLE)
                viewHolder.imageView.setImageResource(2131230841)
                viewHolder.imageView.setColorFilter(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                viewHolder.deleteButton.setVisibility(View.GONE)
                // The listener receives both the fragment and this adapter, so it can add images
                // and refresh the grid.
                viewHolder.imageView.setOnClickListener(MenuClickListener(3, this@KamOrderFragment, this))
            } else {
                // Display the image and handle click events.
                Glide.with(requireActivity())
                    .load(imagePaths[position].path).into(viewHolder.imageView)
                // The position is stored as a string tag on both views, so the listeners can find
                // which image was touched.
                viewHolder.imageView.setTag("" + position)
                viewHolder.deleteButton.setTag("" + position)
                // The delete icon is always hidden when a cell is bound.
                viewHolder.deleteButton.setVisibility(View.GONE)
                viewHolder.deleteButton.setOnClickListener(DeleteImageListener())
                viewHolder.imageView.setOnClickListener(ImageOptionsClickListener(this@KamOrderFragment, this, position))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every position, the add tile included, uses the same item layout and view type.
            val view =
                LayoutInflater.from(parent.context).inflate(2131558589, parent, false)
            return ImageViewHolder(view)
        }

        /**
         * Holds the image view and the delete icon, each looked up once when the holder is
         * created.
         */
        inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView
            val deleteButton: ImageView

            init {
                imageView = itemView.findViewById(2131362804)
                deleteButton = itemView.findViewById(2131362805)
            }
        }
    }

    /**
     * Static helpers called from the listener classes with this fragment passed in.
     * renderFormFields needs onCreateView to have run, because it reads binding.
     */
    companion object {

        /**
         * Inserts a disabled "Design No" text field at the top of the form fields.
         */
        @JvmStatic
        fun addDesignNoField(fragment: KamOrderFragment) {
            val field = FormField()
            field.label = "Design No"
            field.key = "design_number_label"
            field.type = "Textfield"
            field.validationOptions = ""
            field.required = "0"
            field.value = fragment.designNo
            field.visible = false
            fragment.formFields.add(0, field)
        }

        /**
         * Builds the UI element(s) of each form field according to its control type.
         *
         * @param fields The list of form fields to render.
         * @param container The ViewGroup to add each field's UI element(s) into.
         */
        @JvmStatic
        fun renderFormFields(
            fragment: KamOrderFragment,
            container: ViewGroup,
            fields: ArrayList<FormField>
        ) {
            for (field in fields) {
                if (field.type.equals("Textfield", ignoreCase = true)) {
                    fragment.addFieldTitle(field, container)

                    val textField = MaterialEditText(fragment.requireContext())
                    textField.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
                    textField.setTextSize(fragment.inputTextSize.toFloat())
                    textField.setFloatingLabelText(field.label)
                    textField.setFloatingLabelPadding(10, 0, 0)
                    textField.setFloatingLabel(0)
                    textField.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    textField.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    textField.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    textField.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    textField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    textField.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    textField.setFloatingLabelTextSize(fragment.labelTextSize.toFloat())
                    textField.setAccentTypeface(fragment.binding.statusText.getTypeface())
                    textField.setTypeface(fragment.binding.statusText.getTypeface())
                    textField.setSingleLine()
                    textField.setImeOptions(EditorInfo.IME_ACTION_DONE)

                    val validationType = field.validationOptions
                    // "number" and "mobile_number" both get the decimal numeric keyboard. The
                    // other validation options use plain text input.
                    val isNumberOnly = validationType != null && (validationType.equals(
                        "number",
                        ignoreCase = true
                    ) || field.validationOptions.equals("mobile_number", ignoreCase = true))
                    textField.setInputType(
                        if (isNumberOnly) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        else InputType.TYPE_CLASS_TEXT
                    )

                    // An invisible field is still shown, but disabled and faded.
                    textField.setEnabled(field.visible)
                    textField.setAlpha((if (field.visible) 1.0f else 0.4f))

                    // Later setText calls win. The order of precedence, from weakest to strongest,
                    // is value, then options[0], then defaultValue, then the saved entry. For
                    // example, value "A" with options ["B"] shows "B".
                    val value = field.value
                    if (value != null && value.isNotEmpty()) {
                        textField.setText(field.value)
                    }

                    if (!field.options.isNullOrEmpty()) {
                        textField.setText(field.options[0])
                    }
                    val defaultSelect = field.defaultValue
                    if (defaultSelect != null && defaultSelect.isNotEmpty()) {
                        textField.setText(field.defaultValue)
                    }

                    val paramValue = fragment.savedOrderParams?.paramsMap?.get(field.key)
                    if (paramValue != null) {
                        textField.setText(paramValue)
                    }

                    // Conditional visibility
                    val dependsOn = field.dependsOn
                    val dependsOnValue = field.parentValue
                    // The hide check needs dependsOn, parentValue and a parent already registered
                    // in choiceFields. If the parent's selection differs, ignoring case, only the
                    // input is hidden: the title added above stays on screen.
                    if ((((dependsOn != null)
                                && !dependsOn.isEmpty())
                                && (dependsOnValue != null) && !dependsOnValue.isEmpty())
                        && fragment.choiceFields.containsKey(dependsOn)
                    ) {
                        val depView = fragment.choiceFields[dependsOn]

                        if (!depView?.selectedValue.equals(dependsOnValue, ignoreCase = true)) {
                            textField.setVisibility(View.GONE)
                            // Clearing visible and required keeps the hidden field out of
                            // collection and validation.
                            field.visible = false
                            field.required = "0"
                        }
                    }

                    fragment.textFields[field.key] = textField
                    container.addView(textField)
                } else if (field.type.equals("quantity_with_unit", ignoreCase = true)) {
                    // Create local field and unit layout
                    fragment.addFieldTitle(field, container)

                    val mainLayout =
                        LinearLayout(fragment.requireContext())
                    mainLayout.setLayoutParams(
                        LinearLayout.LayoutParams(
                            -1,
                            -2
                        )
                    )
                    mainLayout.setGravity(16)

                    // Create quantity text entry
                    val quantityField = MaterialEditText(fragment.requireContext())
                    quantityField.setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.0f))
                    quantityField.setTextSize(fragment.inputTextSize.toFloat())
                    quantityField.setFloatingLabelText(field.label)
                    quantityField.setFloatingLabelPadding(10, 0, 0)
                    quantityField.setFloatingLabel(0)
                    quantityField.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    quantityField.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    quantityField.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    quantityField.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    quantityField.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    quantityField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    quantityField.setFloatingLabelTextSize(fragment.labelTextSize.toFloat())
                    quantityField.setAccentTypeface(fragment.binding.statusText.getTypeface())
                    quantityField.setTypeface(fragment.binding.statusText.getTypeface())
                    quantityField.setSingleLine()
                    quantityField.setInputType(InputType.TYPE_CLASS_NUMBER)
                    quantityField.setImeOptions(EditorInfo.IME_ACTION_DONE)

                    // Set initial value
                    val value = field.value
                    // The saved entry overrides defaultValue, which overrides value.
                    if (value != null && value.isNotEmpty()) {
                        quantityField.setText(field.value)
                    }

                    val defaultSelect = field.defaultValue
                    if (defaultSelect != null && defaultSelect.isNotEmpty()) {
                        quantityField.setText(field.defaultValue)
                    }

                    val paramValue = fragment.savedOrderParams?.paramsMap?.get(field.key)
                    if (paramValue != null) {
                        quantityField.setText(paramValue)
                    }

                    mainLayout.addView(quantityField)

                    // Unit spinner, populated only when unit values exist
                    val unitSpinner = Spinner(fragment.requireContext())
                    val unitValues = field.options
                    if (unitValues != null && unitValues.size > 0) {
                        ViewUtils.getInstance()
                        val spinnerHeight = ViewUtils.dpToPx(
                            fragment.requireContext(),
                            40
                        )
                        val spinnerParams = LinearLayout.LayoutParams(-2, spinnerHeight)
                        ViewUtils.getInstance()
                        spinnerParams.setMargins(
                            ViewUtils.dpToPx(
                                fragment.requireContext(),
                                6
                            ), 0, 0, 0
                        )
                        unitSpinner.setLayoutParams(spinnerParams)

                        // Populate spinner with possible unit values
                        val spinnerAdapter = StringSpinnerAdapter(
                            fragment.requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            field.options
                        )
                        unitSpinner.setAdapter(spinnerAdapter)
                        unitSpinner.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"))

                        // Default selection, priority: saved order params > default_unit > 0
                        val defaultUnit = field.default_unit
                        // The unit index is default_unit when it is among the options, and a saved
                        // unit_of_measurement overrides it. An unknown unit gives -1, which falls
                        // back to 0. For example, options ["gm","kg"] with default_unit "kg"
                        // selects 1.
                        var defaultIndex = 0
                        if (defaultUnit.length > 0 && field.options.contains(field.default_unit)) {
                            defaultIndex = field.options.indexOf(field.default_unit)
                        }
                        val unitValue = fragment.savedOrderParams?.paramsMap?.get("unit_of_measurement")
                        if (unitValue != null) {
                            defaultIndex = field.options.indexOf(unitValue)
                        }
                        if (defaultIndex < 0) defaultIndex = 0
                        unitSpinner.setSelection(defaultIndex)

                        mainLayout.addView(unitSpinner)

                        // Show "switch unit" icon only if more than one unit value
                        if (field.options.size > 1) {
                            val unitIcon = ImageView(fragment.requireContext())
                            ViewUtils.getInstance()
                            val iconWidth = ViewUtils.dpToPx(
                                fragment.requireContext(),
                                24
                            )
                            ViewUtils.getInstance()
                            val iconHeight = ViewUtils.dpToPx(
                                fragment.requireContext(),
                                24
                            )
                            unitIcon.setLayoutParams(
                                LinearLayout.LayoutParams(iconWidth, iconHeight)
                            )
                            unitIcon.setImageResource(2131231391)
                            unitIcon.setColorFilter(
                                AppUtils.getConfigColor(
                                    "kam_cell_title_fg_color"
                                )
                            )
                            unitIcon.setOnClickListener(
                                UnitSpinnerClickListener(
                                    unitSpinner,
                                    1
                                )
                            )
                            mainLayout.addView(unitIcon)
                        }
                    }

                    // Save references for later
                    fragment.quantityFields[field.key] = QuantityUnitField(
                        quantityField,
                        unitSpinner,
                        field.options
                    )

                    container.addView(mainLayout)
                } else if (field.type.equals("Dropdown", ignoreCase = true)) {
                    when {
                        field.key.equals("retailer", ignoreCase = true) -> {
                            val retailerSpinner = CustomSearchableSpinner(
                                fragment.requireContext()
                            )
                            // AppState Retailer is replaced with an empty list just before loading
                            // and mapping, so the adapter starts empty. The fetched retailers
                            // arrive after the load request completes.
                            AppState.getInstance().Retailer = ArrayList()

                            fragment.loadDropdownOptions("R")

                            fragment.addFieldTitle(field, container)
                            val temp = AppState.getInstance().Retailer
                            val clean = temp.map { it.name }
                            val cleanedValues = ArrayList(clean)
                            val wrapper =
                                LinearLayout(fragment.requireContext())
                            wrapper.setOrientation(LinearLayout.HORIZONTAL)
                            val params =
                                LinearLayout.LayoutParams(-1, -2)
                            params.setMargins(0, 10, 0, 15)
                            params.gravity = 16
                            wrapper.setGravity(16)
                            wrapper.setLayoutParams(params)

                            fragment.retailerAdapter = ArrayAdapter(
                                fragment.requireContext(),
                                android.R.layout.simple_spinner_item,
                                cleanedValues
                            )
                            fragment.retailerAdapter!!.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                            )
                            retailerSpinner.setLayoutParams(
                                LinearLayout.LayoutParams(-1, -2, 1.0f)
                            )
                            retailerSpinner.setTitle(fragment.getString(2131952803) + field.label)
                            DrawableUtils.get()
                            retailerSpinner.setBackground(
                                DrawableUtils.get().createSpinnerBackground(
                                    fragment.requireContext(),
                                    AppUtils.getConfigColor("login_register_bg_color"),
                                    AppUtils.getConfigColor("login_register_fg_color"),
                                    AppUtils.getConfigColor("login_register_fg_color")
                                )
                            )
                            retailerSpinner.setAdapter(fragment.retailerAdapter)
                            retailerSpinner.setOnItemSelectedListener(
                                RetailerSelectListener(fragment)
                            )

                            val addButton =
                                Button(fragment.requireContext())
                            ViewUtils.getInstance()
                            val params1 =
                                LinearLayout.LayoutParams(
                                    ViewUtils.dpToPx(fragment.requireContext(), 65),
                                    ViewUtils.dpToPx(fragment.requireContext(), 40)
                                )
                            ViewUtils.getInstance()
                            params1.setMargins(
                                ViewUtils.dpToPx(
                                    fragment.requireContext(),
                                    8
                                ), 0, 0, 0
                            )
                            addButton.setLayoutParams(params1)
                            addButton.setGravity(17)
                            ViewUtils.getInstance()
                            val horizontalPadding = ViewUtils.dpToPx(fragment.requireContext(), 4)
                            ViewUtils.getInstance()
                            addButton.setPadding(
                                horizontalPadding, 0, ViewUtils.dpToPx(
                                    fragment.requireContext(),
                                    4
                                ), 0
                            )
                            addButton.setText(fragment.getString(2131951715))
                            DrawableUtils.get()
                            val borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border")
                            val backgroundColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg")
                            ViewUtils.getInstance()
                            addButton.setBackground(
                                DrawableUtils.get().createBackground(
                                    fragment.requireContext(),
                                    borderColor,
                                    backgroundColor,
                                    ViewUtils.dpToPx(
                                        fragment.requireContext(),
                                        2
                                    ), 2
                                )
                            )
                            addButton.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"))
                            addButton.setTextSize(2, 14.0f)
                            // The Add button is handled by ClickDispatcher, which holds this
                            // fragment.
                            addButton.setOnClickListener(ClickDispatcher(fragment, 6))

                            wrapper.addView(retailerSpinner)
                            wrapper.addView(addButton)

                            // Registered under the field key so the collection methods send
                            // retailerId for it.
                            fragment.dropdowns[field.key] = retailerSpinner
                            container.addView(wrapper)

                            fragment.retailerSpinner = retailerSpinner
                        }

                        field.key.equals("distributor", ignoreCase = true) -> {
                            // Same empty-list start as the retailer field. Distributors have no
                            // Add button and no wrapper, and the spinner goes straight into the
                            // container.
                            AppState.getInstance().Distributor = ArrayList()
                            fragment.loadDropdownOptions("D")
                            fragment.addFieldTitle(field, container)

                            val distributorSpinner = CustomSearchableSpinner(
                                fragment.requireContext()
                            )
                            val distributors = AppState.getInstance().Distributor
                            val clean = distributors.map { it.name }
                            val cleanedValues = ArrayList(clean)

                            fragment.distributorAdapter = ArrayAdapter(
                                fragment.requireContext(),
                                android.R.layout.simple_spinner_item,
                                cleanedValues
                            )
                            fragment.distributorAdapter!!.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                            )
                            val params = LinearLayout.LayoutParams(-1, -2)
                            params.setMargins(0, 10, 0, 15)
                            distributorSpinner.setLayoutParams(params)
                            distributorSpinner.setTitle("Select " + field.label)
                            DrawableUtils.get()
                            distributorSpinner.setBackground(
                                DrawableUtils.get().createSpinnerBackground(
                                    fragment.requireContext(),
                                    AppUtils.getConfigColor("login_register_bg_color"),
                                    AppUtils.getConfigColor("login_register_fg_color"),
                                    AppUtils.getConfigColor("login_register_fg_color")
                                )
                            )
                            distributorSpinner.setAdapter(fragment.distributorAdapter)
                            distributorSpinner.setOnItemSelectedListener(
                                DistributorSelectListener(fragment)
                            )

                            fragment.dropdowns[field.key] = distributorSpinner
                            container.addView(distributorSpinner)
                            fragment.distributorSpinner = distributorSpinner
                        }

                        // Plain spinners are used unless catalogue_selection_based_on is "button"
                        // or "buttonflow". A missing setting also leads here.
                        !AppState.getInstance().settingsMap["catalogue_selection_based_on"]
                            .equals("button", ignoreCase = true)
                                && !AppState.getInstance().settingsMap["catalogue_selection_based_on"]
                            .equals("buttonflow", ignoreCase = true) -> {
                            val btn =
                                fragment.addFieldTitle(field, container)
                            // The selection index follows defaultValue, then value, then the saved
                            // entry. A value not among the options gives -1, which falls back to
                            // 0.
                            var defaultIndex = 0
                            val defaultSelect = field.defaultValue
                            if ((defaultSelect != null) && defaultSelect.length > 0) {
                                defaultIndex = field.options.indexOf(field.defaultValue)
                            }
                            val value = field.value
                            if ((value != null) && value.length > 0) {
                                defaultIndex = field.options.indexOf(field.value)
                            }

                            val selectedValue = fragment.savedOrderParams?.paramsMap?.get(field.key)
                            if (selectedValue != null) {
                                defaultIndex = field.options.indexOf(selectedValue)
                            }

                            if (defaultIndex < 0) defaultIndex = 0

                            val spinner = Spinner(fragment.requireContext())
                            val adapter = ArrayAdapter(
                                fragment.requireContext(),
                                android.R.layout.simple_spinner_dropdown_item,
                                field.options
                            )
                            ViewUtils.getInstance()
                            val params = LinearLayout.LayoutParams(
                                -1,
                                ViewUtils.dpToPx(
                                    fragment.requireContext(),
                                    40
                                )
                            )
                            params.setMargins(0, 10, 0, 0)
                            spinner.setLayoutParams(params)
                            spinner.setAdapter(adapter)
                            spinner.setSelection(defaultIndex)
                            DrawableUtils.get()
                            spinner.setBackground(
                                DrawableUtils.get().createSpinnerBackground(
                                    spinner.getContext(),
                                    AppUtils.getConfigColor("kam_form_bg_color"),
                                    AppUtils.getConfigColor("kam_cell_title_fg_color"),
                                    AppUtils.getConfigColor("kam_cell_title_fg_color")
                                )
                            )

                            // FieldVisibilityListener receives the whole field list, so a change
                            // of selection can update the fields that depend on this one.
                            spinner.setOnItemSelectedListener(
                                FieldVisibilityListener(field, fields, fragment)
                            )

                            // Conditional visibility
                            val dependsOn = field.dependsOn
                            val dependsOnValue = field.parentValue
                            if ((((dependsOn != null)
                                        && !dependsOn.isEmpty())
                                        && (dependsOnValue != null) && !dependsOnValue.isEmpty())
                                && fragment.dropdowns.containsKey(dependsOn)
                            ) {
                                val depSpinner =
                                    fragment.dropdowns[dependsOn]!!
                                // Compares the parent's selected item with parentValue by exact,
                                // case-sensitive equality. This differs from the choice-field
                                // checks, which ignore case. On a mismatch both the title and the
                                // spinner are hidden.
                                if (depSpinner.getSelectedItem() != field.parentValue) {
                                    btn.setVisibility(View.GONE)
                                    spinner.setVisibility(View.GONE)
                                    field.visible = false
                                    field.required = "0"
                                }
                            }

                            fragment.dropdowns[field.key] = spinner
                            container.addView(spinner)
                        }

                        else -> {
                            val dependentViews =
                                fragment.addFieldTitle(field, container)
                            val value = field.value
                            // The starting value follows value, then options[0], then
                            // defaultValue, then the saved entry. Any non-empty options list
                            // overrides value.
                            var defaultSelectedValue1: String =
                                if ((value != null) && value.length > 0) field.value else ""
                            if (!field.options.isNullOrEmpty()) {
                                defaultSelectedValue1 = field.options[0]
                            }
                            val defaultSelect = field.defaultValue
                            if ((defaultSelect != null) && defaultSelect.length > 0) {
                                defaultSelectedValue1 = field.defaultValue
                            }

                            val selectedValue = fragment.savedOrderParams?.paramsMap?.get(field.key)
                            if (selectedValue != null) {
                                defaultSelectedValue1 = selectedValue
                            }

                            val spinnerDialog = SelectionDialog.create(fragment.requireContext())
                            spinnerDialog.requestCode = -200
                            spinnerDialog.itemIdBase = 36665
                            spinnerDialog.groupIdBase = 36662
                            spinnerDialog.setItems(field.options)
                            spinnerDialog.searchEnabled = true
                            spinnerDialog.selectedValue = defaultSelectedValue1
                            spinnerDialog.allowEmptySelection = false
                            spinnerDialog.setColors(
                                AppUtils.getConfigColor("button_unselected_bg_color"),
                                AppUtils.getConfigColor("btn_primary_color"),
                                AppUtils.getConfigColor("button_unselected_fg_color"),
                                AppUtils.getConfigColor("btn_primary_foreground_color"),
                                AppUtils.getConfigColor("button_unselected_border_color"),
                                AppUtils.getConfigColor("btn_primary_color")
                            )
                            // FieldSelectionListener receives the whole field list, so a new
                            // selection can update dependent fields.
                            spinnerDialog.listener =
                                FieldSelectionListener(field, fields, fragment, 3)
                            val hasPlaceholder = field.showCustomInput
                            // A showCustomInput of "1" adds a free-text entry to the dialog.
                            if (hasPlaceholder != null && hasPlaceholder.equals("1", ignoreCase = true)) {
                                spinnerDialog.setPlaceholder(field.customInputPlaceholder, 1, true)
                            }
                            fragment.choiceFields[field.key] = spinnerDialog
                            container.addView(spinnerDialog.getView())
                            // A starting value outside the option list, such as a custom entry, is
                            // passed through setSelectedValue as well, after the view has been
                            // added.
                            if (!field.options.contains(defaultSelectedValue1)) {
                                spinnerDialog.setSelectedValue(defaultSelectedValue1)
                            }

                            // Conditional visibility
                            val dependsOn = field.dependsOn
                            val dependsOnValue = field.parentValue
                            if ((((dependsOn != null)
                                        && !dependsOn.isEmpty())
                                        && (dependsOnValue != null) && !dependsOnValue.isEmpty())
                                && fragment.choiceFields.containsKey(dependsOn)
                            ) {
                                val depSpinner =
                                    fragment.choiceFields[dependsOn]!!

                                // Compared ignoring case. The title and the dialog's container are
                                // hidden, and the field leaves collection and validation.
                                if (!depSpinner.selectedValue.equals(field.parentValue, ignoreCase = true)) {
                                    dependentViews.setVisibility(View.GONE)
                                    spinnerDialog.container.setVisibility(View.GONE)
                                    field.visible = false
                                    field.required = "0"
                                }
                            }
                        }
                    }
                } else if (field.type.equals("MultiselectDropdown", ignoreCase = true)) {
                    fragment.addFieldTitle(field, container)

                    val defaultSelected = ArrayList<String>()
                    val defaultSelect = field.defaultValue
                    // Splitting on commas works with or without a comma. "Gold,Silver" gives two
                    // entries and "Gold" gives one. Spaces are kept, so "Gold, Silver" gives "
                    // Silver".
                    if ((defaultSelect != null) && defaultSelect.length > 0) {
                        if (defaultSelect.contains(",")) {
                            defaultSelected.addAll(
                                listOf(*defaultSelect.split(Regex(",")).toTypedArray())
                            )
                        } else {
                            defaultSelected.add(field.defaultValue)
                        }
                    }

                    val savedValue = fragment.savedOrderParams?.paramsMap?.get(field.key)
                    // A non-empty saved value replaces the defaults and is split on commas, so a
                    // single saved value without a comma is restored as one entry.
                    if ((savedValue != null) && savedValue.length > 0) {
                        defaultSelected.clear()
                        defaultSelected.addAll(
                            listOf(*savedValue.split(Regex(",")).toTypedArray())
                        )
                    }

                    val multiSelectDialog = SelectionDialog.create(fragment.requireContext())
                    // TOP gravity for the choice layout. Multi-select fields get no dependency
                    // handling, unlike the single-choice dialogs.
                    multiSelectDialog.gravity = 48
                    multiSelectDialog.itemIdBase = 36665
                    multiSelectDialog.groupIdBase = 36662
                    multiSelectDialog.setItems(field.options)
                    multiSelectDialog.selectedItems = defaultSelected
                    multiSelectDialog.setColors(
                        AppUtils.getConfigColor("button_unselected_bg_color"),
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("button_unselected_fg_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("button_unselected_border_color"),
                        AppUtils.getConfigColor("btn_primary_color")
                    )
                    multiSelectDialog.multiSelect = true
                    val hasPlaceholder = field.showCustomInput
                    if (hasPlaceholder != null && hasPlaceholder.equals("1", ignoreCase = true)) {
                        multiSelectDialog.setPlaceholder(field.customInputPlaceholder, 1, true)
                        // Filter mode is "AUTO" only when the custom input is enabled.
                        multiSelectDialog.filterMode = "AUTO"
                    }

                    fragment.choiceFields[field.key] = multiSelectDialog
                    container.addView(multiSelectDialog.getView())
                } else if (field.type.equals("TextArea", ignoreCase = true)) {
                    // Add title above the text area
                    fragment.addFieldTitle(field, container)

                    val textArea = MaterialEditText(fragment.requireContext())
                    textArea.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
                    ViewUtils.getInstance()
                    // At least 90dp high. The underline is hidden in favour of the bordered
                    // background set below.
                    textArea.setMinHeight(ViewUtils.dpToPx(fragment.requireContext(), 90))
                    textArea.setTextSize(fragment.inputTextSize.toFloat())
                    textArea.setFloatingLabelText(field.label)
                    textArea.setFloatingLabel(0)
                    textArea.setFloatingLabelTextSize(fragment.labelTextSize.toFloat())
                    textArea.setFloatingLabelPadding(10, 0, 0)
                    textArea.setAccentTypeface(fragment.binding.statusText.getTypeface())
                    textArea.setTypeface(fragment.binding.statusText.getTypeface())
                    textArea.setGravity(Gravity.START)
                    textArea.setImeOptions(EditorInfo.IME_ACTION_DONE)
                    textArea.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    textArea.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    textArea.setHideUnderline(true)

                    DrawableUtils.get()
                    val borderColor = AppUtils.getConfigColor("matrix_fsv_textfield_border_color")
                    val backgroundColor = AppUtils.getConfigColor("matrix_fsv_textfield_bg_color")
                    ViewUtils.getInstance()
                    textArea.setBackground(
                        DrawableUtils.get().createBackground(
                            fragment.requireContext(),
                            borderColor,
                            backgroundColor,
                            ViewUtils.dpToPx(
                                fragment.requireContext(),
                                2
                            ),
                            ViewUtils.dpToPx(
                                fragment.requireContext(),
                                1
                            )
                        )
                    )

                    val defaultSelect = field.defaultValue
                    if (defaultSelect != null && defaultSelect.length > 0) {
                        textArea.setText(field.defaultValue)
                    }

                    // The saved value overrides the default.
                    val paramValue = fragment.savedOrderParams?.paramsMap?.get(field.key)
                    if (paramValue != null) {
                        textArea.setText(paramValue)
                    }

                    fragment.textAreas[field.key] = textArea
                    container.addView(textArea)
                } else if (field.type.equals("Label", ignoreCase = true)) {
                    // A label gets no title. It shows options[0], and addItemToOrder and
                    // submitOrder send its text as the value.
                    val label =
                        TextView(fragment.requireContext())
                    val params = LinearLayout.LayoutParams(-1, -2)
                    ViewUtils.getInstance()
                    val verticalPadding = ViewUtils.dpToPx(
                        fragment.requireContext(),
                        fragment.verticalPaddingDp
                    )
                    params.setMargins(
                        0,
                        verticalPadding,
                        0,
                        10
                    )  // bottom margin for spacing below label
                    ViewUtils.getInstance()
                    label.setPadding(
                        0,
                        ViewUtils.dpToPx(
                            fragment.requireContext(),
                            fragment.verticalPaddingDp
                        ),
                        0,
                        10
                    )
                    label.setLayoutParams(params)

                    val controlValues = field.options
                    if (controlValues != null && controlValues.size > 0) {
                        label.setText(field.options[0])
                    }
                    label.setTextSize(fragment.inputTextSize.toFloat())
                    label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))

                    container.addView(label)
                    fragment.labelViews[field.key] = label
                } else if (field.type.equals("date_picker", ignoreCase = true)) {
                    // Add field's title above
                    fragment.addFieldTitle(field, container)

                    val datePicker =
                        TextView(fragment.requireContext())
                    val params = FragmentUtils.createLayoutParams(-1, -2)
                    params.setMargins(
                        0,
                        0,
                        0,
                        ViewUtils.dpToPx(fragment.requireContext(), 12)
                    )
                    datePicker.setLayoutParams(params)

                    // The shown date follows options[0], then defaultValue, then the saved entry.
                    if (!field.options.isNullOrEmpty()) {
                        datePicker.setText(field.options[0])
                    }
                    val defaultSelect = field.defaultValue
                    if (defaultSelect != null && defaultSelect.length != 0) {
                        datePicker.setText(field.defaultValue)
                    }

                    val paramValue = fragment.savedOrderParams?.paramsMap?.get(field.key)
                    if (paramValue != null) {
                        datePicker.setText(paramValue)
                    }
                    datePicker.setTextSize(fragment.inputTextSize.toFloat())

                    ViewUtils.getInstance()
                    val i = ViewUtils.dpToPx(fragment.requireContext(), 8)
                    ViewUtils.getInstance()
                    val i1 = ViewUtils.dpToPx(fragment.requireContext(), 8)
                    ViewUtils.getInstance()
                    val i2 = ViewUtils.dpToPx(fragment.requireContext(), 8)
                    ViewUtils.getInstance()
                    datePicker.setPadding(
                        i,
                        i1,
                        i2,
                        ViewUtils.dpToPx(fragment.requireContext(), 8)
                    )
                    datePicker.setTextColor(ContextCompat.getColor(fragment.requireContext(), 2131100624))
                    datePicker.setBackgroundResource(2131230869)

                    DrawableUtils.get()
                    // This background replaces the drawable resource set just above.
                    datePicker.setBackground(
                        DrawableUtils.get().createBackground(
                            fragment.requireContext(),
                            AppUtils.getConfigColor("kam_cell_title_fg_color"),
                            AppUtils.getConfigColor("kam_form_bg_color"),
                            2,
                            2
                        )
                    )
                    datePicker.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        2131231396,
                        0
                    )

                    // Tapping the date opens a picker through DatePickerClickListener, which
                    // receives the TextView to fill.
                    datePicker.setOnClickListener(DatePickerClickListener(4, datePicker, fragment))

                    // Save reference for later handling
                    fragment.datePickers[field.key] = datePicker
                    container.addView(datePicker)
                } else if (field.type.equals("RangeTextfield", ignoreCase = true)) {
                    // Range text fields are built and registered by addRangeField.
                    fragment.addRangeField(field, container) // pass the shared container view
                } else if (field.key.equals("behalf_client_id", ignoreCase = true)) {
                    fragment.addBehalfClientField(field, container)
                } else if (field.key.equals("behalf_user_id", ignoreCase = true)) {
                    fragment.addBehalfUserField(field, container)
                }
            }
        }

        /**
         * Names the given uploaded image files and processes them in the background,
         * reporting the result to an [ImageUploadCallback].
         */
        @JvmStatic
        fun uploadImages(
            fragment: KamOrderFragment,
            imagePaths: ArrayList<String>
        ) {
            // Each path gets a new generated name and a URL built from the "cdn" setting plus
            // "uploads/kam_order_images/". For example, "a.jpg" becomes the cdn value followed by
            // "uploads/kam_order_images/a.jpg".
            val imageNames = ArrayList<NamedValue>()
            for (filePath in imagePaths) {
                val nv = NamedValue()
                nv.name = generateImageNameValue()
                nv.value = AppState.getInstance().settingsMap["cdn"] + "uploads/kam_order_images/" + filePath
                imageNames.add(nv)
            }

            val callable = MultiCallback2(fragment, imageNames)
            // MultiCallback2 runs on the IO scheduler. Its result is delivered on the main thread
            // to ImageUploadCallback, which gets the same name list.
            Observable.create(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImageUploadCallback(fragment, imageNames))
        }

        /**
         * Runs [action] on the first child of [spinner] when that child is a TextView.
         */
        @JvmStatic
        fun withFirstTextChild(
            fragment: KamOrderFragment,
            spinner: AdapterView<*>,
            action: (TextView) -> Unit
        ) {
            // Does nothing unless the spinner has at least one child and the first one is a
            // TextView.
            if (spinner.getChildCount() > 0 && spinner.getChildAt(0) != null && spinner.getChildAt(
                    0
                ) is TextView
            ) {
                val textView =
                    spinner.getChildAt(0) as TextView
                action(textView)
            }
        }

        /**
         * Generates a random image name for the current user.
         */
        @JvmStatic
        fun generateImageNameValue(): String {
            val userId = AppState.getInstance().userId
            // Produces "android_<userId>-<number>.jpeg". For example, userId "42" gives
            // "android_42-" followed by the number from OrderFormatter and ".jpeg".
            return "android_" + userId + "-" + OrderFormatter.generateRandomNumber() + ".jpeg"
        }
    }

}
