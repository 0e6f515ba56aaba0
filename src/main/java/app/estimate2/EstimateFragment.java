/*
 * Shows an editable estimate for one product. onCreateView inflates the layout, checks that every
 * required view exists, builds the binding and reads productId and which_master from the
 * arguments, and onViewCreated then wires the click listeners and calls loadSlip. loadSlip posts
 * to the PrintSlip endpoint, parses the reply into the shared slip field and passes it to
 * refreshTotals, which sums the edited change_ amounts, builds or updates the rows in items, adds
 * tax and shows the totals. applyRateChange and the dialog callbacks change slip fields and then
 * call refreshTotals, so slip must be loaded before any of them runs.
 */
package app.estimate2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ItemAdapter;
import api.ApiEndpoints;
import app.lifecycle.CompanyConfig;
import logging.Logger2;
import app.viewbinding.EstimateBinding;
import db.ApiClient;
import app.helpers.AppUtils;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.SlipData;
import com.evravan.jewelflowpro.common.models.SlipItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class EstimateFragment extends Fragment {

    /**
     * Assigned in onCreateView only after every required view is found; every later method reads
     * it without a null check.
     */
    public EstimateBinding binding;
    /**
     * Starts as "" and is replaced by the "productId" argument when arguments exist, which
     * Bundle.getString returns as null if the key is absent.
     */
    public String productId = "";
    /**
     * Sent to the server as the "table" parameter of the slip request.
     */
    public String whichMaster = "";
    /**
     * The slip being edited. Each successful load replaces it with a new object whose loaded
     * fields stay fixed, while the change_ fields hold the edited values that refreshTotals sums.
     */
    public SlipData slip;
    /**
     * Points at the slip passed to the most recent refreshTotals call.
     */
    public SlipData lastSlip;
    /**
     * Rows shown by the item adapter. The list object never changes, so the adapter built in
     * refreshTotals keeps this same reference, and in-place edits followed by notifyDataSetChanged
     * are what update the screen.
     */
    public final ArrayList<SlipItem> items = new ArrayList<>();
    /**
     * Percents read by applyRateChange for its increase and decrease cases; onStart resets all
     * four of these fields to 0 before each load.
     */
    public Double increasePercent = 0.0;
    public Double decreasePercent = 0.0;
    public Double vaPercent = 0.0;
    public Double lumsumPercent = 0.0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * comes from the arguments Bundle instead.
     */
    public EstimateFragment() {
        // empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(2131558654, container, false);

        // Holds the ID being looked up, so after a break the exception below can name the view
        // that was not found.
        int id;
        // Any failed lookup breaks out of this labeled block to the throw at its end; only when
        // every lookup succeeds does the block return normally.
        missingId:
        {
            id = 2131363183;
            LinearLayout firstLayout = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (firstLayout == null) break missingId;

            id = 2131363244;
            LinearLayout secondLayout = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (secondLayout == null) break missingId;

            id = 2131363356;
            LinearLayout thirdLayout = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (thirdLayout == null) break missingId;

            id = 2131363357;
            LinearLayout fourthLayout = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (fourthLayout == null) break missingId;

            id = 2131363376;
            LinearLayout fifthLayout = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (fifthLayout == null) break missingId;

            // The inflated root itself is cast to NestedScrollView and becomes the binding's root
            // view, so the layout's root must be of that type.
            NestedScrollView scrollView = (NestedScrollView) view;

            id = 2131363764;
            RecyclerView recyclerView = (RecyclerView) AppUtils.findViewByIdInChildren(view, id);
            if (recyclerView == null) break missingId;

            // Some IDs are only checked for presence and are not passed to the binding, but a
            // missing one still aborts with the exception below.
            id = 2131364100;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;

            id = 2131364101;
            TextView firstText = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (firstText == null) break missingId;

            id = 2131364129;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;

            id = 2131364130;
            TextView secondText = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (secondText == null) break missingId;

            id = 2131364212;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;

            id = 2131364213;
            TextView thirdText = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (thirdText == null) break missingId;

            id = 2131364214;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;

            id = 2131364215;
            TextView fourthText = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (fourthText == null) break missingId;

            id = 2131364232;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;

            id = 2131364234;
            TextView fifthText = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (fifthText == null) break missingId;

            id = 2131364237;
            TextView sixthText = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (sixthText == null) break missingId;

            id = 2131364238;
            TextView seventhText = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (seventhText == null) break missingId;

            id = 2131364246;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;

            id = 2131364604;
            TextView eighthText = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (eighthText == null) break missingId;

            // Reached only when all lookups have passed, so each view handed to the binding is
            // non-null.
            binding = new EstimateBinding(scrollView, firstLayout, secondLayout, thirdLayout,
                    fourthLayout, fifthLayout, recyclerView, firstText, secondText,
                    thirdText, fourthText, fifthText, sixthText, seventhText,
                    eighthText);

            // Arguments are optional; without them productId and whichMaster keep their ""
            // defaults.
            Bundle arguments = getArguments();
            if (arguments != null) {
                productId = arguments.getString("productId");
                whichMaster = arguments.getString("which_master");
            }

            return binding.rootView;
        }

        // getResourceName turns the failing ID into its resource name for the message, and throws
        // Resources.NotFoundException if the ID is not a known resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so binding is already set here.
        super.onViewCreated(view, savedInstanceState);

        // Tells the RecyclerView that changes in its items do not change its own size, so updates
        // need no new layout pass for the list bounds.
        binding.rvItems.setHasFixedSize(true);

        // LinearLayoutManager lays the rows out in a vertical list by default.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(requireContext());
        binding.rvItems.setLayoutManager(mLayoutManager);

        //Increase
        binding.ivAddIncrease.setOnClickListener(new IncreaseClickListener(this));

        //Decrease
        binding.ivRemoveDecrease.setOnClickListener(new DecreaseClickListener(this));

        //Acc payment
        binding.linearPayment.setOnClickListener(new PaymentClickListener(this));

        //Print slip
        binding.fabPrint.setOnClickListener(new PrintClickListener(this));

        // Runs each time the view is created, so returning to the fragment reloads the slip and
        // onStart discards any earlier edits.
        loadSlip(productId);

    }

    /**
     * Requests the slip for productId from the table named by whichMaster, for the current company
     * code. A parse failure is caught and shown as a toast, so refreshTotals is not reached for
     * that response; an ack other than "1" shows the server's error.
     */
    public final void loadSlip(String productId) {

        // The endpoint URL is the configured base URL, then the API path, then "PrintSlip".
        ApiEndpoints apiEndpoints = new ApiEndpoints(requireContext());
        String slipUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "PrintSlip";
        // The server selects the slip by product ID, table name and the current company code.
        HashMap<String, String> map = new HashMap<>();
        map.put("product_id", productId);
        map.put("table", whichMaster);
        map.put("company_code", CompanyConfig.getCompanyCode());

        ApiClient.sendRequest(
                requireActivity(),
                slipUrl,
                map,
                true,
                "PrintSlipActivity",
                "Estimate",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                        // Clearing the adapter makes refreshTotals take its rebuild branch for
                        // this load, so rows from an earlier slip are not reused.
                        binding.rvItems.setAdapter(null);

                        // Resetting items and the percents here means a new load always starts
                        // from an empty row list and zero rate changes.
                        items.clear();
                        increasePercent = 0.0;
                        decreasePercent = 0.0;
                        vaPercent = 0.0;
                        lumsumPercent = 0.0;
                    }

                    @Override
                    public void onSuccess(String response) {

                        JSONObject jsonObject;

                        boolean success;

                        try {
                            jsonObject = new JSONObject(response);

                            // The ack is compared to "1" ignoring case; a missing "ack" key throws
                            // JSONException, which the catch below reports as a generic failure.
                            success = jsonObject.getString("ack").equalsIgnoreCase("1");

                            if (success) {

                                String stockNo, category, desc, grossWt, netWt, subTotal, tax, grandTotal, ack, taxPercent, changeTaxPercent;

                                // A fresh SlipData for every successful reply, so the previous
                                // slip and its edits are replaced rather than merged.
                                slip = new SlipData();

                                ack = jsonObject.getString("ack");
                                category = jsonObject.getString("category");
                                stockNo = jsonObject.getString("stock_no");
                                desc = jsonObject.getString("desc");
                                grossWt = jsonObject.getString("gross_wt");
                                netWt = jsonObject.getString("net_wt");

                                subTotal = jsonObject.getString("subtotal");
                                tax = jsonObject.getString("tax");
                                taxPercent = jsonObject.getString("tax_percent");
                                changeTaxPercent = jsonObject.getString("change_tax_percent");
                                grandTotal = jsonObject.getString("grand_total");

                                slip.ack = ack;
                                slip.category = category;
                                slip.stock_no = stockNo;
                                slip.desc = desc;
                                slip.gross_wt = grossWt;
                                slip.net_wt = netWt;

                                slip.subtotal = subTotal;
                                slip.tax = tax;
                                slip.tax_percent = taxPercent;
                                slip.change_tax_percent = changeTaxPercent;
                                slip.grand_total = grandTotal;

                                // The change_ totals start equal to the loaded totals;
                                // refreshTotals overwrites them with values summed from the parts.
                                slip.change_subtotal = subTotal;
                                slip.change_tax = tax;
                                slip.change_grand_total = grandTotal;

                                // Making, visible_settings, lumsum and va are optional keys; when
                                // one is absent the matching slip field is left as a new SlipData
                                // has it, and refreshTotals and applyRateChange test making and
                                // lumsum for null before use.
                                if (jsonObject.has("making")) {
                                    SlipData.MakingDetail makingDetail;
                                    String displayString, rate, weight, amount, changeRate, changeAmount;
                                    JSONObject jsonObjectMaking = jsonObject.getJSONObject("making");

                                    makingDetail = new SlipData.MakingDetail();
                                    displayString = jsonObjectMaking.getString("display_string");
                                    rate = jsonObjectMaking.getString("rate");
                                    weight = jsonObjectMaking.getString("weight");
                                    amount = jsonObjectMaking.getString("amount");
                                    changeRate = jsonObjectMaking.getString("change_rate");
                                    changeAmount = jsonObjectMaking.getString("change_amount");

                                    makingDetail.display_string = displayString;
                                    makingDetail.rate = rate;
                                    makingDetail.weight = weight;
                                    makingDetail.amount = amount;
                                    makingDetail.change_rate = changeRate;
                                    makingDetail.change_amount = changeAmount;

                                    slip.making = makingDetail;
                                }

                                if (jsonObject.has("visible_settings")) {

                                    SlipData.ModelVisibleSettings modelVisibleSettings;

                                    JSONObject jsonObjectVisibleSettings = jsonObject.getJSONObject("visible_settings");

                                    Gson gson = new Gson();
                                    // The JSONObject is turned back into text by the string
                                    // concatenation and then mapped by Gson onto
                                    // ModelVisibleSettings by field name.
                                    modelVisibleSettings = gson.fromJson(jsonObjectVisibleSettings + "", SlipData.ModelVisibleSettings.class);

                                    slip.visibleSettings = modelVisibleSettings;
                                }

                                if (jsonObject.has("lumsum")) {
                                    SlipData.Lumsum lumsum;
                                    String displayString, rate, amount, changeRate, changeAmount;
                                    JSONObject jsonObjectLumsum = jsonObject.getJSONObject("lumsum");

                                    lumsum = new SlipData.Lumsum();
                                    displayString = jsonObjectLumsum.getString("display_string");
                                    rate = jsonObjectLumsum.getString("rate");
                                    amount = jsonObjectLumsum.getString("amount");
                                    changeRate = jsonObjectLumsum.getString("change_rate");
                                    changeAmount = jsonObjectLumsum.getString("change_amount");

                                    lumsum.display_string = displayString;
                                    lumsum.rate = rate;
                                    lumsum.amount = amount;
                                    lumsum.change_rate = changeRate;
                                    lumsum.change_amount = changeAmount;

                                    slip.lumsum = lumsum;
                                }

                                if (jsonObject.has("va")) {
                                    JSONArray jsonArrayVa;
                                    SlipData.VA va;
                                    String displayString, rate, metalRate, changeMetalRate, weight, amount, changeRate, changeAmount;

                                    jsonArrayVa = jsonObject.getJSONArray("va");

                                    // Cleared before filling so each VA entry from the reply
                                    // appears once, in array order.
                                    slip.vaList.clear();
                                    for (int i = 0; i < jsonArrayVa.length(); i++) {

                                        JSONObject jsonObjectVa = jsonArrayVa.getJSONObject(i);

                                        va = new SlipData.VA();
                                        displayString = jsonObjectVa.getString("display_string");
                                        rate = jsonObjectVa.getString("rate");
                                        metalRate = jsonObjectVa.getString("metal_rate");
                                        changeMetalRate = jsonObjectVa.getString("change_metal_rate");
                                        weight = jsonObjectVa.getString("weight");
                                        amount = jsonObjectVa.getString("amount");
                                        changeRate = jsonObjectVa.getString("change_rate");
                                        changeAmount = jsonObjectVa.getString("change_amount");

                                        va.display_string = displayString;
                                        va.rate = rate;
                                        va.metal_rate = metalRate;
                                        va.change_metal_rate = changeMetalRate;
                                        va.weight = weight;
                                        va.amount = amount;
                                        va.change_rate = changeRate;
                                        va.change_amount = changeAmount;

                                        slip.vaList.add(va);
                                    }
                                }

                                JSONArray jsonArrayMetalList;
                                SlipData.MetalDetails metalDetail;
                                String label, value, rate, weight, totalAmount, changeRate, changeAmount, vaRate, vaAmount, changeVaRate, changeVaAmount;

                                // Unlike the optional sections, "metals" and "mats" are required;
                                // if either is missing, getJSONArray or getJSONObject throws and
                                // the whole reply is reported as a failure.
                                jsonArrayMetalList = jsonObject.getJSONArray("metals");

                                slip.metalList.clear();
                                for (int i = 0; i < jsonArrayMetalList.length(); i++) {

                                    JSONObject jsonObjectMetal = jsonArrayMetalList.getJSONObject(i);

                                    metalDetail = new SlipData.MetalDetails();
                                    label = jsonObjectMetal.getString("label");
                                    value = jsonObjectMetal.getString("value");
                                    rate = jsonObjectMetal.getString("rate");
                                    weight = jsonObjectMetal.getString("weight");
                                    totalAmount = jsonObjectMetal.getString("total_amount");
                                    changeRate = jsonObjectMetal.getString("change_rate");
                                    changeAmount = jsonObjectMetal.getString("change_amount");

                                    vaRate = jsonObjectMetal.getString("va_rate");
                                    vaAmount = jsonObjectMetal.getString("va_amount");
                                    changeVaRate = jsonObjectMetal.getString("change_va_rate");
                                    changeVaAmount = jsonObjectMetal.getString("change_va_amount");

                                    metalDetail.label = label;
                                    metalDetail.value = value;
                                    metalDetail.rate = rate;
                                    metalDetail.weight = weight;
                                    metalDetail.total_amount = totalAmount;
                                    metalDetail.change_rate = changeRate;
                                    metalDetail.change_amount = changeAmount;

                                    metalDetail.va_rate = vaRate;
                                    metalDetail.va_amount = vaAmount;
                                    metalDetail.change_va_rate = changeVaRate;
                                    metalDetail.change_va_amount = changeVaAmount;

                                    slip.metalList.add(metalDetail);
                                }

                                JSONObject jsonObjectMats;

                                jsonObjectMats = jsonObject.getJSONObject("mats");

                                // All three material lists are cleared together, so an empty
                                // "mats" object leaves them all empty and refreshTotals adds no
                                // material rows.
                                slip.materialList.clear();
                                slip.materialNameList.clear();
                                slip.materialGroupList.clear();
                                if (jsonObjectMats.length() > 0) {

                                    SlipData.MaterialDetails materialDetail;
                                    String materialName, shortCode, materialType, displayString, pieces, cts, calcType, wt, ratePerCarat, totalAmountMat, changeRateMat, changeAmountMat;

                                    // Each key of the mats object names a group; the array under
                                    // that key becomes one MaterialGroup.
                                    slip.materialNameList.addAll(Logger2.getKeys(jsonObjectMats));

                                    for (String materialNameItem : slip.materialNameList) {

                                        JSONArray jsonArrayGroup;

                                        SlipData.MaterialGroup materialGroup = new SlipData.MaterialGroup();
                                        materialGroup.name = materialNameItem;

                                        jsonArrayGroup = jsonObjectMats.getJSONArray(materialNameItem);

                                        for (int i = 0; i < jsonArrayGroup.length(); i++) {

                                            JSONObject jsonObjectGroup = jsonArrayGroup.getJSONObject(i);

                                            materialDetail = new SlipData.MaterialDetails();
                                            displayString = jsonObjectGroup.getString("display_string");
                                            materialName = jsonObjectGroup.getString("material_name");
                                            // short_code and material_type are optional and become
                                            // "" when missing; every other material key is
                                            // required and throws if absent.
                                            shortCode = jsonObjectGroup.optString("short_code");
                                            materialType = jsonObjectGroup.optString("material_type");
                                            pieces = jsonObjectGroup.getString("piece");
                                            cts = jsonObjectGroup.getString("cts");
                                            calcType = jsonObjectGroup.getString("calc_type");
                                            wt = jsonObjectGroup.getString("wt");
                                            ratePerCarat = jsonObjectGroup.getString("rate");
                                            totalAmountMat = jsonObjectGroup.getString("amount");
                                            changeRateMat = jsonObjectGroup.getString("change_rate");
                                            changeAmountMat = jsonObjectGroup.getString("change_amount");

                                            materialDetail.display_string = displayString;
                                            materialDetail.material_name = materialName;
                                            materialDetail.short_code = shortCode;
                                            materialDetail.material_type = materialType;
                                            materialDetail.piece = pieces;
                                            materialDetail.cts = cts;
                                            materialDetail.calc_type = calcType;
                                            materialDetail.wt = wt;
                                            materialDetail.rate = ratePerCarat;
                                            materialDetail.amount = totalAmountMat;
                                            materialDetail.change_rate = changeRateMat;
                                            materialDetail.change_amount = changeAmountMat;

                                            // Each detail goes into both the flat materialList,
                                            // which applyRateChange walks, and its group's mdl,
                                            // which refreshTotals sums; they are the same objects,
                                            // so edits through one list are seen through the
                                            // other.
                                            slip.materialList.add(materialDetail);
                                            materialGroup.mdl.add(materialDetail);
                                        }

                                        slip.materialGroupList.add(materialGroup);
                                    }
                                }
                            } else {
                                // Shows the server's "error" text, falling back to the generic
                                // message when the reply has none.
                                ToastHelper.showToast(requireActivity(), 1, jsonObject.optString("error", getString(R.string.something_went_wrong)));
                            }

                            // When ack is not "1", slip still holds whatever an earlier load set;
                            // if that is non-null its totals are shown again, and on a first load
                            // nothing is drawn.
                            if (slip != null) refreshTotals(slip);

                        } catch (Exception e) {
                            // Any exception here, including a NumberFormatException from
                            // parseAmount inside refreshTotals, ends in the generic toast.
                            e.printStackTrace();
                            ToastHelper.showToast(requireActivity(), 1, getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                }
        );
    }

    /* ================= REFRESH TOTALS ================= */
    public final void refreshTotals(SlipData slip) {

        // All sums use the edited change_ amounts, never the loaded amounts. For example, metals
        // 50000 + making 5000 + VA 2000 + materials 3000 give a pre-tax total of 60000. The sums
        // read the slip field, while the text at the end reads the slip argument.
        double grandTotal = 0.0;
        double totalGold = 0.0;
        double totalVA = 0.0;
        double lsVA = 0.0;
        double mkVA = 0.0;

        if (this.slip.metalList.size() > 0) {
            for (SlipData.MetalDetails metalDetails : this.slip.metalList) {
                totalGold += parseAmount(metalDetails.change_amount);
            }
            // Only metals are added through totalGold, and that same value is shown on the "Gold"
            // row.
            grandTotal += totalGold;
        }

        if (this.slip.making != null) {
            mkVA = parseAmount(this.slip.making.change_amount);
            grandTotal += mkVA;
        }

        if (this.slip.lumsum != null) {
            lsVA = parseAmount(this.slip.lumsum.change_amount);
            grandTotal += lsVA;
        }

        // vaList is checked for null here as well as for size, while metalList and
        // materialGroupList are only checked for size.
        if (this.slip.vaList != null && this.slip.vaList.size() > 0) {
            for (SlipData.VA va : this.slip.vaList) {
                totalVA += parseAmount(va.change_amount);
            }
            grandTotal += totalVA;
        }

        if (this.slip.materialGroupList.size() > 0) {
            for (SlipData.MaterialGroup materialGroup : this.slip.materialGroupList) {
                // Each group's total starts at zero and covers only that group's details, so
                // groups never add into each other.
                double totalMat = 0.0;

                for (SlipData.MaterialDetails materialDetails : materialGroup.mdl) {
                    totalMat = parseAmount(materialDetails.change_amount) + totalMat;
                }

                // Stored as text on the group so both branches below can put it on the row with
                // the matching name.
                materialGroup.groupTotal = totalMat + "";
                grandTotal += totalMat;
            }
        }

        // A present adapter means the rows were built earlier, so amounts are updated in place by
        // matching titles without case; no row is added or removed here, so a Making or lumsum row
        // left out at build time stays out.
        if (Objects.nonNull(binding.rvItems.getAdapter())) {
            for (SlipItem s : items) {
                if (s.title.equalsIgnoreCase("gold")) {
                    s.amount = totalGold + "";

                } else if (s.title.equalsIgnoreCase("Making")) {
                    s.amount = mkVA + "";

                } else if (s.title.equalsIgnoreCase("Va")) {
                    s.amount = totalVA + "";

                } else if (Objects.nonNull(this.slip.lumsum) &&
                        s.title.equalsIgnoreCase(this.slip.lumsum.display_string)) {
                    s.amount = lsVA + "";
                } else {
                    if (this.slip.materialGroupList.size() > 0) {
                        for (SlipData.MaterialGroup materialGroup : this.slip.materialGroupList) {
                            // No break in this loop, so if two groups share a name, the last one's
                            // total is what the row shows.
                            if (materialGroup.name.equalsIgnoreCase(s.title))
                                s.amount = materialGroup.groupTotal;
                        }
                    }
                }
            }

            // The adapter was checked for non-null above; notifyDataSetChanged redraws every row
            // with the new amounts.
            Objects.requireNonNull(binding.rvItems.getAdapter()).notifyDataSetChanged();

        } else {

            // Rebuild order: Gold first, then one row per material group, then Making only if its
            // amount is positive, Va always, and the lumsum row only if it exists and is positive.
            // The third argument of each row is true only when that row's amount is positive.
            items.clear();

            items.add(new SlipItem("Gold", totalGold + "", false));

            if (this.slip.materialGroupList.size() > 0) {
                for (SlipData.MaterialGroup materialGroup : this.slip.materialGroupList) {
                    items.add(new SlipItem(materialGroup.name, materialGroup.groupTotal, parseAmount(materialGroup.groupTotal) > 0));
                }
            }

            if (mkVA > 0) {
                items.add(new SlipItem("Making", mkVA + "", mkVA > 0));
            }
            items.add(new SlipItem("Va", totalVA + "", totalVA > 0));

            if (Objects.nonNull(this.slip.lumsum) && lsVA > 0) {
                items.add(new SlipItem(this.slip.lumsum.display_string, lsVA + "", lsVA > 0));
            }

            ItemAdapter itemAdapter = new ItemAdapter();
            itemAdapter.items = items;
            // The metal rate listener keeps the slip passed in, and its dialogs edit that object.
            itemAdapter.listener = new MetalRateClickListener(this, slip);
            binding.rvItems.setAdapter(itemAdapter);
        }

        //Grand total
        this.slip.change_subtotal = grandTotal + "";

        //Tax
        Double taxAmount = parseAmount(this.slip.change_tax_percent) / 100 * grandTotal;
        // Tax is change_tax_percent of the pre-tax sum: 3 percent of 60000 is 1800.
        this.slip.change_tax = taxAmount + "";

        //Final total
        grandTotal += taxAmount;
        // The final total includes tax: 60000 + 1800 = 61800.
        this.slip.change_grand_total = grandTotal + "";

        //binding
        binding.tvSubTotal.setText(AppUtils.formatIndianRupee(slip.change_subtotal));
        // The label shows the percent text exactly as stored, without formatting, so user input
        // appears as typed.
        binding.tvTaxLabel.setText("TAX (" + slip.change_tax_percent + "%)");
        binding.tvTaxAmount.setText(AppUtils.formatIndianRupeeDecimal(slip.change_tax));

        // A new tax listener is bound on each refresh, so the dialog always edits the slip just
        // shown.
        binding.linearTaxRow.setOnClickListener(new TaxRateClickListener(this, slip));

        binding.tvGrandTotal.setText(AppUtils.formatIndianRupee(slip.change_grand_total));

        lastSlip = slip;
    }

    /* ================= HELPERS ================= */
    public static int countSelected(EstimateFragment f) {
        // Counts rows whose selected flag is set; an empty list gives 0.
        int count = 0;
        if (f.items != null && f.items.size() > 0) {
            for (SlipItem i : f.items) {
                if (i.selected) count++;
            }
        }
        return count;
    }

    /**
     * Apply INCREASE or DECREASE percent
     */
    public static void applyRateChange(EstimateFragment f, boolean increase) {

        // Making, lumsum and VA are always scaled from their loaded rate and amount, not from
        // current change_ values, so repeated calls do not compound. With a making amount of 5000,
        // a 10 percent increase gives 5500 and a 10 percent decrease gives 4500.
        double makingOrg = 0.0;
        double MakingChange = 0.0;
        if (Objects.nonNull(f.slip.making)) {
            makingOrg = parseAmount(f.slip.making.rate);
            MakingChange = parseAmount(f.slip.making.amount);

            if (increase) {
                MakingChange = MakingChange + (f.increasePercent * MakingChange / 100);
                makingOrg = makingOrg + (f.increasePercent * makingOrg / 100);

            } else {
                MakingChange = MakingChange - (f.decreasePercent * MakingChange / 100);
                makingOrg = makingOrg - (f.decreasePercent * makingOrg / 100);
            }

            f.slip.making.change_rate = makingOrg + "";
            f.slip.making.change_amount = MakingChange + "";
        }

        double lumsumOrg = 0.0;
        double lumsumChange = 0.0;
        if (Objects.nonNull(f.slip.lumsum)) {
            lumsumOrg = parseAmount(f.slip.lumsum.rate);
            lumsumChange = parseAmount(f.slip.lumsum.amount);

            if (increase) {
                lumsumChange = lumsumChange + (f.increasePercent * lumsumChange / 100);
                lumsumOrg = lumsumOrg + (f.increasePercent * lumsumOrg / 100);
            } else {
                lumsumChange = lumsumChange - (f.decreasePercent * lumsumChange / 100);
                lumsumOrg = lumsumOrg - (f.decreasePercent * lumsumOrg / 100);
            }

            f.slip.lumsum.change_rate = lumsumOrg + "";
            f.slip.lumsum.change_amount = lumsumChange + "";
        }

        // Each VA entry's rate and amount are scaled the same way as making, and the new rate is
        // pushed to every metal.
        if (Objects.nonNull(f.slip.vaList) && f.slip.vaList.size() > 0) {
            for (SlipData.VA va : f.slip.vaList) {
                double vaOrg = parseAmount(va.rate);
                double vaChange = parseAmount(va.amount);

                if (increase) {
                    vaChange = vaChange + (f.increasePercent * vaChange / 100);
                    vaOrg = vaOrg + (f.increasePercent * vaOrg / 100);
                } else {
                    vaChange = vaChange - (f.decreasePercent * vaChange / 100);
                    vaOrg = vaOrg - (f.decreasePercent * vaOrg / 100);
                }

                va.change_rate = vaOrg + "";
                va.change_amount = vaChange + "";

                // Each call overwrites the VA fields of every metal, so with several VA entries
                // the metals keep the rate of the last entry in vaList.
                f.updateVaRates(parseAmount(va.change_rate));
            }
        }

        //Grand total
        double grandTotal;
        // The target pre-tax total is the loaded subtotal scaled by the percent, for example 60000
        // raised by 10 percent gives 66000.
        if (increase) {
            grandTotal = parseAmount(f.slip.subtotal) + (f.increasePercent * parseAmount(f.slip.subtotal) / 100);
        } else {
            grandTotal = parseAmount(f.slip.subtotal) - (f.decreasePercent * parseAmount(f.slip.subtotal) / 100);
        }

        // Metals are not scaled; their current change_amount, including any rate typed in the
        // metal dialog, is taken as is.
        double metalTotal = 0.0;
        if (f.slip.metalList.size() > 0) {
            for (SlipData.MetalDetails metalDetails : f.slip.metalList) {
                metalTotal = metalTotal + parseAmount(metalDetails.change_amount);
            }
        }

        // Summed after the loop above, so these are the newly scaled VA amounts.
        double vaTotal = 0.0;
        if (Objects.nonNull(f.slip.vaList) && f.slip.vaList.size() > 0) {
            for (SlipData.VA va : f.slip.vaList) {
                vaTotal = vaTotal + parseAmount(va.change_amount);
            }
        }

        // What is left of the new subtotal once metals, making, VA and lumsum are taken out
        double grandGoldRemaining = grandTotal - metalTotal - MakingChange - vaTotal - lumsumChange;
        // The original material amounts are summed as double.
        double goldTotal = 0;
        double goldtemp = 0;

        for (int i = 0; i < f.slip.materialList.size(); i++) {
            goldtemp += parseAmount(f.slip.materialList.get(i).amount);
        }

        goldTotal = goldtemp;
        // With a target of 66000, metals 50000, making 5500 and VA 2200, 8300 remains; if the
        // materials were loaded at 3000, the difference is 5300 and the materials together become
        // 8300.
        double materialDifference = grandGoldRemaining - goldTotal;

        // Spread the difference over the materials in proportion to their amounts
        for (int i = 0; i < f.slip.materialList.size(); i++) {

            SlipData.MaterialDetails materialDetails = f.slip.materialList.get(i);
            double baseRateType = parseAmount(materialDetails.amount);
            // Per-unit divisor for the new rate; which field it comes from depends on calc_type
            // below.
            double materialWtOrPcsOrCts = 0.0;

            // The new rate is the new amount per unit of the material's calc_type, and Lumsum
            // counts as one unit. Any other calc_type keeps the divisor at 0, and a divisor of 0
            // leaves the rate as it was.
            if (materialDetails.calc_type.equalsIgnoreCase("Carat")) {
                materialWtOrPcsOrCts = parseAmount(materialDetails.cts);
            } else if (materialDetails.calc_type.equalsIgnoreCase("Weight")) {
                materialWtOrPcsOrCts = parseAmount(materialDetails.wt);
            } else if (materialDetails.calc_type.equalsIgnoreCase("Pieces")) {
                materialWtOrPcsOrCts = parseAmount(materialDetails.piece);
            } else if (materialDetails.calc_type.equalsIgnoreCase("Lumsum")) {
                materialWtOrPcsOrCts = 1;
            }

            // Each material takes its share of the difference by original amount: 1000/3000 x 900
            // = 300, so 1000 becomes 1300 and 2000 becomes 2600, together 3900. The difference
            // keeps its sign, so a shortfall lowers the materials and a surplus raises them.
            double ratePerG = goldTotal != 0 ? (baseRateType / goldTotal) : 0;
            ratePerG = ratePerG * materialDifference;
            ratePerG = ratePerG + baseRateType;

            double newCost = ratePerG;
            if (materialWtOrPcsOrCts != 0) {
                // The new amount is divided by the unit count: 1300 over 2 carats gives a rate of
                // 650.
                baseRateType = ratePerG / materialWtOrPcsOrCts;

                materialDetails.change_rate = baseRateType + "";
            }
            // The new amount is written even when the rate cannot be recomputed.
            materialDetails.change_amount = newCost + "";
        }

        // When goldTotal is non-zero the materials absorb the whole difference, so the recomputed
        // pre-tax total equals the target, here 66000, before tax is added.
        f.refreshTotals(f.slip);
    }

    /**
     * Despite its parameter name, the value is a VA percent. Every metal gets it as
     * change_va_rate, and change_va_amount is that percent of the metal's weight times its
     * change_rate: 12 percent of 10 g is 1.2, times 5000 gives 6000.
     */
    public final void updateVaRates(double increase) {
        for (SlipData.MetalDetails metal : slip.metalList) {
            double vaRate = increase;
            metal.change_va_rate = vaRate + "";
            double change_va_amount = (vaRate / 100) *
                    parseAmount(metal.weight);
            metal.change_va_amount =
                    (parseAmount(metal.change_rate) * change_va_amount + "");
        }
    }

    public static Double parseAmount(String value) {
        // The text is normalized and then parsed with Double.parseDouble, which throws
        // NumberFormatException if the result is not a number; the boxed result is unboxed
        // wherever callers do arithmetic.
        return Double.parseDouble(app.util3.AppUtils.normalizeDecimal(value));
    }

}
