/*
 * Builds the KAM order-list filter form from fields the server sends. Each input is kept in a map
 * keyed by field key so that the separate listener and dispatcher classes can read and change it.
 * onCreate loads the earlier choices from the intent, wires Apply and Clear, and requests the
 * field list. buildFormFields lays out one caption and input per field, starting the client,
 * retailer and distributor requests as their spinners are added. showDatePicker and the
 * activity-result launcher serve the date and item-select fields.
 */
package com.evravan.jewelflowpro.feature_kam

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import api.ApiEndpoints
import app.catalogue.AppState
import app.catalogue.MultiCallback
import menu.MenuClickListener
import app.dialogs2.ToolbarHelper
import app.helpers.AppUtils
import app.kam.listeners.ClientCompanyResponseListener
import app.kam.listeners.ClientCompanySelectListener
import app.kam.listeners.CompanyPersonSelectListener
import app.kam.listeners.DistributorSelectListener
import app.kam.listeners.FilterDataCallback
import app.kam.listeners.FilterFieldDependencyListener
import app.kam.listeners.FilterFieldsResponseListener
import app.kam.listeners.RetailerSelectListener
import app.dialogs.MultiActionClickListener
import app.lifecycle.CompanyConfig
import app.ui.listeners.ClickDispatcher
import app.prefs.SessionPrefs
import base.BaseActivity
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.common.models.LabelValue
import com.evravan.jewelflowpro.common.models.SelectorField
import db.ApiClient
import app.fragments.SelectionDialog
import com.evravan.jewelflowpro.common.models.DateRangeChecker
import com.evravan.jewelflowpro.common.models.QuantityUnitField
import com.evravan.jewelflowpro.common.models.RangeFieldPair
import com.evravan.jewelflowpro.common.models.SpinnerPair
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Filters for the KAM order list. The server's filter fields are shown as drop-downs or text
 * boxes (client, person, distributor and retailer fields get their lists from the server); Apply
 * (ClickDispatcher kind 4) checks them and returns the chosen values as "filterParams" (field key
 * to value); Clear empties the fields.
 */
class KamFilterActivity : BaseActivity() {

    /**
     * Hand-made view holder. All three views must exist under the inflated root of
     * activity_kam_filter; otherwise findViewById returns null and these non-null properties throw
     * when the holder is built.
     */
    class Binding(val root: LinearLayout) {
        val llFilterFields: LinearLayout = root.findViewById(R.id.llFilterFields)
        val btnApply: Button = root.findViewById(R.id.btnApplyFilter)
        val btnClear: Button = root.findViewById(R.id.btnClearFilter)
    }

    lateinit var binding: Binding
    /**
     * Lazy, so ApiEndpoints is built on first use inside onCreate, after the activity has a
     * context.
     */
    val helper by lazy { ApiEndpoints(this) }
    /**
     * Previous choices from the intent. buildFormFields reads them as label-to-value pairs, with
     * the field key in label, to refill the form.
     */
    @JvmField val filterParams = ArrayList<LabelValue>()
    @JvmField val items = ArrayList<FormField>()
    /**
     * Ordinary drop-downs only, keyed by field key. The four server-fed spinners are held in their
     * own fields below.
     */
    @JvmField val spinners = HashMap<String, Spinner>()
    val captionViews = HashMap<String, TextView>()
    /**
     * Item-select fields keyed by field key, each holding the shown label together with the chosen
     * ids and names.
     */
    @JvmField val listFields = HashMap<String, SelectorField>()
    @JvmField val textFields = HashMap<String, MaterialEditText>()
    @JvmField val dateRangeFields = HashMap<String, DateRangeChecker>()
    @JvmField val buttonGroups = HashMap<String, SelectionDialog>()
    @JvmField val quantityFields = HashMap<String, QuantityUnitField>()
    @JvmField val rangeSpinners = HashMap<String, SpinnerPair>()
    @JvmField val dateFields = HashMap<String, TextView>()
    @JvmField val rangeFields = HashMap<String, RangeFieldPair>()

    lateinit var behalfRetailerAdapter: ArrayAdapter<Any>
    lateinit var companyPersonAdapter: ArrayAdapter<Any>
    var retailerAdapter: ArrayAdapter<String>? = null
    var distributorAdapter: ArrayAdapter<String>? = null
    var behalfClientSpinner: Spinner? = null
    var behalfUserSpinner: Spinner? = null
    var retailerSpinner: Spinner? = null
    @JvmField var distributorSpinner: Spinner? = null
    @JvmField var savedKeyword = ""
    @JvmField var savedCode = ""
    @JvmField var defaultValue = ""
    @JvmField var distributorClientMasterId = ""

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches the started state.
     */
    @JvmField val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MultiCallback(this, 20))

    /**
     * Every KAM endpoint sits under the folder named by the append_kam_path_folder setting: with
     * folder F, get_retailer becomes baseUrl + apiPath + "F/get_retailer".
     */
    private fun kamUrl(endpoint: String) =
        helper.baseUrl + helper.apiPath + AppState.getInstance().settingsMap["append_kam_path_folder"] + "/" + endpoint

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Binding(layoutInflater.inflate(R.layout.activity_kam_filter, null) as LinearLayout)
        setContentView(binding.root)
        ToolbarHelper().setupToolbar(this, null, getString(R.string.kam_filter))
        // Filled at start-up so that buildFormFields, whenever it runs, finds these values to show
        // again.
        intent.getParcelableArrayListExtra<LabelValue>("filterParams")?.let { filterParams.addAll(it) }
        binding.btnApply.setOnClickListener(ClickDispatcher(this, 4))
        binding.btnClear.setOnClickListener { v ->
            // MultiActionClickListener 4 empties the text, list and date fields; the drop-downs
            // go back to no choice here. Apply then sends what is left.
            MultiActionClickListener(this, 4).onClick(v)
            buttonGroups.values.forEach { it.setSelectedValue("") }
            // Index 0 is the blank row that buildFormFields puts first. The four server-fed
            // spinners are not in spinners, so this loop leaves their choice as it is.
            spinners.values.forEach { it.setSelection(0) }
        }
        // The field list is requested with AppState.orderNote as user_id, while the option
        // requests below send AppState.userId.
        val params = hashMapOf(
            "user_id" to AppState.getInstance().orderNote,
            "company_code" to CompanyConfig.getCompanyCode()
        )
        ApiClient.sendRequest(this, kamUrl("fetch_filter_fields_list"), params, true, "KamFilterActivity",
            "Kam/fetch_filter_fields_list", FilterFieldsResponseListener(this))
    }

    /** Loads the retailer ("R") or distributor ("D") choices into their spinners. */
    fun fetchSpinnerOptions(type: String) {
        // The type is matched case-insensitively. Only "R" picks retailers; any other value asks
        // for distributors.
        val endpoint = if (type.equals("R", true)) "get_retailer" else "get_distributor"
        // distributorClientMasterId is sent as it stands at call time, so a later change needs
        // another call to take effect.
        val params = hashMapOf(
            "client_type" to SessionPrefs.getSetting(this, "client_type"),
            "user_id" to AppState.getInstance().userId,
            "distributor_client_master_id" to distributorClientMasterId
        )
        ApiClient.sendRequest(this, kamUrl(endpoint), params, false, "KamFilterActivity", "Kam/$endpoint",
            FilterDataCallback(this, type))
    }

    /**
     * Private, so only buildFormFields calls it, when it adds the filter_client_id spinner. The
     * reply goes to ClientCompanyResponseListener.
     */
    private fun fetchClients() {
        val params = hashMapOf(
            "user_id" to AppState.getInstance().userId,
            "company_code" to CompanyConfig.getCompanyCode()
        )
        ApiClient.sendRequest(this, kamUrl("get_behalf_client_details"), params, false, "KamFilterActivity",
            "Kam/get_behalf_client_details", ClientCompanyResponseListener(this))
    }

    /** Opens a date picker on calendar's date; the picked date is written into textView. */
    fun showDatePicker(textView: TextView, calendar: Calendar, limitToToday: Boolean) {
        // Month is zero-based in both the picker callback and Calendar, so it passes through
        // unchanged. picked keeps the current time of day, but only the date is formatted: day 5
        // of month index 2 in year Y becomes 05-03-Y.
        val dialog = DatePickerDialog(this, { _, year, month, day ->
            val picked = Calendar.getInstance()
            picked.set(year, month, day)
            // plain digits, as the bulk-order date picker writes them: the list request sends this text
            textView.text = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(picked.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // maxDate is in milliseconds, so days after the moment the dialog is built cannot be
        // picked.
        if (limitToToday) dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
    }

    companion object {
        const val DEFAULT_CODE = 0
        /** The "mode" values ItemSelectActivity lists. */
        val ITEM_SELECT_MODES = listOf("filter_client_master_id", "vendor_id", "category_id")

        /** Runs fn on the selected row's text view (the spinner's first child), if there is one. */
        @JvmStatic
        fun invokeOnFirstChild(activity: KamFilterActivity, parent: AdapterView<*>, fn: (TextView) -> Unit) {
            (parent.getChildAt(0) as? TextView)?.let(fn)
        }

        /** Adds a caption and an input for each filter field; saved values are shown again. */
        @JvmStatic
        fun buildFormFields(activity: KamFilterActivity, container: ViewGroup, items: ArrayList<FormField>) {
            // Cleared first so a second call rebuilds the form instead of adding a second copy of
            // every field. The maps are overwritten key by key.
            container.removeAllViews()
            // associate keeps the last pair for a repeated label. Item-select fields also read a
            // companion "<key>_name" entry from here.
            val saved = activity.filterParams.associate { it.label to it.value }
            for (field in items) {
                val caption = TextView(activity)
                caption.text = field.label
                caption.setTextColor(AppUtils.getConfigColor("login_register_fg_color"))
                container.addView(caption)
                activity.captionViews[field.key] = caption
                if (field.key in ITEM_SELECT_MODES) {
                    // Clients, karigars or categories are picked on ItemSelectActivity (MenuClickListener 1);
                    // its result (MultiCallback) fills this field's ids and names.
                    val ids = saved[field.key]?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
                    val names = saved[field.key + "_name"]?.split(", ") ?: ids
                    val label = TextView(activity)
                    label.text = if (ids.isEmpty()) "Select" else names.joinToString(", ")
                    container.addView(label)
                    activity.listFields[field.key] = SelectorField(label, ids, names)
                    label.setOnClickListener(MenuClickListener(1, activity, field))
                    continue
                }
                // The type is compared without case. The saved dates come from the fixed keys
                // filter_order_from_date and filter_order_to_date, not from field.key, so every
                // daterange field would show the same pair.
                if (field.type.equals("daterange", true)) {
                    // From and to dates ("SELECT" until picked, dd-MM-yyyy); Apply sends a valid range
                    // as filter_order_from_date / filter_order_to_date (ClickDispatcher 4).
                    val range = DateRangeChecker()
                    range.startDateView = TextView(activity).apply { text = saved["filter_order_from_date"] ?: "SELECT" }
                    range.endDateView = TextView(activity).apply { text = saved["filter_order_to_date"] ?: "SELECT" }
                    range.startDateView.setOnClickListener(app.matrix.adapter.DispatchClickListener(4, range.startDateView, activity))
                    range.endDateView.setOnClickListener(app.ui2.ClickHandler(2, range.endDateView, activity))
                    container.addView(range.startDateView)
                    container.addView(range.endDateView)
                    activity.dateRangeFields[field.key] = range
                    continue
                }
                // These four keys always become spinners, whatever their type and even in button
                // mode.
                val special = field.key in listOf("filter_client_id", "filter_user_id", "filter_retailer_id", "filter_distributor_id")
                if (special || field.type.equals("Dropdown", true)) {
                    // A missing setting reads as null. Kotlin's nullable equals returns false for
                    // it, so the field becomes a spinner.
                    val mode = AppState.getInstance().settingsMap["catalogue_selection_based_on"]
                    if (!special && (mode.equals("button", true) || mode.equals("buttonflow", true))) {
                        // Button mode: the options as a button row; tapping the chosen one again
                        // clears it (no filter).
                        val group = SelectionDialog.create(activity)
                        group.allowEmptySelection = true
                        group.setItems(field.options)
                        group.setSelectedValue(saved[field.key] ?: "")
                        container.addView(group.view)
                        activity.buttonGroups[field.key] = group
                        continue
                    }
                    val spinner = Spinner(activity)
                    spinner.tag = field.key
                    container.addView(spinner)
                    when (field.key) {
                        "filter_client_id" -> {
                            activity.behalfClientSpinner = spinner
                            spinner.onItemSelectedListener = ClientCompanySelectListener(activity)
                            // The spinner is added without an adapter; its options come from the
                            // request started here.
                            activity.fetchClients()
                        }
                        "filter_user_id" -> {
                            activity.behalfUserSpinner = spinner
                            // No request is started for this field here, and the spinner gets no
                            // adapter in this method.
                            spinner.onItemSelectedListener = CompanyPersonSelectListener(activity)
                        }
                        "filter_retailer_id" -> {
                            activity.retailerSpinner = spinner
                            spinner.onItemSelectedListener = RetailerSelectListener(activity)
                            activity.fetchSpinnerOptions("R")
                        }
                        "filter_distributor_id" -> {
                            activity.distributorSpinner = spinner
                            spinner.onItemSelectedListener = DistributorSelectListener(activity)
                            activity.fetchSpinnerOptions("D")
                        }
                        else -> {
                            activity.spinners[field.key] = spinner
                            // The blank first row is no filter: Apply sends no empty value.
                            val options = ArrayList<String>()
                            options.add("")
                            options.addAll(field.options)
                            spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, options)
                            // The saved value is selected only when it is found past the blank
                            // row. With options ["", "A", "B"], saved "B" selects index 2, while a
                            // value not in options (index -1) leaves the blank row selected.
                            saved[field.key]?.let { v -> options.indexOf(v).takeIf { it > 0 }?.let { spinner.setSelection(it) } }
                            spinner.onItemSelectedListener = FilterFieldDependencyListener(field, items, activity)
                        }
                    }
                } else {
                    // Any other type, including ones this method does not recognise, becomes a
                    // free-text box prefilled with the saved value.
                    val input = MaterialEditText(activity)
                    input.hint = field.label
                    input.setText(saved[field.key] ?: "")
                    container.addView(input)
                    activity.textFields[field.key] = input
                }
            }
        }
    }
}
