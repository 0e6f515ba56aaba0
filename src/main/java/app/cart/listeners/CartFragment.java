/*
 * Hosts the full-screen product view. onCreateView reads the arguments into fields, wires the
 * total quantity and submit buttons, and starts the CatalogueLoader fetch, whose reply goes to
 * ProductListListener. showList turns items into FragmentBinding pages, starting each page from
 * its cart row in update mode, and installs them on the ViewPager2. The pages and the listeners
 * reach back into this fragment's public fields, so it acts as shared state for the screen. Cart
 * changes go out through sendCartRequest to Cart/UpdateCart under tempTable, and updateCart
 * refreshes the badge from Cart/CartCount.
 */
package app.cart.listeners;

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
import api.ApiEndpoints;
import app.catalogue.AppState;
import app.catalogue.CatalogueLoader;
import app.catalogue.ViewUtils;
import app.lifecycle.CompanyConfig;
import app.matrix.DesignItem;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;
import androidx.viewpager2.widget.ViewPager2;
import db.ApiClient;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full-screen product page: one FragmentBinding page per variant of designItem, the quantity
 * stepper, and the add-to-cart / shortlist actions its listeners run.
 */
public class CartFragment extends Fragment {
    /** The tag weight shown in big type and the page that shows it. */
    public static class BigWeight {
        public Object tagWeight = "";
        public Object holder;
    }

    public FragmentActivity activity;
    public Context hostContext;
    /**
     * Set in onCreateView. The static request helpers build their own when it is still null.
     */
    public ApiEndpoints apiEndpoints;
    public DesignItem designItem;
    /** The same product as designItem, under the name the full-screen activity reads. */
    public DesignItem product;
    /**
     * The products shown, one page each; showList reads it, and checkedList follows its order.
     */
    public ArrayList<DesignItem> items = new ArrayList<>();
    public View contentView;
    public View loadingView;
    public TextView emptyText;
    public View progressBar;
    public EditText quantityField;
    public LinearLayout checkboxContainer;
    public ViewPager2 viewPager;
    public FragmentBinding.ItemAdapter pagerAdapter = new FragmentBinding.ItemAdapter();
    /**
     * Same list object as pagerAdapter.items, since field initializers run in declaration order;
     * pagerAdapter must stay declared above it.
     */
    public ArrayList<Fragment> itemFragments = pagerAdapter.items;
    /**
     * One flag per page, rebuilt with the pages; setProductSelected indexes it by the item's place
     * in items.
     */
    public ArrayList<Boolean> checkedList = new ArrayList<>();
    public ArrayList<String> cartProductIds = new ArrayList<>();
    /** Update mode ("product_list"): the cart row's selections; the one in the cart holds the row's quantity and picks. */
    public ArrayList<CartProduct.CartVariant> cartRows;
    public HashMap<String, String> searchMap = new HashMap<>();
    public HashMap<String, String> filterMap = new HashMap<>();
    public HashMap<String, String> advanceFilterMap = new HashMap<>();
    public String categoryId = "";
    public String collectionId = "";
    public String sortPosition = "";
    public String whichMaster = "";
    public String masterCode = "";
    public String currentQuery = "";
    /**
     * The default cart table. The "table" argument and FragmentBinding.submitItems may replace it,
     * and each UpdateCart post sends the value current at that moment.
     */
    public String tempTable = "temp_cart";
    public String actionLabel = "";
    public String ack = "";
    public int quantity = 1;
    public int minQuantity = 1;
    public int customQuantity;
    public int totalQuantity;
    public double totalPieces;
    public double totalWeight;
    public boolean soundLoaded;
    public boolean notifyParentOnAdd;
    public BigWeight bigWgt;
    public WeightUpdater weightUpdater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        hostContext = getContext();
        apiEndpoints = new ApiEndpoints(activity);
        View root = inflater.inflate(R.layout.fragment_product_full_screen, container, false);
        contentView = root.findViewById(R.id.product_content);
        loadingView = root.findViewById(R.id.product_loading);
        emptyText = root.findViewById(R.id.product_empty_text);
        progressBar = root.findViewById(R.id.product_progress);
        quantityField = root.findViewById(R.id.product_total_quantity);
        checkboxContainer = root.findViewById(R.id.product_checkbox_container);
        viewPager = root.findViewById(R.id.product_pager);
        root.findViewById(R.id.product_total_minus).setOnClickListener(new QuantityDecrementListener(this));
        root.findViewById(R.id.product_total_plus).setOnClickListener(new QuantityIncrementListener(this));
        root.findViewById(R.id.product_submit).setOnClickListener(new CartCheckoutListener(this));
        // Without arguments an empty Bundle is used, so every field below gets its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        categoryId = args.getString("cat_id", "");
        collectionId = args.getString("collection_id", "");
        // With no "sort" argument the app-wide sort order is used.
        sortPosition = args.getString("sort", AppState.getInstance().sortOrder);
        whichMaster = args.getString("which_master", "design_master");
        masterCode = whichMaster;
        actionLabel = args.getString("from", "");
        notifyParentOnAdd = args.getBoolean("fromScan", false); // the POS scanner's pane: its totals follow an add
        tempTable = args.getString("table", tempTable);
        currentQuery = args.getString("search_key", "");
        // Unchecked cast; it is null when the argument is absent, which cartRowOf treats as no
        // rows.
        cartRows = (ArrayList<CartProduct.CartVariant>) args.getSerializable("product_list");
        // The fetch starts before the view is returned; its reply reaches this fragment through
        // ProductListListener.
        new CatalogueLoader().fetchFullscreen(activity, AppState.getInstance().orderNote, args.getString("product_id", ""),
                args.getString("mode", ""), categoryId, sortPosition, "1", whichMaster, collectionId, "", "", "",
                new ArrayList<>(), "", "", "", "", currentQuery, args.getString("featured_id", ""),
                args.getString("namedWishListId", ""), new ProductListListener(this));
        return root;
    }

    /** Builds one page per item, each holding the shown product. */
    public void showList() {
        // Both lists are cleared first, so calling again rebuilds the pages instead of appending,
        // and checkedList stays one flag per page.
        pagerAdapter.items.clear();
        checkedList.clear();
        for (DesignItem item : items) {
            FragmentBinding page = new FragmentBinding();
            page.designItem = item;
            page.cartFragment = this;
            page.adapter = pagerAdapter;
            page.whichMaster = whichMaster;
            page.productId = item.productId;
            page.actionLabel = actionLabel;
            CartProduct.CartVariant row = cartRowOf(item.productId);
            if (row != null) { // the page starts from the row it updates
                page.quantity = Integer.parseInt(row.quantity);
                // sizeValue and color are what the line item sends, while sizeSelection and
                // toneSelection are what the page shows, so both pairs get the row's value.
                page.sizeValue = page.sizeSelection = row.size;
                page.color = page.toneSelection = row.tone;
                page.remarks = row.remarks;
            }
            pagerAdapter.items.add(page);
            checkedList.add(Boolean.FALSE);
        }
        // A product set earlier is kept; only when none is set does the first item become the
        // shown product.
        if (designItem == null && items.size() > 0) {
            designItem = items.get(0);
        }
        product = designItem;
        // FragmentStateAdapter(this) needs the fragment attached, hence the isAdded check. With no
        // pages or no pager, the old adapter stays.
        if (viewPager != null && pagerAdapter.items.size() > 0 && isAdded()) {
            viewPager.setAdapter(new androidx.viewpager2.adapter.FragmentStateAdapter(this) {
                @Override
                public Fragment createFragment(int position) {
                    // Returns the prebuilt page rather than a new instance, so the fields showList
                    // set are kept.
                    return pagerAdapter.items.get(position);
                }

                @Override
                public int getItemCount() {
                    return pagerAdapter.items.size();
                }

                // Each page is keyed by its own instance, so the pager drops the pages a recreated
                // screen restored (they lack the fields showList sets) instead of showing them.
                @Override
                public long getItemId(int position) {
                    return System.identityHashCode(pagerAdapter.items.get(position));
                }

                @Override
                public boolean containsItem(long itemId) {
                    // Must agree with getItemId: an id not found here marks a restored page as
                    // stale, and the pager removes it.
                    for (Fragment page : pagerAdapter.items) {
                        if (System.identityHashCode(page) == itemId) return true;
                    }
                    return false;
                }
            });
        }
    }

    /** The selection of cartRows in the cart for the product (its id in productId, or in id as the V2 cart reads it), or null. */
    private CartProduct.CartVariant cartRowOf(String productId) {
        // The null check in the loop condition ends the loop at once when no rows were passed; the
        // first matching row that is in the cart wins.
        for (int i = 0; cartRows != null && i < cartRows.size(); i++) {
            CartProduct.CartVariant v = cartRows.get(i);
            if ("1".equals(v.inCart) && (productId.equals(v.productId) || productId.equals(v.id))) return v;
        }
        return null;
    }

    /** The page now shown, or the first one. */
    public FragmentBinding currentFragment() {
        // A missing pager, or an index outside the pages, falls back to the first page.
        int index = viewPager == null ? 0 : viewPager.getCurrentItem();
        if (index < 0 || index >= pagerAdapter.items.size()) {
            index = 0;
        }
        // Needs at least one page; with none, the get throws IndexOutOfBoundsException.
        return (FragmentBinding) pagerAdapter.items.get(index);
    }

    public String getItemPrefix() {
        String label = AppState.getInstance().settingsMap.get("item_label");
        // A missing or empty item_label setting gives "Product "; a label "Ring" gives "Ring ".
        return (label == null || label.isEmpty() ? "Product" : label) + " ";
    }

    public void refreshItem(DesignItem item) {
        designItem = item;
        product = item;
        // Every page gets the item, not just the shown one, and redraws its title, details and
        // image.
        for (Fragment page : pagerAdapter.items) {
            ((FragmentBinding) page).updateDesignItem(item);
        }
    }

    /** Shows a newly uploaded image (its path, thumbnail path and name) as the product's image. */
    public void setProductImage(String path, String thumbPath, String name) {
        if (designItem == null) {
            return;
        }
        designItem.imagePath = path;
        designItem.largeImageUrl = path;
        designItem.smallImageUrl = thumbPath;
        designItem.imageName = name;
        // refreshItem then redraws every page with the new image.
        refreshItem(designItem);
    }

    /** The line item sent to Cart/UpdateCart for one page. */
    public JSONObject buildItemJson(FragmentBinding page, String orderNote, String table, String productId, String parentId,
            String quantity, String color, String code, String stone, String shape, String clarity, String cut, String polish,
            String symmetry, String stoneColor, String fluorescence, String certificate, String remarks, String customText,
            String stones) {
        // The size comes from the page's sizeValue, not from a parameter, and name and detail are
        // sent empty.
        JSONObject item = page.createItemJson("", "", page, orderNote, table, productId, parentId, page.sizeValue, color, code,
                stone, shape, clarity, cut, polish, symmetry, stoneColor, fluorescence, certificate, remarks, customText, stones);
        try {
            // Overwrites the quantity that createItemJson took from the page, so the caller's
            // value is the one sent.
            item.put("quantity", quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public void sendCart(String items) {
        sendCartRequest(this, items);
    }

    /** Posts the items to Cart/UpdateCart under tempTable; CartUpdateCallback shows the answer. */
    public static void sendCartRequest(CartFragment fragment, String items) {
        // Works before onCreateView sets apiEndpoints by building one from the fragment's
        // activity.
        ApiEndpoints endpoints = fragment.apiEndpoints != null ? fragment.apiEndpoints : new ApiEndpoints(fragment.getActivity());
        String url = endpoints.baseUrl + endpoints.apiPath + "Cart/UpdateCart";
        HashMap<String, String> params = new HashMap<>();
        params.put("Update_Cart", items);
        // tempTable is read at send time, so a table set by FragmentBinding.submitItems just
        // before applies to this post.
        params.put("table", fragment.tempTable);
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        // The outcome goes to CartUpdateCallback for this fragment.
        ApiClient.sendRequest(fragment.getActivity(), url, params, true, "Fullscreen", "UpdateCart", new CartUpdateCallback(fragment));
    }

    /** Sends the checked pages (or the shown one) to the cart. */
    public static void submitCart(CartFragment fragment) {
        // Runs the listener's click path with a null view, so that path must not use its view
        // argument.
        new UpdateSelectedItemsListener(fragment).onClick(null);
    }

    /** Asks for the sizes of the shown page before sending. */
    public static void showSizePicker(CartFragment fragment) {
        FragmentBinding page = fragment.currentFragment();
        if (fragment.designItem != null) {
            // Position 0 is passed because the size key does not use a row position; nothing opens
            // while no product is set.
            FragmentBinding.showSelectionDialog(page, "selectedSize", fragment.designItem.sizeOptions, page.sizeIndex, page.sizeView, 0);
        }
    }

    public static void setProductSelected(CartFragment fragment, DesignItem item, boolean selected) {
        // indexOf compares with equals. An item not in items (-1), or one beyond checkedList, is
        // ignored.
        int index = fragment.items.indexOf(item);
        if (index >= 0 && index < fragment.checkedList.size()) {
            fragment.checkedList.set(index, selected);
        }
    }

    /** Refreshes the cart badge from the stored count after a cart change. */
    public static void applyOrderNote(CartFragment fragment, String userId, LayerDrawable badge) {
        // Only refreshes the badge through updateCart; the userId given is the one sent.
        updateCart(fragment, userId, badge);
    }

    /** Asks Cart/CartCount for the user's counts; CartCountCallback updates the badge. */
    public static void updateCart(CartFragment fragment, String userId, LayerDrawable badge) {
        ApiEndpoints endpoints = fragment.apiEndpoints != null ? fragment.apiEndpoints : new ApiEndpoints(fragment.getActivity());
        String url = endpoints.baseUrl + endpoints.apiPath + "Cart/CartCount";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(fragment.getActivity(), url, params, false, "Fullscreen", "CartCount", new CartCountCallback(fragment, badge));
    }
}
