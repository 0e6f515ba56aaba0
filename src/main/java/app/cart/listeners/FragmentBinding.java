/*
 * One page of the product pager, set up by CartFragment.showList through its public fields before
 * the pager creates its view. onCreateView binds the views, wires the add, shortlist and quantity
 * buttons and, only when designItem is already set, a click listener for each selection row. A row
 * opens showSelectionDialog, which picks a SelectionDialog listener by key and shows its view in
 * the bottom sheet. applySelection and the other apply and update methods then store the pick in
 * the index, shown and sent fields. createItemJson turns those fields into the line item, and
 * submitItems hands the finished items to the owning CartFragment to post.
 */
package app.cart.listeners;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.cart.filters.VariantFilter;
import app.fragments.SelectionDialog;
import app.matrix.DesignItem;
import com.evravan.jewelflowpro.R;
import com.flipboard.bottomsheet.BottomSheetLayout;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the full-screen product view (CartFragment holds one per variant): the product's
 * selections (size, gross weight, karat, tone, diamond ...), its quantity, and the cart/shortlist
 * fields the add listeners send.
 */
public class FragmentBinding extends Fragment {
    /** One editable catalogue row: its key, id, shown text, choices and the chosen index. */
    public static class ValueEntry {
        public String key = "";
        public String id = "";
        public String text = "";
        public ArrayList<String> value = new ArrayList<>();
        /**
         * The index of the chosen entry in value; CatalogueController.refreshItem reads it and
         * applySelection sets it.
         */
        public int extra;
    }

    /** A variant choice: the value sent and the label shown. */
    public static class Option {
        public String value = "";
        public String label = "";
    }

    public static class OptionList {
        public final ArrayList<Option> items = new ArrayList<>();
    }

    /** Keeps the shown variant in step with the selected one. */
    public static class SelectionHolder {
        public TextView view;
        public String selected = "";

        /**
         * The value is kept even before a view is bound; the text only follows once view is set.
         */
        public void select(String value) {
            selected = value;
            if (view != null) {
                view.setText(value);
            }
        }
    }

    public static class Presenter {
        /**
         * onCreateView points the filter's onRefresh at selectVariant, so filter.refresh() shows
         * filter.selectedVariant.
         */
        public VariantFilter filter = new VariantFilter();
    }

    /** The pages of the product view, in order. */
    public static class ItemAdapter {
        /**
         * CartFragment shares its instance of this list as its pager's pages, so every page sees
         * the same order.
         */
        public final ArrayList<Fragment> items = new ArrayList<>();
    }

    /** The catalogue controls: quantity and the rows refreshed when a selection changes. */
    public static class CatalogueController {
        public TextView quantityView;
        public int quantity;

        /**
         * Only entries whose id equals key are refreshed, each to value[extra]. For example, value
         * ["14K", "18K"] with extra 1 gives text "18K". An out-of-range extra leaves the text
         * alone.
         */
        public void refreshItem(String key, ArrayList<ValueEntry> entries, String grossWt, String karat, String size, String tone) {
            for (ValueEntry entry : entries) {
                if (entry.id.equals(key) && entry.extra >= 0 && entry.extra < entry.value.size()) {
                    entry.text = entry.value.get(entry.extra);
                }
            }
        }
    }

    public TextView grossWeightText;
    public TextView netWeightText;
    public TextView piecesText;
    public TextView bigTotalWeightView;
    public String piecesValue = "";
    public String whichMaster = "";
    public String selectedVariant = "";
    public String collectionKey = "";
    public String designKey = "";
    public String variantKey = "";

    public FragmentActivity activity;
    /** The product page that holds this page. */
    public CartFragment cartFragment;
    public Context dbContext;
    public DesignItem designItem;
    public String designMode = "";
    public String actionLabel = "";
    public String autoSelectSize = "";
    public String sizeSelectionRequired;
    public String moqRequired;
    public String pendingSelection;
    public boolean refreshEnabled = true;
    public boolean dialogOpen;
    public Dialog dialog;
    public BottomSheetLayout bottomSheet;
    public View sheetContent;
    /**
     * Holds the last dialog opened for the size key; other keys leave it unchanged.
     */
    public SelectionDialog sizeDialog;
    public View sizeLayout;
    public ArrayList<String> sizeRows = new ArrayList<>();
    /**
     * showList replaces it with CartFragment's adapter.
     */
    public ItemAdapter adapter = new ItemAdapter();
    public CatalogueController catalogueController = new CatalogueController();
    /**
     * The catalogue rows, in the order the default dialog case indexes by position.
     */
    public ArrayList<ValueEntry> valueEntries = new ArrayList<>();
    public OptionList variantOptions = new OptionList();
    public SelectionHolder selectionHolder = new SelectionHolder();
    public Presenter presenter = new Presenter();

    public EditText quantityEdit;
    public TextView quantityView;
    public EditText nameInput;
    public EditText detailInput;
    public TextView minOrderText;
    /**
     * The starting quantity. showList sets it from the cart row in update mode, and createItemJson
     * falls back to it when no quantity field is bound.
     */
    public int quantity = 1;
    public int minQuantity = 1;
    public double minOrderWeight;

    public String productId = "";
    /**
     * Sent as the line item's size; applySelection and showList keep it equal to sizeSelection.
     */
    public String sizeValue = "";
    /**
     * Sent as the line item's colour; the tone pick and showList set it together with
     * toneSelection.
     */
    public String color = "";
    public String code = "";
    public String stone = "";
    public String stoneShape = "";
    public String stoneClarity = "";
    public String stoneCut = "";
    public String stonePolish = "";
    public String stoneSymmetry = "";
    public String stoneColor = "";
    public String stoneFluorescence = "";
    public String stoneCertificate = "";
    public String remarks = "";
    public String customText = "";
    public String stones = "";

    public String grossWtSelection = "";
    public String karatSelection = "";
    public String sizeSelection = "";
    public String toneSelection = "";
    public ArrayList<String> selectedSizes;
    public ArrayList<String> selectedVariants = new ArrayList<>();
    public ArrayList<Boolean> selectedFlags = new ArrayList<>();
    public ArrayList<Double> diamondTotals = new ArrayList<>();

    /**
     * Indexes of the last picks, stored by the apply methods.
     */
    public int sizeIndex, grossWtIndex, karatIndex, toneIndex, pieceIndex, hallmarkIndex, certificateIndex;
    public int diamondIndex, weightIndex, clarityIndex, variantIndex, groupIndex;
    public TextView sizeView, grossWtView, karatView, toneView, pieceView, hallmarkView, certificateView;
    public TextView diamondView, colorView, clarityView, variantView;
    public String diamondShape = "";
    public String diamondColor = "";
    public String diamondClarity = "";
    public String diamondLabel = "";
    public String weightLabel = "";
    public String colorLabel = "";

    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        dbContext = getContext();
        View root = inflater.inflate(R.layout.fragment_product_page, container, false);
        grossWeightText = root.findViewById(R.id.product_gross_weight);
        netWeightText = root.findViewById(R.id.product_net_weight);
        piecesText = root.findViewById(R.id.product_pieces);
        bigTotalWeightView = root.findViewById(R.id.product_big_total_weight);
        quantityEdit = root.findViewById(R.id.product_quantity);
        // The quantity field serves as both the editable and the shown quantity, so the two names
        // hold the same view.
        quantityView = quantityEdit;
        nameInput = root.findViewById(R.id.product_name_input);
        detailInput = root.findViewById(R.id.product_detail_input);
        minOrderText = root.findViewById(R.id.product_min_order);
        sizeLayout = root.findViewById(R.id.product_size_layout);
        sizeView = root.findViewById(R.id.product_size);
        grossWtView = root.findViewById(R.id.product_gross_wt);
        karatView = root.findViewById(R.id.product_karat);
        toneView = root.findViewById(R.id.product_tone);
        pieceView = root.findViewById(R.id.product_piece);
        hallmarkView = root.findViewById(R.id.product_hallmark);
        certificateView = root.findViewById(R.id.product_certificate);
        diamondView = root.findViewById(R.id.product_diamond);
        colorView = root.findViewById(R.id.product_diamond_color);
        clarityView = root.findViewById(R.id.product_diamond_clarity);
        variantView = root.findViewById(R.id.product_variant);
        bottomSheet = root.findViewById(R.id.product_bottom_sheet);
        root.findViewById(R.id.product_add_to_cart).setOnClickListener(new AddToCartListener(this));
        root.findViewById(R.id.product_add_to_wishlist).setOnClickListener(new AddToWishlistListener(this));
        root.findViewById(R.id.product_qty_plus).setOnClickListener(new IncrementQuantityClickListener(this));
        root.findViewById(R.id.product_qty_minus).setOnClickListener(new DecrementQuantityClickListener(this));
        // Selection listeners are wired only when showList set designItem before the view was
        // created; a page without it gets none.
        if (designItem != null) {
            sizeView.setOnClickListener(new SizeClickListener(this, designItem));
            grossWtView.setOnClickListener(new GrossWeightClickListener(this, designItem));
            karatView.setOnClickListener(new KaratClickListener(this, designItem));
            toneView.setOnClickListener(new ToneClickListener(this, designItem));
            pieceView.setOnClickListener(new PieceClickListener(this, designItem));
            hallmarkView.setOnClickListener(new HallmarkClickListener(this, designItem));
            certificateView.setOnClickListener(new CertificateClickListener(this, designItem));
            diamondView.setOnClickListener(new DiamondClickListener(this, designItem));
            colorView.setOnClickListener(new DiamondColorClickListener(this, designItem));
            clarityView.setOnClickListener(new DiamondClarityClickListener(this, designItem));
        }
        selectionHolder.view = variantView;
        // Runs when presenter.filter.refresh() is called, showing whatever selectedVariant the
        // filter then holds.
        presenter.filter.onRefresh = () -> selectVariant(this, presenter.filter.selectedVariant);
        // Shows the starting quantity and, for update-mode pages, the row's size and tone set by
        // showList.
        quantityEdit.setText("" + quantity);
        setText(sizeView, sizeSelection);
        setText(toneView, toneSelection);
        if (designItem != null) {
            // Taken from the shown product, matching what showList set.
            productId = designItem.productId;
        }
        // The product is drawn here, before the view is returned, so the page opens filled in.
        showProduct(root);
        return root;
    }

    /** Shows the product's image, name and its label: value lines (the labels the reply marks hidden are left out). */
    private void showProduct(View root) {
        // updateDesignItem calls this with getView(), which is null before onCreateView; in that
        // case only the field changes.
        if (root == null || designItem == null) {
            return;
        }
        ((TextView) root.findViewById(R.id.product_title)).setText(designItem.productName != null ? designItem.productName : designItem.designCode);
        ((TextView) root.findViewById(R.id.product_details)).setText(designItem.detailLines());
        // Glide.with(this) ties the image load to this page's lifecycle.
        com.bumptech.glide.Glide.with(this).load(designItem.largeImageUrl).into((android.widget.ImageView) root.findViewById(R.id.product_image));
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isVariantMode() {
        // True only for a product with a non-empty variantGrid; a null or empty grid means no
        // variants.
        return designItem != null && designItem.variantGrid != null && designItem.variantGrid.size() > 0;
    }

    /** "Product " or the configured item name, put before the duplicate-entry message. */
    public String getItemPrefix() {
        String label = AppState.getInstance().settingsMap.get("item_label");
        // A missing or empty item_label gives "Product "; a label "Ring" gives "Ring ".
        return (label == null || label.isEmpty() ? "Product" : label) + " ";
    }

    /** The most that can be ordered of the variant; 0 means no limit (design master products). */
    public int maxQuantity(String variant, String collection, String design, String variantKey) {
        return 0;
    }

    public static double parseAmount(FragmentBinding fragment, String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0.0d;
        }
        try {
            // Commas are removed first, e.g. " 1,234.50 " gives 1234.5; text that still fails to
            // parse gives 0.0.
            return Double.parseDouble(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0.0d;
        }
    }

    /** Shows the choices of one selection; the pick comes back through applySelection. */
    public static void showSelectionDialog(final FragmentBinding fragment, final String key, final ArrayList<String> values, int selectedIndex, final TextView view, final int position) {
        // A detached page or a null value list shows nothing and leaves dialogOpen unchanged.
        if (fragment.getActivity() == null || values == null) {
            return;
        }
        SelectionDialog dialog = SelectionDialog.create(fragment.getActivity());
        dialog.setItems(values);
        // The dialog opens with selectedIndex as its preselected row.
        dialog.setSelectedIndex(selectedIndex);
        DesignItem item = fragment.designItem;
        SelectionDialog.SelectionListener listener;
        // Each key gets its own listener; only the two diamond keys and the default catalogue case
        // also receive position, the row the pick belongs to.
        switch (key) {
            case "selectedSize": listener = new SizeCallback(fragment, item); break;
            case "grossWt": listener = new GrossWeightCallback(fragment, item); break;
            case "karat": listener = new KaratCallback(fragment, item); break;
            case "tone": listener = new ToneCallback(fragment, item); break;
            case "piece": listener = new PieceCallback(fragment, item); break;
            case "hallmark": listener = new HallmarkCallback(fragment, item); break;
            case "certificate": listener = new CertificateCallback(fragment, item); break;
            case "diamond": listener = new DiamondCallback(fragment, item); break;
            case "diamond_color": listener = new DiamondColorCallback(fragment, position, item); break;
            case "diamond_clarity": listener = new DiamondClarityCallback(fragment, position, item); break;
            case "Variant": listener = new VariantCallback(fragment, item); break;
            // Any key not listed is treated as a catalogue row in valueEntries.
            default: listener = new CatalogueSelectCallback(fragment, position, item);
        }
        dialog.setOnSelectListener(listener);
        // Only the size key replaces the stored size dialog; other keys keep the previous one.
        fragment.sizeDialog = "selectedSize".equals(key) ? dialog : fragment.sizeDialog;
        fragment.sheetContent = dialog.getView();
        // The sheet view is shown only when a bottom sheet is bound; dialogOpen is set either way.
        if (fragment.bottomSheet != null) {
            fragment.bottomSheet.showWithSheetView(fragment.sheetContent);
        }
        fragment.dialogOpen = true;
    }

    public void applySelection(String key, int index, int position, ArrayList<String> values, TextView view) {
        // Out-of-range indexes and a null list are ignored and change nothing.
        if (values == null || index < 0 || index >= values.size()) {
            return;
        }
        String value = values.get(index);
        // Each case stores the index and shows the value. Size, tone, certificate, diamond and
        // clarity also copy the value into the field createItemJson sends; for example, a tone
        // "Rose" also becomes color.
        switch (key) {
            case "selectedSize": sizeIndex = index; sizeSelection = value; sizeValue = value; setText(view != null ? view : sizeView, value); break;
            case "grossWt": grossWtIndex = index; grossWtSelection = value; setText(view != null ? view : grossWtView, value); break;
            case "karat": karatIndex = index; karatSelection = value; setText(view != null ? view : karatView, value); break;
            case "tone": toneIndex = index; toneSelection = value; color = value; setText(view != null ? view : toneView, value); break;
            case "piece": pieceIndex = index; setText(view != null ? view : pieceView, value); break;
            case "hallmark": hallmarkIndex = index; setText(view != null ? view : hallmarkView, value); break;
            case "certificate": certificateIndex = index; stoneCertificate = value; setText(view != null ? view : certificateView, value); break;
            case "diamond": diamondIndex = index; stone = value; setText(view != null ? view : diamondView, value); break;
            case "diamond_color": weightIndex = index; stoneColor = value; setText(view != null ? view : colorView, value); break;
            case "diamond_clarity": clarityIndex = index; stoneClarity = value; setText(view != null ? view : clarityView, value); break;
            // For catalogue rows, the entry at position takes the index and text, and the passed
            // view shows it; a null view shows nothing.
            default:
                if (position >= 0 && position < valueEntries.size()) {
                    valueEntries.get(position).extra = index;
                    valueEntries.get(position).text = value;
                }
                setText(view, value);
        }
    }

    public void applyVariantSelection(String key, int index, int position, ArrayList values, TextView view) {
        // The index is stored before the range check, so variantIndex changes even when no text is
        // shown.
        variantIndex = index;
        if (values != null && index >= 0 && index < values.size()) {
            setText(view != null ? view : variantView, String.valueOf(values.get(index)));
        }
    }

    public void applyDiamondSelection(String kind, int position, String weight, String colorValue) {
        weightLabel = weight;
        colorLabel = colorValue;
        // For example, weight "0.50" and colour "EF" show "0.50 EF".
        diamondLabel = weight + " " + colorValue;
        setText(diamondView, diamondLabel);
    }

    public void updateDiamond(String kind, String shape, String colorValue, String clarity) {
        // Fills both the diamond display fields and the stone fields createItemJson sends, so the
        // two sets match after this call.
        diamondShape = shape;
        diamondColor = colorValue;
        diamondClarity = clarity;
        stoneShape = shape;
        stoneColor = colorValue;
        stoneClarity = clarity;
    }

    public static void selectVariant(FragmentBinding fragment, String value) {
        // Goes through selectionHolder so the variant label follows the stored value.
        fragment.selectedVariant = value;
        fragment.selectionHolder.select(value);
    }

    public static void showVariantInfo(FragmentBinding fragment, String key) {
        fragment.variantKey = key;
    }

    public void resetSelections(DesignItem item, String grossWt, String karat, String size, String tone, String piece, String hallmark, String certificate, String diamond) {
        // Only the last four texts are written to their views; gross weight, karat, size and tone
        // are stored without redrawing their views.
        grossWtSelection = grossWt;
        karatSelection = karat;
        sizeSelection = size;
        toneSelection = tone;
        setText(pieceView, piece);
        setText(hallmarkView, hallmark);
        setText(certificateView, certificate);
        setText(diamondView, diamond);
    }

    public void refreshSizes(ArrayList<String> rows) {
        if (sizeView != null) {
            // Several picked sizes show comma-joined, e.g. ["6", "7"] shows "6,7"; with no list,
            // the single size selection is shown.
            sizeView.setText(selectedSizes == null ? sizeSelection : android.text.TextUtils.join(",", selectedSizes));
        }
    }

    public void updateDesignItem(DesignItem item) {
        designItem = item;
        // Before onCreateView, getView() is null, so only the field changes, and the next view
        // creation shows the item.
        showProduct(getView());
    }

    public void updateVariantRow(DesignItem item, String row, ArrayList names, ArrayList values, String shape, String label,
            double weight, double pieces, String colorValue, double rate, double amount, String clarity, double total, String unit) {
        designItem = item;
        diamondShape = shape;
        diamondLabel = label;
    }

    public void refreshSummary(double amount, double rate, double weight, double pieces, double total, DesignItem item,
            String shape, String colorValue, String clarity) {
        designItem = item;
        // The weight is shown as Java prints a double, e.g. 12.5 as "12.5" and 12 as "12.0".
        setText(grossWeightText, String.valueOf(weight));
    }

    /** The line item the cart and shortlist endpoints take. */
    public JSONObject createItemJson(String name, String detail, FragmentBinding fragment, String orderNote, String table,
            String productId, String parentId, String size, String color, String code, String stone, String shape,
            String clarity, String cut, String polish, String symmetry, String stoneColor, String fluorescence,
            String certificate, String remarks, String customText, String stones) {
        // Every value goes in as the string given, empty ones included.
        JSONObject item = new JSONObject();
        try {
            item.put("name", name);
            item.put("detail", detail);
            item.put("user_id", orderNote);
            item.put("table", table);
            // productId is the parameter, not the page field, so the caller decides which id is
            // sent.
            item.put("product_id", productId);
            item.put("parent_id", parentId);
            // When the field is bound, its current text is read, so a typed value is sent as it
            // stands; otherwise the int quantity is sent as text.
            item.put("quantity", fragment.quantityEdit == null ? "" + fragment.quantity : fragment.quantityEdit.getText().toString());
            // The size likewise comes from the parameter; CartFragment.buildItemJson passes the
            // page's sizeValue.
            item.put("size", size);
            item.put("color", color);
            item.put("code", code);
            item.put("stone", stone);
            item.put("stone_shape", shape);
            item.put("stone_clarity", clarity);
            item.put("stone_cut", cut);
            item.put("stone_polish", polish);
            item.put("stone_symmetry", symmetry);
            item.put("stone_color", stoneColor);
            item.put("stone_fluorescence", fluorescence);
            item.put("stone_certificate", certificate);
            item.put("remarks", remarks);
            item.put("custom_text", customText);
            item.put("stones", stones);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public void submitItems(String items, String table) {
        // A page not attached to a product page sends nothing.
        if (cartFragment != null) {
            // The owner's table is changed before sending and stays changed for its later posts.
            cartFragment.tempTable = table;
            cartFragment.sendCart(items);
        }
    }

    public void saveTempList(String items, String table) {
        // Same path as submitItems, so temporary lists also post to Cart/UpdateCart under the
        // given table.
        submitItems(items, table);
    }

    public void setCartBadge(LayerDrawable drawable, String count) {
        if (drawable != null) {
            ViewUtils.updateOverlayLayer(drawable, count);
        }
    }

    private static void setText(TextView view, String value) {
        // Views missing from the layout, or not yet bound, are null, so every write goes through
        // this check.
        if (view != null) {
            view.setText(value);
        }
    }
}
