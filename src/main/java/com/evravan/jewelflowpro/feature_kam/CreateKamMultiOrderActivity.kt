/*
 * Builds an order form whose widgets are created at runtime from field definitions, and keeps a
 * running weight total for the items added to the order. onCreate styles the fixed layout, wires
 * the buttons and the item list, and requests the default and general field list. The form is laid
 * out only when initFieldGroups is called, which passes defaultFields and then generalFields
 * through addFields. addFields turns each FormField into views by its type and records the input
 * views in per-type maps keyed by field.key. For retailer, distributor and behalf-client dropdowns
 * it starts network requests whose callbacks rebuild the lists in the AppState singleton and swap
 * fresh adapters into the stored spinner references. refreshTotals recomputes the weight summary
 * from orderItems, onResume reloads the client and retailer lists when AppState flags ask for it,
 * and the back key asks for confirmation before finishing.
 */
package com.evravan.jewelflowpro.feature_kam

import app.dispatch.ActionLambda
import app.store.SpinnerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.helpers.AppUtils
import base.BaseActivity
import app.ui.listeners.ClickDispatcher as SecondaryButtonClickListener
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.common.models.Message2
import com.evravan.jewelflowpro.common.models.QuantityUnitField
import com.evravan.jewelflowpro.common.models.RangeFieldPair
import com.evravan.jewelflowpro.common.models.RetailerItem
import com.evravan.jewelflowpro.common.models.SpinnerPair
import com.evravan.jewelflowpro.common.models.StringPair
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText
import app.lifecycle.CompanyConfig
import api.ApiEndpoints
import app.catalogue.AppState
import app.catalogue.ClickDispatcher
import app.catalogue.DrawableUtils
import app.catalogue.MultiCallback
import app.catalogue.OrderFormatter.RetailerOptionHelper
import core.RowClickListener
import app.catalogue.ViewUtils
import app.viewbinding.CardLayoutBinding
import app.dialogs2.JfAlertDialog
import app.dialogs2.ToastHelper
import app.dialogs2.ToolbarHelper
import app.fields.FieldSelectionListener
import app.orders.adapters.KamOrderAdapter
import app.kam.listeners.BehalfUsersListener
import app.kam.listeners.CompanyPersonSpinnerListener
import app.kam.listeners.DefaultFieldsResponseHandler
import app.kam.listeners.DependentFieldSpinnerListener
import app.kam.listeners.DistributorSpinnerListener
import app.kam.listeners.MultiOrderNavigationListener
import app.kam.listeners.RetailerSpinnerListener
import app.dialogs.ShareAndNavigateClickListener
import db.ApiClient
import app.util3.AppUtils as NumberUtils
import app.order.OrderParams
import org.json.JSONException
import org.json.JSONObject
import app.pickers.DatePickerClickListener
import app.prefs.SessionPrefs
import app.matrix.coroutines.MatrixEventRouter
import app.fragments.SelectionDialog
import app.ui2.setVisibleOrGone as setVisibleAll
import app.ui2.visible as show

class CreateKamMultiOrderActivity : BaseActivity() {
    /**
     * Assigned in onCreate. addFields reads binding.subtitleText for the typeface of every edit
     * text, and initFieldGroups reads the containers, so neither may run before onCreate has bound
     * the layout.
     */
    lateinit var binding: CardLayoutBinding
    /**
     * Built lazily on first use, which is the field-list request in onCreate. Every request URL in
     * this class starts with its baseUrl followed by its apiPath.
     */
    val helper: ApiEndpoints by lazy { ApiEndpoints(this) }

    /**
     * Rendered into llDefaultFields by initFieldGroups. The activity never fills this list itself,
     * so it must be populated before initFieldGroups runs; an empty list adds no views.
     */
    @JvmField val defaultFields = ArrayList<FormField>()
    /**
     * Rendered into llGeneralFields after the default fields, with the same filling rule as
     * defaultFields.
     */
    @JvmField val generalFields = ArrayList<FormField>()

    /**
     * The same list instance is handed to KamOrderAdapter, so edits to it appear in the
     * RecyclerView only after refreshTotals calls notifyDataSetChanged. refreshTotals also sums
     * the weights stored in each item's paramsMap.
     */
    @JvmField val orderItems = ArrayList<OrderParams>()
    /**
     * Created in onCreate. refreshTotals uses a safe call on it, so calling refreshTotals before
     * onCreate only skips the list refresh.
     */
    var itemsAdapter: KamOrderAdapter? = null

    /**
     * Read each time a MaterialEditText is built in addFields. onCreate lowers it from 37 to 29 on
     * large screens; fields built before a change keep the size they were given.
     */
    var floatingLabelTextSize = 37
    /**
     * Applied through setTextSize(float), which on a plain TextView takes scaled pixels. It sizes
     * text fields, text areas, labels and date fields alike.
     */
    val fieldTextSize = 16
    /**
     * Text size for the headings that addFieldTitle creates above each field.
     */
    val titleTextSize = 14
    /**
     * Converted with ViewUtils.dpToPx before use. It sets the top margin and padding of titles and
     * labels and the gap before a unit spinner.
     */
    val smallSpacing = 6
    /**
     * Appended to a field label and passed through Html.fromHtml in addFieldTitle, so the asterisk
     * shows in its own font colour after the label text.
     */
    val requiredMarker = "<font color='#EE0000'>  *</font>"

    /**
     * All of these maps are keyed by field.key. A repeated shortName replaces the earlier
     * map entry, while both views stay in the layout.
     */
    @JvmField val textFields = HashMap<String, MaterialEditText>()
    /**
     * Each entry keeps the number edit text, the unit spinner and the unit options. The spinner is
     * stored even when the field has no options, in which case it is never added to the layout and
     * has no adapter.
     */
    @JvmField val quantityFields = HashMap<String, QuantityUnitField>()
    /**
     * Holds the "from" and "to" edit texts of a RangeTextfield, in that order.
     */
    @JvmField val rangeFields = HashMap<String, RangeFieldPair>()
    @JvmField val modelsByName = HashMap<String, SpinnerPair>()
    /**
     * Holds the TextView that shows a date_picker value; the value lives in the view's text.
     */
    @JvmField val dateFields = HashMap<String, TextView>()
    /**
     * Holds the retailer and distributor searchable spinners and every plain Spinner dropdown. A
     * plain dropdown with dependsOn looks its parent up here, so the parent must have been added
     * earlier in the same pass or in an earlier call to addFields.
     */
    val dropdownSpinners = HashMap<String, Spinner>()
    /**
     * Holds only the behalf_client_id and behalf_user_id spinners; these are kept apart from
     * dropdownSpinners, so dependency checks never find them.
     */
    val spinnerFields = HashMap<String, Spinner>()
    /**
     * Holds the button-style single-select and multi-select SelectionDialog instances. Text fields
     * and single-select dialogs that have dependsOn look their parent up here.
     */
    @JvmField val dropdownViews = HashMap<String, SelectionDialog>()
    /**
     * Every call to addFieldTitle records its heading here, so hidden dependent fields can have
     * their titles found again by key. Label fields get no title and no entry.
     */
    val titleViews = HashMap<String, TextView>()
    /**
     * Static text shown for "Label" fields, keyed by field key.
     */
    val labelViews = HashMap<String, TextView>()
    /**
     * Multi-line inputs for "TextArea" fields. Kept apart from textFields, so code reading text
     * values must check both maps.
     */
    val textAreaFields = HashMap<String, MaterialEditText>()

    /**
     * Replaced by a new adapter on every successful retailer fetch rather than being updated in
     * place. The spinner shows the new list only because the callback also assigns this adapter to
     * retailerSpinner.
     */
    var retailerAdapter: ArrayAdapter<String>? = null
    /**
     * Replaced on every successful distributor fetch, following the same pattern as
     * retailerAdapter.
     */
    var distributorAdapter: ArrayAdapter<String>? = null

    /**
     * Set by addFields once the retailer dropdown is built. Fetch callbacks use safe calls on it,
     * so a response that arrives while it is still null only updates AppState.Retailer and
     * retailerAdapter.
     */
    var retailerSpinner: CustomSearchableSpinner? = null
    /**
     * Set by addFields for the distributor dropdown; the distributor callback swaps its adapter
     * through a safe call.
     */
    var distributorSpinner: CustomSearchableSpinner? = null

    /**
     * Before the retailer list is parsed, it is set from AppState.retailer_id unless that id is
     * "0". The parse then uses it to find which row to preselect.
     */
    var retailerId: String = ""
    /**
     * Sent as distributor_client_master_id with every retailer and distributor request. It is
     * empty until a distributor list arrives, which sets it to the id of the first entry.
     */
    var distributorId: String = ""


    /**
     * Taken from AppState.ClientCompany by the behalf-client spinner listener, and set after each
     * client fetch to the id of entry 0. That entry is the "SELECT" placeholder, whose id is
     * empty, so clientId is empty until a real client is chosen.
     */
    @JvmField var clientId: String = ""

    @JvmField var selectedPersonId: String = ""
    /**
     * Rebuilt after each behalf-client fetch from the second value of each ClientCompany pair.
     */
    var clientCompanyAdapter: ArrayAdapter<String>? = null
    var clientSpinner: CustomSearchableSpinner? = null
    /**
     * Built from AppState.CompanyPersonName when the behalf_user_id field is created. That list
     * has just been reset at that point, so the adapter starts empty.
     */
    var companyPersonAdapter: ArrayAdapter<String>? = null
    var personSpinner: CustomSearchableSpinner? = null

    companion object {
        const val NO_REQUEST = 0

        // Lays out the default and general field groups once their definitions are loaded
        @JvmStatic
        fun initFieldGroups(activity: CreateKamMultiOrderActivity) {
            // Default fields are laid out before general fields. A general field whose dependsOn
            // names a default dropdown can therefore find its parent already registered in
            // dropdownSpinners or dropdownViews.
            val bind = activity.binding

            activity.addFields(bind.llDefaultFields, activity.defaultFields)

            // The comparison is case-sensitive. A missing setting gives null, which the nullable
            // equals treats as unequal, so the split buttons stay hidden.
            val isEnable = AppState.getInstance().settingsMap["oms_add_multiple_item_app_split_by_designno_and_image"]
                .equals("Yes", false)

            // titleText and secondaryButton are shown or hidden together by the split setting;
            // onCreate relabels the same pair when the setting is on.
            listOf(bind.titleText, bind.secondaryButton).setVisibleAll(isEnable)

            // The bottom button row is revealed only here, once the form is being built, so the
            // buttons do not appear on an empty form.
            bind.llButtons.show()

            activity.addFields(bind.llGeneralFields, activity.generalFields)
        }
    }


    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, which ActivityResult registration requires to be before the activity starts.
     * launchMultiNewOrder launches through it, and the result goes to the MultiCallback built here
     * with this activity and 19.
     */
    @JvmField val createOrderLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MultiCallback(this, 19)
    )

    // ===== Core Lifecycle =====

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent, and the same root view is then bound and set as
        // content, so binding refers to exactly the views on screen.
        val rootView = layoutInflater.inflate(R.layout.activity_multi_order_card, null, false)
        binding = CardLayoutBinding.bind(rootView)
        setContentView(rootView)

        val toolbarHelper = ToolbarHelper()
        toolbarHelper.setupToolbar(this, null, getString(R.string.create) + " " + AppState.getInstance().settingsMap["kam_module_title"].toString())

        // This must run before any field is built, because each MaterialEditText copies the label
        // size when it is created. The fields are added only after the field list is loaded.
        if (ViewUtils.isLargeScreen(this)) {
            floatingLabelTextSize = 29
        }

        binding.scrollView.setBackgroundColor(
            AppUtils.getConfigColor("kam_form_bg_color")
        )

        val recyclerView = binding.itemList
        recyclerView.setBackgroundColor(
            AppUtils.getConfigColor("fullscreen_bg_color")
        )

        // setHasFixedSize tells the RecyclerView its own size does not depend on the adapter's
        // contents, so it skips a full re-layout when items change.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // KamOrderAdapter works directly on orderItems. Each of the three callbacks is built with
        // this activity and a number that selects what it does.
        itemsAdapter = KamOrderAdapter(orderItems,
            RowClickListener(this, 6),
            { ActionLambda(this, 4)(it) },
            MatrixEventRouter(this, 5)
        )
        recyclerView.adapter = itemsAdapter

        binding.cardView.setBackgroundColor(
            AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color")
        )

        binding.detailText.setTextColor(
            AppUtils.getConfigColor("kam_cell_subtitle_fg_color")
        )
        binding.statusText.setTextColor(
            AppUtils.getConfigColor("kam_cell_title_fg_color")
        )

        // This seeds the total in the same format refreshTotals uses: one number in "single" mode,
        // or a "from to to" pair otherwise. This check ignores case, as refreshTotals does.
        binding.statusText.text = if (AppState.getInstance().settingsMap["kam_weight_field_type"].equals("single", true)) "0.0" else "0.0 to 0.0"

        // In split mode, both item-entry buttons are visible. secondaryButton is styled and
        // labelled "By Design No" and btnAddProduct is relabelled "By Image"; otherwise
        // btnAddProduct keeps its layout text and secondaryButton stays hidden.
        if (AppState.getInstance().settingsMap["oms_add_multiple_item_app_split_by_designno_and_image"]
                .equals("Yes", false)) {

            binding.titleText.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))

            binding.secondaryButton.apply {
                setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
                background = DrawableUtils.get().createBackground(
                    this@CreateKamMultiOrderActivity,
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    4,
                    2
                )

                text = "By Design No"
            }

            binding.btnAddProduct.text = "By Image"
        }

        // btnAddProduct gets the primary button style in both modes, so only its label depends on
        // the split setting.
        binding.btnAddProduct.apply {
            setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
            background = DrawableUtils.get().createBackground(
                this@CreateKamMultiOrderActivity,
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_color"),
                4,
                2
            )
        }

        // The cast throws ClassCastException if btnSubmit in the layout is not a Button;
        // setButtonsEnabled relies on the same cast.
        val btnCreateKamItem = binding.btnSubmit as Button
        btnCreateKamItem.apply {
            setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
            background = DrawableUtils.get().createBackground(
                this@CreateKamMultiOrderActivity,
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_color"),
                4,
                2
            )
        }

        (binding.btnSubmit as Button).setOnClickListener(ClickDispatcher(this, 3))

        // ClickDispatcher is imported under the alias SecondaryButtonClickListener, and it is a
        // different class from the app.catalogue ClickDispatcher used for btnSubmit, even though
        // both are built with this activity and 3.
        binding.secondaryButton.setOnClickListener(SecondaryButtonClickListener(this, 3))

        // The add-product button and the behalf-client Add button share
        // MultiOrderNavigationListener, told apart by the numbers 0 and 1.
        binding.btnAddProduct.setOnClickListener(MultiOrderNavigationListener(this, 0))

        // This is the only request onCreate makes. The reply goes to DefaultFieldsResponseHandler,
        // and onCreate itself adds no form fields.
        val urlFetchFormFields =
            helper.baseUrl + helper.apiPath + "JewelkamMultipleItems/fetch_default_general_fields_list"

        val paramsOrderFields = HashMap<String, String>()
        // Both parameters are read at request time: client_type from the saved session settings
        // and user_id from AppState.
        paramsOrderFields["client_type"] = SessionPrefs.getSetting(this, "client_type")
        paramsOrderFields["user_id"] = AppState.getInstance().userId

        ApiClient.sendRequest(
            this,
            urlFetchFormFields,
            paramsOrderFields,
            true,
            "KamMultiOrder",
            "fetch_default_general_fields_list",
            DefaultFieldsResponseHandler(this)
        )

    }

    // ===== UI Utility Methods =====
    fun addFields(parent: ViewGroup, fields: List<FormField>) {
        // Each field is matched by the first branch that fits. Type names are compared ignoring
        // case, and all type checks come before the two key checks, so behalf_client_id and
        // behalf_user_id are handled by key only when their type matches none of the listed types.
        // A field that matches no branch adds no view at all.
        fields.forEach { field ->
            when {
                // Each non-empty source below overrides the one before: value, then options[0],
                // then defaultValue. For example, value "5", options ["A", "B"] and an empty
                // default show "A".
                field.type.equals("Textfield", true) -> {
                    addFieldTitle(field, parent)
                    val editText = MaterialEditText(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        setTextSize(fieldTextSize.toFloat())
                        setFloatingLabelText(field.label)
                        setFloatingLabelPadding(10, 0, 0)
                        setFloatingLabel(0)
                        setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setErrorColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setFloatingLabelTextSize(this@CreateKamMultiOrderActivity.floatingLabelTextSize)
                        setAccentTypeface(binding.subtitleText.typeface)
                        typeface = binding.subtitleText.typeface
                        setSingleLine()
                        imeOptions = EditorInfo.IME_ACTION_DONE
                        // Only "number" and "mobile_number", in any case, get the numeric keyboard
                        // with decimals allowed. A null validationOptions falls through to plain
                        // text input.
                        inputType = if (field.validationOptions?.equals("number", ignoreCase = true) == true ||
                            field.validationOptions.equals("mobile_number", true)) {
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        } else {
                            InputType.TYPE_CLASS_TEXT
                        }

                        if (!field.value.isNullOrEmpty())
                            setText(field.value)

                        if (!field.options.isNullOrEmpty()) {
                            setText(field.options[0])
                        }

                        if (!field.defaultValue.isNullOrEmpty())
                            setText(field.defaultValue)

                        // A field that depends on a button-style dropdown is hidden when the
                        // parent's selected value differs from parentValue, ignoring case. It is
                        // also marked not visible and not required. If the parent is not
                        // registered in dropdownViews yet, the field stays visible.
                        if (!field.dependsOn.isNullOrEmpty() &&
                            !field.parentValue.isNullOrEmpty() &&
                            dropdownViews.containsKey(field.dependsOn)) {

                            val selected = dropdownViews[field.dependsOn]?.getSelectedValue()
                            if (!selected.equals(field.parentValue, true)) {
                                visibility = View.GONE
                                field.visible = false
                                field.required = "0"
                            }
                        }
                    }

                    // Registered by key; a later field with the same key replaces this map entry,
                    // but both views stay in the layout.
                    textFields[field.key] = editText
                    parent.addView(editText)
                }

                field.type.equals("quantity_with_unit", true) -> {
                    addFieldTitle(field, parent)
                    // The row holds the number input (weight 1, so it takes the spare width), then
                    // the unit spinner, then an arrow icon when there are several units.
                    val wrapper = LinearLayout(this).apply {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    val editText = MaterialEditText(this).apply {
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                        setTextSize(fieldTextSize.toFloat())
                        setFloatingLabelText(field.label)
                        setFloatingLabelPadding(10, 0, 0)
                        setFloatingLabel(0)
                        setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setErrorColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setFloatingLabelTextSize(this@CreateKamMultiOrderActivity.floatingLabelTextSize)
                        setAccentTypeface(binding.subtitleText.typeface)
                        typeface = binding.subtitleText.typeface
                        setSingleLine()
                        // Input is whole numbers only: no decimal flag is set, unlike Textfield
                        // and RangeTextfield. defaultValue overrides value when both are present.
                        inputType = InputType.TYPE_CLASS_NUMBER
                        imeOptions = EditorInfo.IME_ACTION_DONE

                        if (!field.value.isNullOrEmpty())
                            setText(field.value)
                        if (!field.defaultValue.isNullOrEmpty())
                            setText(field.defaultValue)
                    }

                    wrapper.addView(editText)

                    // The spinner is created for every field, but it is only sized, given an
                    // adapter and added to the row when there are unit options.
                    val unitSpinner = Spinner(this)
                    if (field.options?.isNotEmpty() == true) {
                        unitSpinner.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            ViewUtils.dpToPx(this, 40)
                        ).apply { setMargins(ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, smallSpacing), 0, 0, 0) }

                        unitSpinner.adapter = SpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, field.options, 1)
                        unitSpinner.setBackgroundColor(
                            AppUtils.getConfigColor("kam_form_bg_color")
                        )

                        // The preselected unit is default_unit when it appears in the options, and
                        // the first unit otherwise. For example, options ["g", "ct"] with
                        // default_unit "ct" select index 1, and an unknown or empty default_unit
                        // selects 0.
                        val selectedIndex = if (field.default_unit.isNotEmpty() && field.options.contains(field.default_unit))
                            field.options.indexOf(field.default_unit) else 0
                        unitSpinner.setSelection(selectedIndex)

                        wrapper.addView(unitSpinner)

                        // With a single unit there is nothing to choose, so no arrow is shown.
                        // With more, tapping the arrow opens the spinner through performClick.
                        if (field.options.size > 1) {
                            val dropdownImageView = ImageView(this).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 24),
                                    ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 24)
                                )
                                setImageResource(R.drawable.ic_arrow_drop_down_24dp)
                                setColorFilter(
                                    AppUtils.getConfigColor("kam_cell_title_fg_color")
                                )
                                setOnClickListener {
                                    unitSpinner.performClick()
                                }
                            }
                            wrapper.addView(dropdownImageView)
                        }
                    }

                    quantityFields[field.key] = QuantityUnitField(editText, unitSpinner, field.options)
                    parent.addView(wrapper)
                }

                // Which of four dropdown widgets is built is decided by the key first (retailer,
                // distributor) and then by the catalogue_selection_based_on setting.
                field.type.equals("Dropdown", true) -> {
                    when {
                        field.key.equals("retailer", true) -> {
                            val spinner = CustomSearchableSpinner(this)

                            // The shared retailer list is reset and a fetch is started. The
                            // adapter below is built from this just-cleared list, so the spinner
                            // starts empty until the fetch callback swaps in a filled adapter.
                            AppState.getInstance().Retailer = ArrayList()
                            fetchRetailersOrDistributors("R")

                            addFieldTitle(field, parent)

                            val retailerNames = ArrayList(AppState.getInstance().Retailer.map { it.name })
                            val layout = LinearLayout(this)
                            layout.orientation = LinearLayout.HORIZONTAL
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            params.setMargins(0, 10, 0, 15)
                            params.gravity = Gravity.CENTER_VERTICAL

                            layout.gravity = Gravity.CENTER_VERTICAL

                            layout.layoutParams = params

                            retailerAdapter =
                                ArrayAdapter(
                                    this,
                                    android.R.layout.simple_spinner_item,
                                    retailerNames
                                ).apply {
                                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                }

                            spinner.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )

                            // The label is appended to title_select directly, with no separator
                            // added here.
                            spinner.setTitle(getString(R.string.title_select) + field.label)

                            spinner.background = DrawableUtils.get().createSpinnerBackground(
                                this@CreateKamMultiOrderActivity,
                                AppUtils.getConfigColor("login_register_bg_color"),
                                AppUtils.getConfigColor("login_register_fg_color"),
                                AppUtils.getConfigColor("login_register_fg_color")
                            )

                            spinner.adapter = retailerAdapter
                            spinner.onItemSelectedListener = RetailerSpinnerListener(this)

                            // The Add button sits to the right of the spinner, which takes the
                            // remaining row width through weight 1.
                            val btn = Button(this).apply {
                                val width = ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 65)
                                val height = ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 40)
                                layoutParams = LinearLayout.LayoutParams(width, height).apply {
                                    setMargins(ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 8), 0, 0, 0)
                                }
                                gravity = Gravity.CENTER
                                setPadding(
                                    ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 4),
                                    0,
                                    ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 4),
                                    0
                                )
                                text = getString(R.string.add)

                                background = DrawableUtils.get().createBackground(
                                    this@CreateKamMultiOrderActivity,
                                    AppUtils.getConfigColor("nav_secondary_bar_button_border"),
                                    AppUtils.getConfigColor("nav_secondary_bar_button_bg"),
                                    ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 2), 2
                                )
                                setTextColor(
                                    AppUtils.getConfigColor("nav_secondary_bar_button_fg")
                                )
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                setOnClickListener(ShareAndNavigateClickListener(this@CreateKamMultiOrderActivity, 5))
                            }

                            layout.addView(spinner)
                            layout.addView(btn)
                            dropdownSpinners[field.key] = spinner
                            parent.addView(layout)
                            // Keeping this reference lets fetchRetailersOrDistributors, and the
                            // reload in onResume, swap the adapter and set the selection later.
                            retailerSpinner = spinner
                        }

                        field.key.equals("distributor", true) -> {
                            // This follows the same reset-then-fetch pattern as the retailer
                            // field. The distributor spinner is added straight to the parent, with
                            // its own margins and no Add button.
                            AppState.getInstance().Distributor = ArrayList()

                            fetchRetailersOrDistributors("D")

                            addFieldTitle(field, parent)
                            val spinner = CustomSearchableSpinner(this)

                            val distributorNames = ArrayList(AppState.getInstance().Distributor.map { it.body })

                            distributorAdapter =
                                ArrayAdapter(
                                    this,
                                    android.R.layout.simple_spinner_item,
                                    distributorNames
                                ).apply {
                                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                }

                            spinner.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply { setMargins(0, 10, 0, 15) }

                            spinner.setTitle("Select ${field.label}")

                            spinner.background = DrawableUtils.get().createSpinnerBackground(
                                this@CreateKamMultiOrderActivity,
                                AppUtils.getConfigColor("login_register_bg_color"),
                                AppUtils.getConfigColor("login_register_fg_color"),
                                AppUtils.getConfigColor("login_register_fg_color")
                            )

                            spinner.adapter = distributorAdapter
                            spinner.onItemSelectedListener = DistributorSpinnerListener(this)

                            dropdownSpinners[field.key] = spinner
                            parent.addView(spinner)
                            distributorSpinner = spinner
                        }

                        // A plain Spinner is used unless the setting is "button" or "buttonflow",
                        // compared ignoring case; a missing setting also leads here.
                        !AppState.getInstance().settingsMap["catalogue_selection_based_on"].equals("button", true) &&
                        !AppState.getInstance().settingsMap["catalogue_selection_based_on"].equals("buttonflow", true) -> {
                            val titleView = addFieldTitle(field, parent)
                            // Unlike the Textfield precedence, value overrides defaultValue here,
                            // and a value missing from the options (indexOf gives -1) falls back
                            // to 0. For example, options ["Gold", "Silver"] with default "Silver"
                            // select 1, and value "Platinum" selects 0.
                            var selectedIndex = if (!field.defaultValue.isNullOrEmpty())
                                field.options.indexOf(field.defaultValue) else 0
                            if (!field.value.isNullOrEmpty())
                                selectedIndex = field.options.indexOf(field.value)
                            if (selectedIndex < 0)
                                selectedIndex = 0

                            val spinner = Spinner(this)
                            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, field.options)
                            spinner.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                ViewUtils.dpToPx(this, 40)
                            ).apply { setMargins(0, 10, 0, 0) }
                            spinner.adapter = adapter
                            spinner.setSelection(selectedIndex)

                            spinner.background = DrawableUtils.get().createSpinnerBackground(
                                spinner.context,
                                AppUtils.getConfigColor("kam_form_bg_color"),
                                AppUtils.getConfigColor("kam_cell_title_fg_color"),
                                AppUtils.getConfigColor("kam_cell_title_fg_color")
                            )
                            // The listener receives the whole fields list being built, so it can
                            // reach the siblings that depend on this dropdown.
                            spinner.onItemSelectedListener = DependentFieldSpinnerListener(field, fields, this)

                            if (!field.dependsOn.isNullOrEmpty() &&
                                !field.parentValue.isNullOrEmpty() &&
                                dropdownSpinners.containsKey(field.dependsOn)) {

                                // This compares the parent spinner's selected item with
                                // parentValue using Kotlin equality, so case matters here, whereas
                                // the SelectionDialog checks ignore case. The parent must be
                                // registered in dropdownSpinners for the check to run at all.
                                if (dropdownSpinners[field.dependsOn]!!.selectedItem != field.parentValue) {
                                    titleView.visibility = View.GONE
                                    spinner.visibility = View.GONE
                                    field.visible = false
                                    field.required = "0"
                                }
                            }
                            dropdownSpinners[field.key] = spinner
                            parent.addView(spinner)
                        }

                        else -> {
                            val titleView = addFieldTitle(field, parent)
                            // Precedence matches the Textfield branch: value, then options[0],
                            // then defaultValue, with each later non-empty source winning.
                            var selectedValue = if (!field.value.isNullOrEmpty()) field.value else ""
                            if (!field.options.isNullOrEmpty())
                                selectedValue = field.options[0]
                            if (!field.defaultValue.isNullOrEmpty())
                                selectedValue = field.defaultValue

                            val selectionDialog = SelectionDialog.create(this@CreateKamMultiOrderActivity).apply {
                                requestCode = -200
                                itemIdBase = 36665
                                groupIdBase = 36662
                                setItems(field.options)
                                searchEnabled = true
                                this.selectedValue = selectedValue
                                allowEmptySelection = false
                                setColors(
                                    AppUtils.getConfigColor("button_unselected_bg_color"),
                                    AppUtils.getConfigColor("btn_primary_color"),
                                    AppUtils.getConfigColor("button_unselected_fg_color"),
                                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                                    AppUtils.getConfigColor("button_unselected_border_color"),
                                    AppUtils.getConfigColor("btn_primary_color")
                                )
                                // The listener is built with this field, the full field list and
                                // 2, so a new choice can be related to the fields that depend on
                                // this one.
                                listener = FieldSelectionListener(field, fields, this@CreateKamMultiOrderActivity, 2)

                            }

                            // The dialog is registered before its own dependency check. Later
                            // fields that depend on it will find it even if it ends up hidden.
                            dropdownViews[field.key] = selectionDialog
                            // The custom-input placeholder is enabled only when showCustomInput is
                            // exactly "1".
                            if (!field.showCustomInput.isNullOrEmpty() && field.showCustomInput.equals("1", true)) {
                                selectionDialog.setPlaceholder(field.customInputPlaceholder, 1, true)
                            }

                            parent.addView(selectionDialog.getView())

                            if (!field.dependsOn.isNullOrEmpty() &&
                                !field.parentValue.isNullOrEmpty() &&
                                dropdownViews.containsKey(field.dependsOn)) {

                                val selected = dropdownViews[field.dependsOn]!!.getSelectedValue()
                                if (!selected.equals(field.parentValue, true)) {
                                    titleView.visibility = View.GONE
                                    // The dialog's container is hidden rather than the view added
                                    // above.
                                    selectionDialog.container.visibility = View.GONE
                                    field.visible = false
                                    field.required = "0"
                                }
                            }
                        }
                    }
                }

                field.type.equals("MultiselectDropdown", true) -> {
                    addFieldTitle(field, parent)
                    val defaultVal = ArrayList<String>()

                    // A comma-separated default preselects several items, with no trimming:
                    // "Gold,Silver" gives ["Gold", "Silver"], while "Gold, Silver" gives ["Gold",
                    // " Silver"].
                    if (!field.defaultValue.isNullOrEmpty()) {
                        if (field.defaultValue.contains(",")) {
                            defaultVal.addAll(listOf(*field.defaultValue.split(",".toRegex()).toTypedArray()))
                        } else
                            defaultVal.add(field.defaultValue)
                    }


                    val multiselectDialog = SelectionDialog.create(this@CreateKamMultiOrderActivity).apply {
                        requestCode = 48
                        itemIdBase = 36665
                        groupIdBase = 36662
                        setItems(field.options)
                        selectedItems = defaultVal
                        setColors(
                            AppUtils.getConfigColor("button_unselected_bg_color"),
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("button_unselected_fg_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color"),
                            AppUtils.getConfigColor("button_unselected_border_color"),
                            AppUtils.getConfigColor("btn_primary_color")
                        )
                        // A multi-select field has no dependency check, so it is always visible.
                        // filterMode is set to "AUTO" only together with the custom-input
                        // placeholder.
                        multiSelect = true

                        if (!field.showCustomInput.isNullOrEmpty() && field.showCustomInput.equals("1", true)) {
                            setPlaceholder(field.customInputPlaceholder, 1, true)
                            filterMode = "AUTO"
                        }
                    }

                    dropdownViews[field.key] = multiselectDialog


                    val multiselectView = multiselectDialog.getView()
                    parent.addView(multiselectView)
                }

                field.type.equals("TextArea", true) -> {
                    addFieldTitle(field, parent)
                    // No setSingleLine is called here, so the area stays multi-line. Only
                    // defaultValue seeds the text; field.value is ignored. The underline is hidden
                    // in favour of a bordered background.
                    val textArea = MaterialEditText(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        minHeight = ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 90)
                        setTextSize(fieldTextSize.toFloat())
                        setFloatingLabelText(field.label)
                        setFloatingLabel(0)
                        setFloatingLabelTextSize(this@CreateKamMultiOrderActivity.floatingLabelTextSize)
                        setFloatingLabelPadding(10, 0, 0)
                        setAccentTypeface(binding.subtitleText.typeface)
                        typeface = binding.subtitleText.typeface
                        gravity = Gravity.START
                        imeOptions = EditorInfo.IME_ACTION_DONE
                        setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setHideUnderline(true)

                        background = DrawableUtils.get().createBackground(
                            this@CreateKamMultiOrderActivity,
                            AppUtils.getConfigColor("matrix_fsv_textfield_border_color"),
                            AppUtils.getConfigColor("matrix_fsv_textfield_bg_color"), ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 2),
                            ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 1)
                        )

                        if (!field.defaultValue.isNullOrEmpty())
                            setText(field.defaultValue)
                    }

                    textAreaFields[field.key] = textArea
                    parent.addView(textArea)
                }

                field.type.equals("Label", true) -> {
                    // A Label gets no title row; its text is options[0], and it stays blank when
                    // there are no options.
                    val label = TextView(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(0, ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, smallSpacing), 0, 10)
                        }

                        setPadding(0, ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, smallSpacing), 0, 10)

                        if (!field.options.isNullOrEmpty()) {
                            text = field.options[0]
                        }

                        setTextSize(fieldTextSize.toFloat())
                        setTextColor(
                            AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    }

                    parent.addView(label)
                    labelViews[field.key] = label
                }

                field.type.equals("date_picker", true) -> {
                    addFieldTitle(field, parent)
                    val textView = TextView(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                0, 0, 0, ViewUtils.dpToPx(
                                    this@CreateKamMultiOrderActivity,
                                    12
                                )
                            )
                        }

                        // defaultValue overrides options[0], and both are optional, so the field
                        // may start blank.
                        if (!field.options.isNullOrEmpty()) {
                            text = field.options[0]
                        }

                        if (!field.defaultValue.isNullOrEmpty()) {
                            text = field.defaultValue
                        }

                        setTextSize(fieldTextSize.toFloat())
                        setPadding(
                            ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 8),
                            ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 8),
                            ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 8),
                            ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 8)
                        )
                        setTextColor(ContextCompat.getColor(this@CreateKamMultiOrderActivity, R.color.gray_900))
                        // The resource background set here is replaced by the drawable assigned on
                        // the next statement, because the last assignment wins.
                        setBackgroundResource(R.drawable.bg_field_rectangle)

                        background = DrawableUtils.get().createBackground(
                            this@CreateKamMultiOrderActivity,
                            AppUtils.getConfigColor("kam_cell_title_fg_color"),
                            AppUtils.getConfigColor("kam_form_bg_color"),
                            2,
                            2
                        )
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_calendar2,
                            0
                        )
                        // The listener is given this TextView, so the picked date can be written
                        // back into the same view that dateFields holds.
                        setOnClickListener(DatePickerClickListener(1, this, this@CreateKamMultiOrderActivity))
                    }
                    dateFields[field.key] = textView
                    parent.addView(textView)
                }

                field.type.equals("RangeTextfield", true) -> {
                    addFieldTitle(field, parent)
                    val rowLayout = LinearLayout(this).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    // "from" moves focus onward with IME_ACTION_NEXT and "to" closes with
                    // IME_ACTION_DONE. Both accept decimals.
                    val fromEditText = MaterialEditText(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        setTextSize(fieldTextSize.toFloat())
                        hint = getString(R.string.from)
                        setFloatingLabelText(getString(R.string.from))
                        setFloatingLabelPadding(10, 0, 0)
                        setFloatingLabel(2)
                        setFloatingLabelTextSize(this@CreateKamMultiOrderActivity.floatingLabelTextSize)
                        setAccentTypeface(binding.subtitleText.typeface)
                        setSingleLine()
                        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        imeOptions = EditorInfo.IME_ACTION_NEXT
                        setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setErrorColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    }
                    rowLayout.addView(fromEditText)

                    val dashTextView = TextView(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 8), 0, ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 8), 0)
                        }
                        text = "-"
                        setTextColor(ContextCompat.getColor(this@CreateKamMultiOrderActivity, R.color.text_white))
                    }
                    rowLayout.addView(dashTextView)

                    val toEditText = MaterialEditText(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        setTextSize(fieldTextSize.toFloat())
                        hint = getString(R.string.to)
                        setFloatingLabelText(getString(R.string.to))
                        setFloatingLabelPadding(10, 0, 0)
                        setFloatingLabel(2)
                        setFloatingLabelTextSize(this@CreateKamMultiOrderActivity.floatingLabelTextSize)
                        setAccentTypeface(binding.subtitleText.typeface)
                        setSingleLine()
                        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        imeOptions = EditorInfo.IME_ACTION_DONE
                        setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setErrorColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                        setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
                    }
                    rowLayout.addView(toEditText)

                    // The default is split on "-": "2.5-4" fills from "2.5" and to "4", "3" fills
                    // only from, and any parts after the second are ignored.
                    if (!field.defaultValue.isNullOrEmpty()) {
                        val parts = field.defaultValue.split("-".toRegex()).toTypedArray()
                        if (parts.isNotEmpty()) fromEditText.setText(parts[0])
                        if (parts.size >= 2) toEditText.setText(parts[1])
                    }

                    parent.addView(rowLayout)
                    rangeFields[field.key] = RangeFieldPair(fromEditText, toEditText)
                }

                // Only reached when the type matches none of the branches above.
                field.key.equals("behalf_client_id", true) -> {
                    addBehalfClientSpinner(field, parent)
                }

                field.key.equals("behalf_user_id", true) -> {
                    addFieldTitle(field, parent)

                    val spinner = CustomSearchableSpinner(this)
                    // The person list is reset but no request is made here, so this spinner starts
                    // with an empty adapter until something else fills CompanyPersonName and
                    // replaces companyPersonAdapter.
                    AppState.getInstance().CompanyPersonName = ArrayList()

                    val personNames = ArrayList(AppState.getInstance().CompanyPersonName.map { it.fullName })

                    companyPersonAdapter =
                        ArrayAdapter(
                            this,
                            android.R.layout.simple_spinner_item,
                            personNames
                        ).apply {
                            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        }

                    val layout = LinearLayout(this).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(0, 10, 0, 15)
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        gravity = Gravity.CENTER_VERTICAL
                    }

                    spinner.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )

                    spinner.setTitle("Select ${field.label}")

                    spinner.background = DrawableUtils.get().createSpinnerBackground(
                        this@CreateKamMultiOrderActivity,
                        AppUtils.getConfigColor("login_register_bg_color"),
                        AppUtils.getConfigColor("login_register_fg_color"),
                        AppUtils.getConfigColor("login_register_fg_color")
                    )

                    spinner.adapter = companyPersonAdapter
                    spinner.onItemSelectedListener = CompanyPersonSpinnerListener(this)

                    layout.addView(spinner)
                    spinnerFields[field.key] = spinner
                    parent.addView(layout)
                    personSpinner = spinner
                }
            }
        }
    }

    // Passes the spinner's selected-item view to the block when it is a TextView
    fun AdapterView<*>.withSelectedText(block: (TextView) -> Unit) {
        // The guard skips the block until the spinner has laid out a selected-item view as its
        // first child.
        if (childCount > 0 && getChildAt(0) != null && getChildAt(0) is TextView) {
            block(getChildAt(0) as TextView)
        }
    }


    /**
     * The heading adds itself to parent before the caller adds the input, so it always sits
     * directly above it. It is recorded in titleViews and returned so the caller can hide it for
     * dependent fields.
     */
    fun addFieldTitle(field: FormField, parent: ViewGroup): TextView {
        return TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, smallSpacing), 0, 0)
            }
            // The marker is shown when required is "1" or when the field has dependsOn, so
            // dependent fields are marked even if they are not required.
            text = if (field.required.equals("1", true) || !field.dependsOn.isNullOrEmpty())
                Html.fromHtml(field.label + requiredMarker) else field.label
            setTextSize(titleTextSize.toFloat())
            setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
            setPadding(0, ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, smallSpacing), 0, 10)
            alpha = 0.8f
            parent.addView(this)
            titleViews[field.key] = this
        }
    }

    /**
     * Builds a row holding a searchable client spinner and an Add button. It resets
     * AppState.ClientCompany and starts fetchBehalfClients, whose callback later installs the
     * filled adapter through clientSpinner.
     */
    fun addBehalfClientSpinner(field: FormField, parent: ViewGroup) {
        addFieldTitle(field, parent)

        val spinner = CustomSearchableSpinner(this)
        AppState.getInstance().ClientCompany = ArrayList()
        fetchBehalfClients()
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 10, 0, 15)
                gravity = Gravity.CENTER_VERTICAL
            }

            gravity = Gravity.CENTER_VERTICAL
        }

        // The list was cleared two statements earlier, so this adapter starts empty.
        val clientCompanyNames = ArrayList(AppState.getInstance().ClientCompany.map { it.second })

        clientCompanyAdapter =
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                clientCompanyNames
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }

        spinner.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )

        spinner.setTitle(field.label)

        spinner.background = DrawableUtils.get().createSpinnerBackground(
            this@CreateKamMultiOrderActivity,
            AppUtils.getConfigColor("login_register_bg_color"),
            AppUtils.getConfigColor("login_register_fg_color"),
            AppUtils.getConfigColor("login_register_fg_color")
        )

        spinner.adapter = clientCompanyAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The selected text is recoloured on each selection, so it matches the spinner's
                // login_register colours.
                parent.withSelectedText {
                    it.setTextColor(
                        AppUtils.getConfigColor("login_register_fg_color"))
                }

                // clientId is only updated when the list has entries; the name check on the next
                // statement reads the same position.
                if (AppState.getInstance().ClientCompany.isNotEmpty())
                    clientId =
                        AppState.getInstance().ClientCompany[position].id

                // The placeholder "SELECT" matches "select" ignoring case, so choosing it leaves
                // clientId empty and sends no request. For a real client, that client's behalf
                // users are requested and handled by BehalfUsersListener.
                if (!AppState.getInstance().ClientCompany[position].second.equals(
                        "select",
                        true)) {

                    val idBehalfUsers = clientId
                    val url =
                        helper.baseUrl + helper.apiPath + "${AppState.getInstance().settingsMap["append_kam_path_folder"]}/get_behalf_users_details"
                    val paramsBehalfUsers = HashMap<String, String>()
                    paramsBehalfUsers["user_id"] =
                        AppState.getInstance().userId

                    paramsBehalfUsers["behalf_client_id"] =
                        idBehalfUsers

                    paramsBehalfUsers["company_code"] =
                        CompanyConfig.getCompanyCode()

                    ApiClient.sendRequest(
                        this@CreateKamMultiOrderActivity,
                        url,
                        paramsBehalfUsers,
                        false,
                        "KamDetailsFragment",
                        "Kam/get_behalf_users_details",
                        BehalfUsersListener(this@CreateKamMultiOrderActivity)
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val btn = Button(this).apply {
            val width = ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 65)
            val height = ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 40)
            layoutParams = LinearLayout.LayoutParams(width, height).apply {
                setMargins(ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 8), 0, 0, 0)
            }
            gravity = Gravity.CENTER
            setPadding(
                ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 4),
                0,
                ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 4),
                0
            )
            text = "Add"

            background = DrawableUtils.get().createBackground(
                this@CreateKamMultiOrderActivity,
                AppUtils.getConfigColor("nav_secondary_bar_button_border"),
                AppUtils.getConfigColor("nav_secondary_bar_button_bg"),
                ViewUtils.dpToPx(this@CreateKamMultiOrderActivity, 2), 2
            )
            setTextColor(
                AppUtils.getConfigColor("nav_secondary_bar_button_fg"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

            // The number 1 distinguishes this Add button from the add-product button, which uses
            // the same listener class with 0.
            setOnClickListener(MultiOrderNavigationListener(this@CreateKamMultiOrderActivity, 1))
        }

        layout.addView(spinner)
        layout.addView(btn)

        spinnerFields[field.key] = spinner

        parent.addView(layout)

        // The fetch callback reaches the spinner through this reference, so replies that arrive
        // before this line runs do not reach the spinner.
        clientSpinner = spinner
    }


    /**
     * Only the submit and add-product buttons are toggled; secondaryButton keeps its state.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        ViewUtils.setButtonEnabled(binding.btnSubmit as Button, enabled)
        ViewUtils.setButtonEnabled(binding.btnAddProduct, enabled)
    }


    //<editor-fold desc="fetchBehalfClients">
    fun fetchBehalfClients() {
        // The folder segment comes from the append_kam_path_folder setting. A missing setting is
        // inserted into the string as "null".
        val url =
            helper.baseUrl + helper.apiPath + "${AppState.getInstance().settingsMap["append_kam_path_folder"]}/get_behalf_client_details"

        val params = HashMap<String, String>()
        params["user_id"] =
            AppState.getInstance().userId
        params["company_code"] =
            CompanyConfig.getCompanyCode()

        ApiClient.sendRequest(
            this@CreateKamMultiOrderActivity,
            url,
            params,
            false,
            "KamDetailsFragment",
            "Kam/get_behalf_client_details",
            object : ApiClient.ApiCallback {
                override fun onStart() {
                }

                // Any network failure shows a fixed toast and leaves the current list and adapter
                // as they were.
                override fun onError(error: VolleyError) {
                    ToastHelper.showToast(
                        this@CreateKamMultiOrderActivity, 0,
                        "Something went wrong"
                    )
                }

                override fun onSuccess(response: String) {
                    try {
                        val jo = JSONObject(response)
                        val behalfClientDetailsArray =
                            jo.getJSONArray("behalf_client_details")
                        // An empty behalf_client_details array leaves the existing list, adapter
                        // and clientId untouched.
                        if (behalfClientDetailsArray.length() > 0) {

                            AppState.getInstance().ClientCompany.clear()

                            for (i in 0 until behalfClientDetailsArray.length()) {
                                val behalfClientDetailsObject =
                                    behalfClientDetailsArray.getJSONObject(i)

                                // The placeholder is added once, before the first real entry, and
                                // only when at least one client came back. Two clients therefore
                                // give three rows: SELECT, then the two clients.
                                if (i == 0) {
                                    val idx = StringPair()
                                    idx.id = ""
                                    idx.second = "SELECT"
                                    AppState.getInstance().ClientCompany.add(idx)
                                }

                                val item = StringPair()
                                item.id =
                                    behalfClientDetailsObject.getString("id")
                                item.second =
                                    behalfClientDetailsObject.getString("company_name")
                                AppState.getInstance().ClientCompany.add(item)
                            }

                            val clientCompanyNames = ArrayList(AppState.getInstance().ClientCompany.map { it.second })

                            clientCompanyAdapter =
                                ArrayAdapter(
                                    this@CreateKamMultiOrderActivity,
                                    android.R.layout.simple_spinner_item,
                                    clientCompanyNames
                                ).apply {
                                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                }

                            // Entry 0 is always the placeholder here, so this sets clientId to its
                            // empty id.
                            clientId =
                                AppState.getInstance().ClientCompany[0].id


                            clientSpinner?.adapter = clientCompanyAdapter
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    //</editor-fold>

    //<editor-fold desc="fetchRetailersOrDistributors">
    fun fetchRetailersOrDistributors(listType: String) {
        var url = helper.baseUrl + helper.apiPath
        // listType is compared ignoring case. Any value other than "R" or "D" leaves the URL at
        // the bare API path.
        if (listType.equals("R", ignoreCase = true)) {
            url += "${AppState.getInstance().settingsMap["append_kam_path_folder"]}/get_retailer"

            // Only the retailer list is cleared when the request is sent; the distributor list is
            // cleared when its reply is parsed.
            AppState.getInstance().Retailer.clear()
        } else if (listType.equals("D", ignoreCase = true)) {
            url += "${AppState.getInstance().settingsMap["append_kam_path_folder"]}/get_distributor"
        }
        val paramsCompanyPerson = HashMap<String, String>()
        paramsCompanyPerson["client_type"] =
            SessionPrefs.getSetting(this@CreateKamMultiOrderActivity, "client_type")
        paramsCompanyPerson["user_id"] =
            AppState.getInstance().userId

        // The current distributorId is sent with both list types; it is empty until a distributor
        // list has been loaded.
        paramsCompanyPerson["distributor_client_master_id"] = distributorId

        ApiClient.sendRequest(this@CreateKamMultiOrderActivity, url, paramsCompanyPerson, false, "JewelKam/get_distributor", "JewelKam/get_distributor",
            object : ApiClient.ApiCallback {
                override fun onStart() {
                }

                override fun onError(error: VolleyError) {
                    ToastHelper.showToast(
                        this@CreateKamMultiOrderActivity, 0,
                        getString(R.string.order_nochance)
                    )
                }

                override fun onSuccess(response: String) {
                    try {
                        val jo = JSONObject(response)
                        val finalResultArray = jo.getJSONArray("final_result")
                        if (AppState.getInstance().retailer_id != "0") retailerId =
                            AppState.getInstance().retailer_id

                        // An empty final_result array leaves both lists and their adapters
                        // unchanged.
                        if (finalResultArray.length() > 0) {
                            if (listType.equals("R", true)) {
                                AppState.getInstance().Retailer.clear()

                                var retPosition = 0

                                for (i in 0 until finalResultArray.length()) {
                                    val finalResultObject = finalResultArray.getJSONObject(i)

                                    // A "Select" placeholder with an empty id is put ahead of the
                                    // first retailer unless the retailer-self option is enabled.
                                    if (!RetailerOptionHelper.isRetailerSelfEnabled(this@CreateKamMultiOrderActivity) && i == 0) {
                                        val r = RetailerItem()
                                        r.id = ""
                                        r.name = "Select"
                                        AppState.getInstance().Retailer.add(r)
                                    }

                                    val r = RetailerItem()
                                    r.id = finalResultObject.getString("id")
                                    r.name = finalResultObject.getString("name")
                                    AppState.getInstance().Retailer.add(r)

                                    if (retailerId.equals(finalResultObject.getString("id"), true)) {
                                        // The position is shifted by one when the placeholder
                                        // occupies row 0. For example, a match at i = 2 selects
                                        // row 3 with the placeholder and row 2 without it.
                                        retPosition = if (!RetailerOptionHelper.isRetailerSelfEnabled(this@CreateKamMultiOrderActivity)) i + 1 else i
                                    }
                                }

                                val retailerNames = ArrayList(AppState.getInstance().Retailer.map { it.name })

                                retailerAdapter =
                                    ArrayAdapter(
                                        this@CreateKamMultiOrderActivity,
                                        android.R.layout.simple_spinner_item,
                                        retailerNames
                                    ).apply {
                                        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    }

                                retailerId = AppState.getInstance().Retailer[0].id
                                retailerSpinner?.adapter = retailerAdapter
                                retailerSpinner?.setSelection(retPosition)

                                // Client type "4" re-enables the retailer spinner here, undoing
                                // the disable in the parse-error branch below.
                                if (SessionPrefs.getSetting(
                                        this@CreateKamMultiOrderActivity,
                                        "client_type"
                                    ).equals("4", true)) {
                                    retailerSpinner?.isEnabled = true
                                }

                            } else if (listType.equals("D", true)) {
                                // Each distributor is stored as a Message2 with the id in id and
                                // the name in body, and the adapter shows the body values.
                                AppState.getInstance().Distributor.clear()
                                for (i in 0 until finalResultArray.length()) {
                                    val finalResultObject = finalResultArray.getJSONObject(i)
                                    val message2 = Message2()
                                    message2.id = finalResultObject.getString("id")
                                    message2.body = finalResultObject.getString("name")
                                    AppState.getInstance().Distributor.add(message2)
                                }
                                if (AppState.getInstance().Distributor.isEmpty()) {
                                    val message2 = Message2()
                                    message2.id = ""
                                    message2.body = "Select"
                                    AppState.getInstance().Distributor.add(message2)
                                }

                                val distributorNames = ArrayList(AppState.getInstance().Distributor.map { it.body })

                                distributorAdapter =
                                    ArrayAdapter(
                                        this@CreateKamMultiOrderActivity,
                                        android.R.layout.simple_spinner_item,
                                        distributorNames
                                    ).apply {
                                        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    }

                                // The first distributor becomes the current one, and its id is
                                // sent with the next retailer or distributor request.
                                distributorId = AppState.getInstance().Distributor[0].id

                                distributorSpinner?.adapter = distributorAdapter
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()

                        // On a malformed retailer reply for client type "4", the spinner is given
                        // an empty adapter and disabled until a later successful fetch re-enables
                        // it.
                        if (SessionPrefs.getSetting(
                                this@CreateKamMultiOrderActivity,
                                "client_type"
                            ).equals("4", true) &&
                            listType.equals("R", true)) {
                            val spinner = retailerSpinner
                            if (spinner != null) {
                                spinner.adapter =
                                    ArrayAdapter(
                                        this@CreateKamMultiOrderActivity,
                                        android.R.layout.simple_spinner_item,
                                        ArrayList<String>()
                                    )
                                spinner.isEnabled = false
                            }
                        }
                    }
                }
            })
    }

    //</editor-fold>

    override fun onResume() {
        super.onResume()
        // Each flag is cleared right after its reload request is sent, so one add or update in
        // AppState causes one reload.
        val isBehalfClient = AppState.getInstance().kamClientAddedOrUpdated
        if (isBehalfClient) {
            fetchBehalfClients()

            AppState.getInstance().kamClientAddedOrUpdated = false
        }
        val isRetailerAdded = AppState.getInstance().retailer_added
        if (isRetailerAdded) {
            // The "R" fetch clears AppState.Retailer and then refills it, reselecting
            // AppState.retailer_id when that id is not "0".
            fetchRetailersOrDistributors("R")

            AppState.getInstance().retailer_added = false
        }
    }

    // Refreshes the item list and shows the summed weight (or weight range) of all items
    @SuppressLint("NotifyDataSetChanged")
    fun refreshTotals() {
        // notifyDataSetChanged redraws every row because orderItems may have changed anywhere, and
        // the list is hidden entirely when it holds no items.
        itemsAdapter?.notifyDataSetChanged()
        binding.itemList.visibility =
            if (orderItems.isNotEmpty()) View.VISIBLE else View.GONE
        // In "single" mode each item's weight is stored under "single_wt"; otherwise, the range is
        // stored under "from_wt" and "to_wt".
        val weightBase =
            if (AppState.getInstance().settingsMap["kam_weight_field_type"].equals(
                    "single", true))
                "single_wt" else "wt"

        var lastFromValue = 0.0
        var lastToValue = 0.0
        for (item in orderItems) {
            val params = item.paramsMap
            // Quantity scales the weight only when oms_multiple_wt_qty is "Yes"; otherwise every
            // item counts once.
            val qty =
                if (AppState.getInstance().settingsMap["oms_multiple_wt_qty"].equals(
                        "Yes", true)
                )
                    NumberUtils.normalizeDecimal(params["quantity"]).toDouble()
                else 1.0

            if (
                AppState.getInstance().settingsMap["kam_weight_field_type"].equals(
                    "single", true)) {
                val weight =
                    NumberUtils.normalizeDecimal(params[weightBase]).toDouble()
                // Despite their names, lastFromValue and lastToValue are running sums over all
                // items, not values from the last item.
                lastFromValue += (weight * qty)
            } else {
                val fromWeight =
                    NumberUtils.normalizeDecimal(
                        params["from_${weightBase}"]
                    )
                            .toDouble()
                val toWeight =
                    NumberUtils.normalizeDecimal(
                        params["to_${weightBase}"]
                    )
                            .toDouble()
                // In range mode both ends are summed separately. Items (from 2, to 3, qty 2) and
                // (from 1, to 1.5, qty 1) give 5.0 and 7.5.
                lastFromValue += (fromWeight * qty)
                lastToValue += (toWeight * qty)
            }
        }

        val formattedTotal =
            if (
                AppState.getInstance().settingsMap["kam_weight_field_type"].equals(
                    "single", true)
            )
                // Both modes pass the totals to formatWithDigits with "3", and range mode joins
                // the two results with " to ".
                AppUtils.formatWithDigits("3", lastFromValue)
            else
                "${AppUtils.formatWithDigits("3", lastFromValue)} to ${
                    AppUtils.formatWithDigits(
                        "3",
                        lastToValue
                    )
                }"
        binding.statusText.text = formattedTotal
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent delivered to this activity tries to continue the multi-item flow with
        // the saved orders.
        launchMultiNewOrder()
    }

    fun launchMultiNewOrder() {
        // Nothing is launched when no KAM orders are saved in the session. Otherwise
        // CreateKamOrderActivity opens in MULTI_NEW_ORDER mode, and its result returns through
        // createOrderLauncher.
        if (SessionPrefs.getSavedKamOrders(this).size > 0) {
            val intent = Intent(
                this,
                CreateKamOrderActivity::class.java
            )
            intent.putExtra("mode", "MULTI_NEW_ORDER")
            createOrderLauncher.launch(intent)
        }
    }


    /**
     * super is not called, so the back key never closes the screen directly. Only the positive
     * button of this non-cancelable dialog finishes the activity, and the negative button takes no
     * action here.
     */
    override fun onBackPressed() {
        val dialog = JfAlertDialog.create(this).apply {
            setTitle(getString(R.string.alert), true)
            setMessage(getString(R.string.cancel_create_order_msg), true)
            setPositiveText(getString(R.string.yes_delete))
            setNegativeText(getString(R.string.no_cancel), true)
            cancelable = false
            iconType = 4
            setButtonColors(
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color"),
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color")
            )
            buttonListener = object : JfAlertDialog.ButtonListener {
                override fun onNegative() {
                    // Do nothing
                }

                override fun onPositive() {
                    finish()
                }
            }
        }
        dialog.show()
    }
}
