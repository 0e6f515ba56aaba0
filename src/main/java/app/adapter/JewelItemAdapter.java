/*
 * Binds each product of a list to one card: its picture, a read-only check-box list of variants,
 * label/value detail rows, an optional coloured remark and a material table. All of these rows are
 * built in code on every bind. For a non-null product, each container that receives them is first
 * cleared or hidden, so a recycled holder does not keep lines from an earlier product. Labels,
 * number formats and visible columns come from the shared AppState settings map, and colours come
 * from AppUtils config colours, both read anew on each bind. ItemViewHolder looks up the views
 * once and gives the section title a bordered background.
 */
package app.adapter;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import app.util.InflateTextHelper;
import app.util.MapTextHelper;
import app.util.StringConcat;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/*
 * Lists products with their details, variants and material table.
 * */
public final class JewelItemAdapter extends RecyclerView.Adapter<JewelItemAdapter.ItemViewHolder> {

    /**
     * Used by Glide, by every view created in code and for resources; the inner holder also reads
     * it when it is constructed.
     */
    public final Activity activity;
    /**
     * Rows index straight into this list, so any change to it must be followed by one of the
     * adapter's notify calls before the next layout.
     */
    public final ArrayList<CartProduct> items;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up on the
     * next bind.
     */
    public JewelItemAdapter(Activity activity, ArrayList<CartProduct> items) {
        this.activity = activity;
        this.items = items;
    }

    /* return size of collection */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /* inflate xml view and return to View Holder */
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout must contain each id that ItemViewHolder looks up: the holder calls
        // methods on sectionTitle at once, and on the other views during bind.
        View view = InflateTextHelper.inflate(parent, R.layout.raw_jewelshop_item, parent, false);
        return new ItemViewHolder(view);
    }

    /* bind data to textViews.. */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        final CartProduct item = items.get(position);

        /* clear previous layouts from linear-layout container */
        holder.detailsLayout.removeAllViews();

        // tint the container with the configured body background
        int bodyBackgroundColour = AppUtils.getConfigColor("body_background");
        holder.container.setBackgroundColor(bodyBackgroundColour);

        // White behind the picture, so transparent parts of the image show on white rather than on
        // the container colour.
        holder.image.setBackgroundColor(Color.WHITE);
        // For a null product nothing past this point runs, so the picture, check-boxes, remark and
        // table keep whatever an earlier bind put there; only the details list has already been
        // emptied.
        if (item != null) {
            /* product picture */
            Glide.with(activity).load((AppState.getInstance().lastName + item.imagePath))
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder))
                    .into(holder.image);

            // Emptied before the variant check, so a product without variants does not inherit
            // check-boxes from a recycled row.
            holder.selectionLayout.removeAllViews();
            // The section is shown when cartVariants has entries, and the boxes are then built
            // from item.variants, so that list must be non-null here.
            if (item.cartVariants != null && item.cartVariants.size() > 0) {
                // A single-state list, so the highlight colour tints a box while it is enabled; a
                // new check-box is enabled by default.
                int states[][] = {{android.R.attr.state_enabled}};
                int colors[] = {AppUtils.getConfigColor("highlight_color")};

                ColorStateList myList = new ColorStateList(states, colors);

                holder.selectionLayout.setVisibility(View.VISIBLE);
                /* dynamically add check-boxes with variable names */
                for (int i = 0; i < item.variants.size(); i++) {

                    AppCompatCheckBox checkBox = new AppCompatCheckBox(activity);
                    // Ids follow i * 1000 + 1, giving 1, 1001 and 2001 for the first three
                    // variants, and the tag holds the index as text.
                    checkBox.setId(i * 1000 + 1);
                    checkBox.setTag("" + i);

                    // Not clickable, so the boxes only show the stored state and a tap does not
                    // toggle them.
                    checkBox.setClickable(false);
                    checkBox.setButtonTintList(myList);
                    // Only a checked value of "0" leaves the box unchecked; any other text, such
                    // as "1" or "yes", checks it.
                    checkBox.setChecked(!item.variants.get(i).checked.equalsIgnoreCase("0"));

                    String variantNameForItem = "";
                    // Any value of show_short_code_in_category other than "no", ignoring case,
                    // cuts a bracketed suffix from the name. The key must exist in settingsMap,
                    // because a missing key gives null and this call would throw.
                    if (!AppState.getInstance().settingsMap.get("show_short_code_in_category").equalsIgnoreCase("no")) {

                        // The cut ends one character before the first '(': for "Ring (R12)", '('
                        // is at index 5, so substring(0, 4) keeps "Ring" and drops the space.
                        if (item.variants.get(i).name.contains("(")) {

                            // get the name till ()
                            String partOfVariantName = item.variants.get(i).name.substring(0, item.variants.get(i).name.indexOf('(') - 1);
                            variantNameForItem = partOfVariantName;
                        } else {
                            variantNameForItem = item.variants.get(i).name;
                        }

                    } else {
                        variantNameForItem = item.variants.get(i).name;
                    }
                    // The branches below test sub_product_naming_format in order, and the last
                    // branch handles any value not matched, including a new format name.
                    if (AppState.getInstance().settingsMap.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                        // Gives the trimmed variant name, then " (", the variant code and ")".
                        checkBox.setText(MapTextHelper.builderOf(variantNameForItem, " (").append(item.variants.get(i).code).append(")").toString());
                    } else if (AppState.getInstance().settingsMap.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {

                        // Starts from the variant's product name instead of the trimmed variant
                        // name; the manufacturer code is added in brackets only when it is
                        // non-empty.
                        String s = item.variants.get(i).productName;
                        if (!item.variants.get(i).mfgCode.isEmpty()) {
                            s = StringConcat.appendToString(MapTextHelper.builderOf(s, " ("), item.variants.get(i).mfgCode, ")");
                        }

                        checkBox.setText(s);

                    } else if (AppState.getInstance().settingsMap.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {

                        // Shows the trimmed variant name alone, without any code.
                        checkBox.setText(variantNameForItem.isEmpty() ? "" : variantNameForItem);

                    } else {
                        // Default format: the trimmed name, plus the manufacturer code in brackets
                        // when that code is non-empty.
                        String originalName = item.variants.get(i).mfgCode.isEmpty() ? variantNameForItem : StringConcat.appendToString(MapTextHelper.builderOf(variantNameForItem, " ("), item.variants.get(i).mfgCode, ")");
                        checkBox.setText(originalName);
                    }
                    holder.selectionLayout.addView(checkBox);
                }
            } else {
                // Hidden when cartVariants is null or empty; the layout was already emptied above.
                holder.selectionLayout.setVisibility(View.GONE);
            }

            /* one row per label/value pair */
            for (int i = 0; i < item.values.size(); i++) {

                /* parent layout */
                LinearLayout parentLayout = new LinearLayout(activity);
                parentLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A weight sum of 1 with two children of weight 0.5 gives the label and the value
                // equal halves of the row.
                parentLayout.setWeightSum(1);
                parentLayout.setPadding(15, 15, 15, 15);


                /* getting label */
                TextView label = new TextView(activity);
                // TableRow.LayoutParams is a subclass of LinearLayout.LayoutParams, so a width of
                // 0 with weight 0.5 takes effect inside this LinearLayout.
                label.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                label.setPadding(5, 5, 5, 5);
                label.setGravity(Gravity.START);
                // columnLabels is read at the same index as values, so it needs at least as many
                // entries as values.
                label.setText(item.columnLabels.get(i));
                label.setId(i);
                // The text colour set next replaces the one from this appearance, so these two
                // calls must stay in this order.
                label.setTextAppearance(activity, R.style.TextAppearance_AppCompat);
                label.setTextColor(ContextCompat.getColor(activity, R.color.text_secondary));
                // Every label of one product shares the tag "label" plus the product id, and its
                // view id is the row index; values below follow the same scheme with "value".
                label.setTag("label" + item.id);
                parentLayout.addView(label);

                /* getting value for above label */
                TextView value = new TextView(activity);
                value.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                value.setPadding(5, 5, 5, 5);
                value.setGravity(Gravity.END);

                if (item.values != null &&
                        item.values.size() > 0) {

                    if (i < item.values.size()) {
                        // Each index field is either empty or a column number as text, and the
                        // first field whose number equals i picks the format. If gwtIndex and
                        // currencyIndex both name column 3, column 3 gets the gross-weight format.
                        // A non-empty index that is not a number throws NumberFormatException.
                        if (!item.values.get(i).equals(null) &&
                                !item.values.get(i).equals("") &&
                                !item.values.get(i).isEmpty())
                        {

                            // gross and net weight use the configured decimal count
                            if (!item.gwtIndex.isEmpty() && i == Integer.parseInt(item.gwtIndex)) {
                                value.setText(AppUtils.formatTextWithDigits(item.values.get(i), (AppState.getInstance().settingsMap.get("gwt_decimal_count"))));
                            } else if (!item.nwtIndex.isEmpty() && i == Integer.parseInt(item.nwtIndex)) {
                                value.setText(AppUtils.formatTextWithDigits(item.values.get(i), (AppState.getInstance().settingsMap.get("nwt_decimal_count"))));
                            }
                            else if (!item.currencyIndex.isEmpty() && i == Integer.parseInt(item.currencyIndex)) {
                                value.setText(AppUtils.formatCurrencyText(item.values.get(i)));
                            } else if (!item.plainIndex2.isEmpty() && i == Integer.parseInt(item.plainIndex2)) {
                                // Both plain indexes show the text as it is, which is also what
                                // the final else does; testing them here keeps those columns out
                                // of the amount branches when the index numbers overlap.
                                value.setText(item.values.get(i));
                            } else if (!item.plainIndex.isEmpty() && i == Integer.parseInt(item.plainIndex)) {
                                value.setText(item.values.get(i));
                            } else if (!item.amountIndex2.isEmpty() && i == Integer.parseInt(item.amountIndex2)) {
                                // Amount columns must parse as a double. The value is rounded to a
                                // whole number before formatting, so "1234.5" becomes 1235 and
                                // "1234.4" becomes 1234.
                                value.setText(AppUtils.formatCurrencyAmount(Math.round(Double.parseDouble(item.values.get(i)))));
                            } else if (!item.amountIndex.isEmpty() && i == Integer.parseInt(item.amountIndex)) {
                                value.setText(AppUtils.formatCurrencyAmount(Math.round(Double.parseDouble(item.values.get(i)))));
                            } else if (!item.amountIndex3.isEmpty() && i == Integer.parseInt(item.amountIndex3)) {
                                value.setText(AppUtils.formatCurrencyAmount(Math.round(Double.parseDouble(item.values.get(i)))));
                            } else {
                                value.setText(item.values.get(i));
                            }
                        } else {
                            // An empty value shows a dash, so each label still has something on
                            // its right.
                            value.setText("-");
                        }
                    }
                }

                value.setId(i);
                value.setTag("value" + item.id);
                parentLayout.addView(value);

                /* separate views by line-view */
                View v = new View(activity);
                // A plain View with a 2-pixel minimum height serves as the divider line; the
                // padding values in this loop are raw pixels as well.
                v.setMinimumHeight(2);
                v.setBackgroundColor(activity.getResources().getColor(R.color.divider_1));

                /* add it to dynamically created layout */
                holder.detailsLayout.addView(parentLayout);

                // A divider follows each pair, so n pairs add 2n children to the details layout,
                // and the last child is a divider.
                holder.detailsLayout.addView(v);
            }

            // set remark view if item has value that is not null or empty
            if (item.remark != null) {
                if (!item.remark.isEmpty()) {
                    holder.remark.setVisibility(View.VISIBLE);
                    holder.remark.setText(item.remark);

                    // Both colours are parsed from the product's text values by
                    // AppUtils.parseRgbColor into colour ints.
                    int textColour = AppUtils.parseRgbColor(item.textColor);
                    int backgroundColour = AppUtils.parseRgbColor(item.backgroundColor);

                    holder.remark.setTextColor(textColour);
                    holder.remark.setBackgroundResource(R.drawable.cornered_bg);


                    // The filter acts on the drawable that setBackgroundResource just installed,
                    // so it must come after that call. SRC_IN keeps the drawable's rounded shape
                    // and fills it with the parsed background colour.
                    Drawable bg = holder.remark.getBackground();
                    bg.setColorFilter(backgroundColour, PorterDuff.Mode.SRC_IN);
                    holder.remark.setPadding(15, 10, 15, 10);
                    // Size is in sp, so it follows the user's font scale.
                    holder.remark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                } else {
                    holder.remark.setVisibility(View.GONE);
                }
            } else {
                holder.remark.setVisibility(View.GONE);
            }

            // materials decides whether the section shows at all; the table rows come from stones
            // and the lists that run parallel to it.
            ArrayList<CartProduct.MaterialDetail> materialDetails = item.materials;

            if (materialDetails != null && materialDetails.size() > 0) {

                holder.headerContainer.setVisibility(View.VISIBLE);
                holder.sectionTitle.setVisibility(View.VISIBLE);
                // Emptied before rebuilding, so a recycled row holds only one table. This also
                // runs when stones is empty, which leaves the hidden container empty.
                holder.tableLayout.removeAllViews();

                // stones, carats, weights, pieces and totals are read at the same index, so each
                // enabled column's list needs at least as many entries as stones.
                if (item.stones != null && item.stones.size() > 0) {

                    holder.tableLayout.setVisibility(View.VISIBLE);

                    // A new TableLayout is built on each bind and placed inside the holder's
                    // LinearLayout container.
                    TableLayout tableLayout = new TableLayout(activity);

                    TableRow tableRowHeader = new TableRow(activity);
                    // The same LayoutParams object is given to the header and to every data row.
                    TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tableRowHeader.setPadding(5, 15, 5, 15);
                    tableRowHeader.setLayoutParams(tableParams);

                    tableRowHeader.setBackgroundResource(R.drawable.view_table_bg);


                    // A column appears when its settings key (material, cts, weight, pieces or
                    // total) is "1". Header and data cells test the same keys, so they line up,
                    // and every cell has width 0 and weight 1, so the visible columns share the
                    // width equally.
                    if (AppState.getInstance().settingsMap.get("material").trim().equalsIgnoreCase("1")) {
                        TextView textHeadOne = new TextView(activity);
                        textHeadOne.setText(R.string.material);
                        textHeadOne.setGravity(Gravity.START);
                        textHeadOne.setPadding(5, 5, 5, 5);
                        textHeadOne.setTextAppearance(activity, R.style.TextAppearance_AppCompat);
                        TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        textHeadOne.setLayoutParams(params);
                        textHeadOne.setTextSize(14);
                        textHeadOne.setTextColor(Color.BLACK);
                        // TextViewCompat.setTextAppearance runs last, so whatever
                        // MaterialDetailsStyle defines overrides the size and colour set just
                        // above.
                        TextViewCompat.setTextAppearance(textHeadOne, R.style.MaterialDetailsStyle);
                        tableRowHeader.addView(textHeadOne);
                    }

                    if (AppState.getInstance().settingsMap.get("cts").trim().equalsIgnoreCase("1")) {
                        TextView textHeadTwo = new TextView(activity);
                        textHeadTwo.setText(R.string.str_cts);
                        textHeadTwo.setGravity(Gravity.END);
                        textHeadTwo.setPadding(5, 5, 5, 5);
                        textHeadTwo.setTextAppearance(activity, R.style.TextAppearance_AppCompat);
                        TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        textHeadTwo.setLayoutParams(params2);
                        textHeadTwo.setTextSize(14);
                        textHeadTwo.setTextColor(Color.BLACK);
                        TextViewCompat.setTextAppearance(textHeadTwo, R.style.MaterialDetailsStyle);
                        tableRowHeader.addView(textHeadTwo);

                    }

                    if (AppState.getInstance().settingsMap.get("weight").trim().equalsIgnoreCase("1")) {
                        TextView textHeadThree = new TextView(activity);
                        textHeadThree.setText(R.string.weight);
                        textHeadThree.setGravity(Gravity.END);
                        textHeadThree.setTextAppearance(activity, R.style.TextAppearance_AppCompat);
                        textHeadThree.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams params3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        textHeadThree.setLayoutParams(params3);
                        textHeadThree.setTextSize(14);
                        textHeadThree.setTextColor(Color.BLACK);
                        TextViewCompat.setTextAppearance(textHeadThree, R.style.MaterialDetailsStyle);
                        tableRowHeader.addView(textHeadThree);
                    }

                    if (AppState.getInstance().settingsMap.get("pieces").trim().equalsIgnoreCase("1")) {
                        TextView textHeadFour = new TextView(activity);
                        textHeadFour.setText(R.string.pc);
                        textHeadFour.setGravity(Gravity.END);
                        textHeadFour.setTextAppearance(activity, R.style.TextAppearance_AppCompat);
                        textHeadFour.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams params4 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        textHeadFour.setLayoutParams(params4);
                        textHeadFour.setTextSize(14);
                        textHeadFour.setTextColor(Color.BLACK);
                        TextViewCompat.setTextAppearance(textHeadFour, R.style.MaterialDetailsStyle);
                        tableRowHeader.addView(textHeadFour);

                    }

                    // Unlike the other column keys, total is compared without trim().
                    if (AppState.getInstance().settingsMap.get("total").equalsIgnoreCase("1")) {

                        TextView textHeadFive = new TextView(activity);
                        textHeadFive.setText(R.string.total);
                        textHeadFive.setGravity(Gravity.END);
                        textHeadFive.setTextAppearance(activity, R.style.TextAppearance_AppCompat);
                        textHeadFive.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams params5 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        textHeadFive.setLayoutParams(params5);
                        textHeadFive.setTextSize(14);
                        textHeadFive.setTextColor(Color.BLACK);
                        TextViewCompat.setTextAppearance(textHeadFive, R.style.MaterialDetailsStyle);
                        tableRowHeader.addView(textHeadFive);
                    }

                    tableLayout.removeAllViews();
                    tableLayout.addView(tableRowHeader);

                    for (int i = 0; i < item.stones.size(); i++) {

                        TableRow tableRow = new TableRow(activity);
                        tableRow.setLayoutParams(tableParams);
                        tableRow.setBackgroundResource(R.drawable.view_table_bg);
                        tableRow.setPadding(5, 15, 5, 15);

                        if (AppState.getInstance().settingsMap.get("material").trim().equalsIgnoreCase("1")) {
                            TextView column1 = new TextView(activity);

                            // An empty material name shows "-", and one line is the most each cell
                            // shows.
                            if (item.stones.get(i).isEmpty()) {
                                column1.setText("-");
                            } else {
                                column1.setText(item.stones.get(i));
                            }

                            column1.setGravity(Gravity.START);
                            column1.setMaxLines(1);
                            column1.setPadding(5, 5, 5, 5);

                            TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                            column1.setLayoutParams(params1);
                            column1.setTextAppearance(activity, android.R.style.TextAppearance_Small);
                            tableRow.addView(column1);
                        }

                        if (AppState.getInstance().settingsMap.get("cts").trim().equalsIgnoreCase("1")) {

                            TextView column2 = new TextView(activity);

                            // no carat value when it is empty or the material is "Stone"
                            if (item.carats.get(i).isEmpty() || item.stones.get(i).equalsIgnoreCase("Stone")) {
                                column2.setText("-");
                            } else {
                                // Carats use diamond_cts_decimal_count, while the weights below
                                // use material_decimal_count.
                                column2.setText(AppUtils.formatTextWithDigits(item.carats.get(i),AppState.getInstance().settingsMap.get("diamond_cts_decimal_count")));
                            }

                            column2.setGravity(Gravity.END);
                            column2.setMaxLines(1);
                            column2.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            column2.setLayoutParams(params2);
                            column2.setTextAppearance(activity, android.R.style.TextAppearance_Small);
                            tableRow.addView(column2);

                        }

                        if (AppState.getInstance().settingsMap.get("weight").trim().equalsIgnoreCase("1")) {
                            TextView column3 = new TextView(activity);

                            if (item.weights.get(i).isEmpty()) {
                                column3.setText("-");
                            } else {
                                column3.setText((AppUtils.formatTextWithDigits(item.weights.get(i), AppState.getInstance().settingsMap.get("material_decimal_count"))));
                            }

                            column3.setGravity(Gravity.END);
                            column3.setMaxLines(1);
                            column3.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams params3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            column3.setLayoutParams(params3);
                            column3.setTextAppearance(activity, android.R.style.TextAppearance_Small);
                            tableRow.addView(column3);
                        }

                        if (AppState.getInstance().settingsMap.get("pieces").trim().equalsIgnoreCase("1")) {
                            TextView column4 = new TextView(activity);

                            if (item.pieces.get(i).isEmpty()) {
                                column4.setText("-");
                            } else {
                                // Pieces are shown as given, with no number formatting.
                                column4.setText(item.pieces.get(i));
                            }

                            column4.setGravity(Gravity.END);
                            column4.setMaxLines(1);
                            column4.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams params4 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            column4.setLayoutParams(params4);
                            column4.setTextAppearance(activity, android.R.style.TextAppearance_Small);
                            tableRow.addView(column4);
                        }

                        if (AppState.getInstance().settingsMap.get("total").equalsIgnoreCase("1")) {
                            TextView column5 = new TextView(activity);
                            if (item.totals.get(i).isEmpty()) {
                                column5.setText("-");
                            } else {
                                // Totals must parse as a double and are rounded like the amount
                                // columns above, so "99.5" is formatted from 100.
                                column5.setText(AppUtils.formatCurrencyAmount(Math.round(Double.parseDouble(item.totals.get(i)))));
                            }
                            column5.setGravity(Gravity.END);
                            column5.setMaxLines(1);
                            column5.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams params5 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            column5.setLayoutParams(params5);
                            column5.setTextAppearance(activity, android.R.style.TextAppearance_Small);
                            tableRow.addView(column5);
                        }

                        tableLayout.addView(tableRow);

                    }

                    // The finished table becomes the only child of the container that was emptied
                    // above.
                    holder.tableLayout.addView(tableLayout);

                } else {
                    // not to show layout
                    holder.tableLayout.setVisibility(View.GONE);
                }

            } else {
                // not to show layout
                holder.headerContainer.setVisibility(View.GONE);
                holder.sectionTitle.setVisibility(View.GONE);
                holder.tableLayout.setVisibility(View.GONE);
            }
        }
    }

    /* view holder class */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView remark;
        public final LinearLayout detailsLayout;
        public final LinearLayout selectionLayout;
        public final RelativeLayout container;
        public final RelativeLayout headerContainer;
        public final TextView sectionTitle;

        /**
         * A LinearLayout that receives the TableLayout built during bind.
         */
        public final LinearLayout tableLayout;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imgProduct);
            remark = itemView.findViewById(R.id.txtJewelItemRemark);
            detailsLayout = itemView.findViewById(R.id.itemDetailsLayout);
            container = itemView.findViewById(R.id.itemContainer);
            selectionLayout = itemView.findViewById(R.id.checkboxLayout);
            headerContainer = itemView.findViewById(R.id.layoutTableHeader);
            sectionTitle = itemView.findViewById(R.id.txt_header);

            // a white layer inset above a black one leaves a bottom border line

            int black = Color.BLACK;
            int white = Color.WHITE;

            // Layer 0 fills the whole view with black. Layer 1 is white and inset only at the
            // bottom, by 1.5dp converted to pixels, so a black strip of that height shows beneath
            // the title.
            Drawable[] layers = new Drawable[2];
            layers[0] = new ColorDrawable(black);
            layers[1] = new ColorDrawable(white);

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);

            // ViewUtils.instance is created on first use, before its pixel conversion is called;
            // checkNotNull is a Kotlin runtime check that throws if the field is null.
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            Intrinsics.checkNotNull(ViewUtils.instance);
            // The left, top and right insets are 0, so only the bottom edge shows the black layer.
            layerDrawable.setLayerInset(1, 0, 0, 0, ViewUtils.getOnePointFiveDpPx(activity));

            // Set the background drawable for the TextView
            sectionTitle.setBackground(layerDrawable);
            // The title colour is read once, when the holder is created, not on each bind.
            sectionTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));

            tableLayout = itemView.findViewById(R.id.tableLayout);
        }
    }
}
