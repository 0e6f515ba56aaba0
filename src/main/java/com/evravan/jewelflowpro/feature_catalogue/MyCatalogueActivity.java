/*
 * Lists the user's catalogues in a paged grid, in one of two modes chosen by the mode intent
 * extra. "normal" shows saved catalogues from the MyCatalogue endpoint; "pdf" shows PDF catalogues
 * from Pdf_catalogue, optionally filtered by category. fetchCatalogues posts each page request to
 * FileListResponseListener or CatalogueListResponseListener. setupAdapter creates the one
 * CatalogueAdapter on its first call and refreshes it afterwards, advancing pageNumber while
 * hasMore is false. reload clears both lists and restarts from page zero, and onResume calls it
 * when another screen has set AppState.isAdvancedFilter. Sharing a catalogue goes page by page:
 * shareImage fetches a page's images, and each return to onActivityResult with code 1223 moves to
 * the next page until shareCount is reached.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.TypedDelegate;
import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.catalogue.adapter.CatalogueAdapter;
import app.catalogue.adapter.PageNumberAdapter;
import app.data.ProductInfo;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;

import api.ApiEndpoints;
import network.NetworkChecker;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FileItem;
import com.evravan.jewelflowpro.common.models.NamedValue;

import db.ApiClient;

import feature.catalogue.callbacks.ActivityHolder;
import feature.catalogue.callbacks.CatalogueAckListener;
import feature.catalogue.callbacks.CatalogueItem;
import feature.catalogue.callbacks.CatalogueListResponseListener;
import feature.catalogue.callbacks.FileListResponseListener;
import feature.catalogue.callbacks.ImageDownloadTask;
import feature.catalogue.callbacks.ProductCountListener;

import future.FragmentUtils;

import base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCatalogueActivity extends BaseActivity {

    /**
     * Saved catalogues shown in normal mode; handed to the adapter as the same list object, so
     * appended pages show after a refresh.
     */
    public final ArrayList<CatalogueItem> catalogues = new ArrayList<>();

    /**
     * PDF catalogues shown in pdf mode, shared with the adapter in the same way.
     */
    public final ArrayList<FileItem> pdfCatalogues = new ArrayList<>();
    public CatalogueAdapter adapter;
    /**
     * Defaults to "normal"; any value other than "pdf", compared without case, takes the
     * saved-catalogue paths.
     */
    public String mode = "normal";

    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public TextView emptyText;
    public Button addButton;
    public LinearLayout bottomToolbar;
    public ApiEndpoints urlBuilder;
    /**
     * shareIndex is the page being shared, counted from zero, and shareCount the page total it is
     * compared against in onActivityResult.
     */
    public int shareIndex = 0;
    public int shareCount = 0;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
    public PageNumberAdapter shareAdapter;
    public boolean sharing;
    public CatalogueItem shareCatalogue;
    public androidx.appcompat.app.AlertDialog shareDialog;
    /**
     * Together these stop the scroll listener from asking for a page while one is loading or after
     * hasMore has been set; pageNumber is the next page to request, starting at zero.
     */
    public boolean loading;
    public boolean hasMore;
    public int pageNumber;
    /**
     * Fixed at 20 and used as the page size when sharing images; list pages take their size from
     * the mycatalogue_listing_row_size setting.
     */
    public final int pageSize;
    /**
     * Category filter for pdf mode; "0" when the catId extra is absent.
     */
    public String categoryId;
    public String categoryName;
    public static final int DEFAULT_INT = 0;

    public MyCatalogueActivity() {
        this.pageSize = 20;
        this.sharing = false;
        this.shareCatalogue = null;
        this.shareDialog = null;
        this.loading = false;
        this.hasMore = false;
        this.pageNumber = 0;
        this.categoryId = "0";
        this.categoryName = "";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.my_catalogue_activity);

        // Each extra is read only when present, so a missing catId or catName leaves "0" or an
        // empty name.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("mode")) {
                mode = getIntent().getStringExtra("mode");
            }
            if (intent.hasExtra("catId")) {
                categoryId = getIntent().getStringExtra("catId");
            } else {
                categoryId = "0";
            }
            if (intent.hasExtra("catName")) {
                categoryName = getIntent().getStringExtra("catName");
            } else {
                categoryName = "";
            }
        }

        findViewById(R.id.root_layout).setBackgroundColor(AppUtils.getConfigColor("mycatalogue_bg_color"));
        emptyView = findViewById(R.id.empty_view);
        ImageView imageView = findViewById(R.id.myCatalogue_imageView);
        emptyText = findViewById(R.id.empty_text);
        emptyText.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_button_fg_color"));

        // Show the title based on the mode
        String loginTitle;
        // In pdf mode the title is the category name when PDF catalogues are grouped by category,
        // and the fixed PDF title otherwise. In normal mode a non-empty my_catalogue_label setting
        // replaces the default title.
        if (mode.equalsIgnoreCase("pdf")) {
            if (AppState.getInstance().settingsMap.get("pdf_catalogue_based_on").equalsIgnoreCase("Category")) {
                loginTitle = categoryName;
            } else {
                loginTitle = getString(R.string.menu_pdf_catalogue);
            }
        } else {
            if (!AppState.getInstance().settingsMap.get("my_catalogue_label").isEmpty()) {
                loginTitle = AppState.getInstance().settingsMap.get("my_catalogue_label");
            } else {
                loginTitle = getString(R.string.menu_my_catalogue);
            }
        }

        ToolbarHelper toolbar = new ToolbarHelper();
        toolbar.setupToolbar(this, null, loginTitle);

        bottomToolbar = findViewById(R.id.bottom_toolbar_layout);
        bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        addButton = findViewById(R.id.saveCatalogue);
        addButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // SRC_IN keeps the button background's shape and replaces its colour with the configured
        // primary colour.
        addButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Two columns on a large screen, one otherwise.
        GridLayoutManager manager = new GridLayoutManager(this, ViewUtils.isLargeScreen(this) ? 2 : 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new ProductInfo() {
            {
                this.layoutManager = manager;
                this.spanCount = 2;
            }

            // The next page is asked for when the list end shows, unless a load is running or the
            // last page was reached (hasMore).
            @Override
            public void onLoadMore() {
                if (!loading && !hasMore) {
                    fetchCatalogues(AppState.getInstance().orderNote);
                }
            }
        });

        // urlBuilder must exist before fetchCatalogues, which builds every request URL from it.
        urlBuilder = new ApiEndpoints(this);
        NetworkChecker networkChecker = new NetworkChecker(this);
        networkChecker.isConnected();
        // Without a connection only an error dialog is shown and no page is requested.
        if (!networkChecker.isConnected()) {
            runOnUiThread(() -> {
                AlertDialogHelper.getInstance();
                AlertDialogHelper.showErrorDialog(this, "Internet Connection", "You dont have internet connection");
            });
        } else {
            fetchCatalogues(AppState.getInstance().orderNote);
        }

        addButton.setOnClickListener(v -> {
            startActivity(new Intent(this, AddCatalogueActivity.class));
        });

        // The add button's bar is hidden in pdf mode; in normal mode it shows only while
        // AppState.isTracking is set.
        if (mode.equalsIgnoreCase("pdf")) {
            bottomToolbar.setVisibility(View.GONE);
        } else {
            if (AppState.getInstance().isTracking) {
                bottomToolbar.setVisibility(View.VISIBLE);
            } else {
                bottomToolbar.setVisibility(View.GONE);
            }
        }
    }

    // Loads the PDF catalogues or the saved catalogues, depending on the mode
    public final void fetchCatalogues(String str) {
        if (mode.equalsIgnoreCase("pdf")) {
            String url = urlBuilder.baseUrl + urlBuilder.apiPath + "Pdf_catalogue";
            // The map starts with user_id from the caller, which is AppState.orderNote at every
            // call in this class. It then gets the company code, the page number as text and the
            // page size from settings.
            HashMap<String, String> startImageUrlList = new HashMap<>(java.util.Collections.singletonMap("user_id", str));
            boolean z = true;
            startImageUrlList.put("company_code", CompanyConfig.getCompanyCode());
            startImageUrlList.put("page", this.pageNumber + "");
            startImageUrlList.put("page_size", AppState.getInstance().settingsMap.get("mycatalogue_listing_row_size"));
            // cat_id is sent only when PDF catalogues are grouped by category.
            if (AppState.getInstance().settingsMap.get("pdf_catalogue_based_on").equalsIgnoreCase("Category")) {
                startImageUrlList.put("cat_id", this.categoryId);
            }
            // z stays true only while the list for this mode is empty, so the first request passes
            // true as the fourth sendRequest argument and later pages pass false.
            if (this.pdfCatalogues.size() != 0) {
                z = false;
            }
            ApiClient.sendRequest(
                    this,
                    url,
                    startImageUrlList,
                    z,
                    "MyCatalogueActivity",
                    "Pdf_catalogue",
                    new FileListResponseListener(this)
            );

        } else {
            String url = urlBuilder.baseUrl + urlBuilder.apiPath + "MyCatalogue";
            HashMap<String, String> startImageUrlList = new HashMap<>(java.util.Collections.singletonMap("user_id", str));
            boolean z = true;
            startImageUrlList.put("company_code", CompanyConfig.getCompanyCode());
            startImageUrlList.put("page", this.pageNumber + "");
            startImageUrlList.put("page_size", AppState.getInstance().settingsMap.get("mycatalogue_listing_row_size"));
            if (this.catalogues.size() != 0) {
                z = false;
            }
            ApiClient.sendRequest(
                    this,
                    url,
                    startImageUrlList,
                    z,
                    "MyCatalogueActivity",
                    "MyCatalogue",
                    new CatalogueListResponseListener(this)
            );
        }
    }

    @Override
    public final void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        // Only results with request code 1223 are handled here; others go to the superclass alone.
        if (i2 == 1223) {
            if (this.sharing && this.shareCatalogue != null) {
                // While pages remain, this marks the page just shared as selected in the page
                // adapter, advances shareIndex and requests the next page. With shareCount 3,
                // returns at index 0 and 1 request pages 1 and 2; the return at index 2 fails the
                // test and ends sharing.
                if (this.shareIndex < this.shareCount - 1) {
                    PageNumberAdapter pageNumberAdapter = this.shareAdapter;
                    if (pageNumberAdapter != null) {
                        pageNumberAdapter.selectedPage = this.shareIndex;
                        pageNumberAdapter.notifyDataSetChanged();
                    }
                    int i4 = this.shareIndex + 1;
                    this.shareIndex = i4;
                    shareImage(this.shareCatalogue, i4, this.pageSize);
                } else {
                    // After the last page the share state is reset and the dialog closed; the
                    // image_share cache folder is deleted only in the branch below.
                    this.sharing = false;
                    this.shareIndex = 0;
                    this.shareCatalogue = null;
                    androidx.appcompat.app.AlertDialog accountBottomSheetDialog = this.shareDialog;
                    if (accountBottomSheetDialog != null) {
                        accountBottomSheetDialog.dismiss();
                    }
                }
            } else {
                // A return with no share in progress resets the same state and also deletes the
                // image_share folder under the external cache directory.
                this.sharing = false;
                this.shareIndex = 0;
                this.shareCatalogue = null;
                deleteRecursively(new File(getExternalCacheDir() + "/image_share"));
                androidx.appcompat.app.AlertDialog accountBottomSheetDialog = this.shareDialog;
                if (accountBottomSheetDialog != null) {
                    accountBottomSheetDialog.dismiss();
                }
            }
        }
    }

    // Clears the loaded lists and fetches the first page again
    @SuppressLint("NotifyDataSetChanged")
    public final void reload() {
        // Both lists are cleared whatever the mode, and the old adapter is notified before it is
        // dropped so the view stops showing removed items. Dropping it makes the next setupAdapter
        // call build a new one.
        this.pdfCatalogues.clear();
        this.catalogues.clear();
        this.hasMore = false;
        this.pageNumber = 0;
        CatalogueAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.adapter = null;
        }
        fetchCatalogues(AppState.getInstance().orderNote);
    }

    /**
     * Only the catalogues list is checked. When it is empty the grid is hidden and the empty view
     * shows the no-saved-catalogue text; otherwise nothing changes.
     */
    public static void showEmptyState(MyCatalogueActivity MyCatalogueActivity2) {
        if (MyCatalogueActivity2.catalogues.size() == 0) {
            MyCatalogueActivity2.recyclerView.setVisibility(View.GONE);
            MyCatalogueActivity2.emptyView.setVisibility(View.VISIBLE);
            MyCatalogueActivity2.emptyText.setText(MyCatalogueActivity2.getString(R.string.no_saved_catalogue));
        }
    }

    // Sends the catalogue as a message
    public static void sendMessage(
            MyCatalogueActivity MyCatalogueActivity2,
            String str,
            String str2,
            CatalogueItem CatalogueModel) {
        // Posts the catalogue id, its whichMaster value as table, the send type str2 and the
        // product count str; CatalogueAckListener handles the reply.
        String url = MyCatalogueActivity2.urlBuilder.baseUrl + MyCatalogueActivity2.urlBuilder.apiPath + "My_Catalogue/send_message";
        HashMap<String, String> startImageUrlList = new HashMap<>();
        // putCompanyCode adds company_code to the map, and the orderNote of the object it returns
        // is sent as user_id.
        String str3 = FragmentUtils.putCompanyCode("company_code", startImageUrlList).orderNote;
        startImageUrlList.put("user_id", str3);
        startImageUrlList.put("catalogue_id", CatalogueModel.catalogueId);
        startImageUrlList.put("table", CatalogueModel.whichMaster);
        startImageUrlList.put("type", str2);
        startImageUrlList.put("product_count", str);
        ApiClient.sendRequest(
                MyCatalogueActivity2,
                url,
                startImageUrlList,
                true,
                "MyCatalogueActivity",
                "send_message",
                new CatalogueAckListener(MyCatalogueActivity2)
        );
    }

    // Fetches the product count of a catalogue
    public static void fetchProductCount(
            MyCatalogueActivity MyCatalogueActivity2,
            String str,
            CatalogueItem CatalogueModel) {
        // The caller's str and catalogue are carried into ProductCountListener, which receives the
        // reply to this request.
        String url = MyCatalogueActivity2.urlBuilder.baseUrl + MyCatalogueActivity2.urlBuilder.apiPath + "My_Catalogue/get_product_count";
        HashMap<String, String> startImageUrlList = new HashMap<>();
        String str2 = FragmentUtils.putCompanyCode("company_code",startImageUrlList).orderNote;
        startImageUrlList.put("user_id", str2);
        startImageUrlList.put("catalogue_id", CatalogueModel.catalogueId);
        ApiClient.sendRequest(
                MyCatalogueActivity2,
                url,
                startImageUrlList,
                true,
                "MyCatalogueActivity",
                "get_product_count",
                new ProductCountListener(MyCatalogueActivity2, str, CatalogueModel)
        );
    }

    /**
     * Depth first: files and subfolders are removed before their parent, because File.delete does
     * not remove a directory that still has entries. If listFiles returns null, the method returns
     * without deleting the path.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return;
            }
            for (File file2 : listFiles) {
                if (file2.isDirectory()) {
                    deleteRecursively(file2);
                } else {
                    file2.delete();
                }
            }
        }
        file.delete();
    }

    /**
     * Requests one page of a catalogue's share images, page i2 with page size i3, and starts
     * downloading them; onActivityResult calls it again for each following page.
     */
    public final void shareImage(CatalogueItem CatalogueModel, int i2, int i3) {
        String url = urlBuilder.baseUrl + urlBuilder.apiPath + "My_Catalogue/share_image_name";
        HashMap<String, String> startImageUrlList = new HashMap<>();
        String str = FragmentUtils.putCompanyCode("company_code", startImageUrlList).orderNote;
        startImageUrlList.put("user_id", str);
        startImageUrlList.put("catalogue_id", CatalogueModel.catalogueId);
        startImageUrlList.put("page_size", i3 + "");
        startImageUrlList.put("page", i2 + "");
        String str2 = "MyCatalogueActivity";
        String str3 = "copy_url";
        // The fourth argument is false here, and onStart shows the Fetching Data loader itself.
        ApiClient.sendRequest(this,url, startImageUrlList, false, str2, str3, new ApiClient.ApiCallback() {
            @Override
            public final void onStart() {
                LoaderDialog.getInstance().showMessage(MyCatalogueActivity.this, "Fetching Data");
            }

            @Override
            public final void onSuccess(String str) {
                MyCatalogueActivity MyCatalogueActivity = MyCatalogueActivity.this;
                try {
                    JSONObject JSONObject = new JSONObject(str);
                    if (JSONObject.getString("ack").equals("1")) {
                        ArrayList image_list = new ArrayList<>();
                        JSONArray JSONArray = JSONObject.getJSONArray("image_list");
                        for (int i2 = 0; i2 < JSONArray.length(); i2++) {
                            JSONObject JSONObject2 = JSONArray.getJSONObject(i2);
                            NamedValue namedValue = new NamedValue();
                            namedValue.name = JSONObject2.getString("image_name");
                            // The value is the image URL joined to the name with a slash, so
                            // image_url "files/cat" and image_name "a.jpg" give "files/cat/a.jpg".
                            namedValue.value = JSONObject2.getString("image_url") + "/" + JSONObject2.getString("image_name");
                            image_list.add(namedValue);
                        }
                        if (image_list.size() > 0) {
                            ImageDownloadTask task = new ImageDownloadTask(MyCatalogueActivity.this,image_list);
                            // The download runs on the io scheduler and its result is delivered on
                            // the main thread to a TypedDelegate built with code 7; the loader
                            // stays open on this path.
                            Observable.create(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TypedDelegate(MyCatalogueActivity,7));
                        } else {
                            LoaderDialog.getInstance().dismiss(MyCatalogueActivity);
                            ToastHelper.showToast(MyCatalogueActivity, 0, "Image not found");
                        }
                    } else {
                        // This reply uses the err key for its message.
                        ToastHelper.showToast(MyCatalogueActivity, 0, JSONObject.getString("err"));
                        LoaderDialog.getInstance().dismiss(MyCatalogueActivity);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ToastHelper.showToast(MyCatalogueActivity, 0, MyCatalogueActivity.getString(R.string.error));
                    LoaderDialog.getInstance().dismiss(MyCatalogueActivity);
                }
            }

            @Override
            public final void onError(VolleyError error) {
                MyCatalogueActivity MyCatalogueActivity = MyCatalogueActivity.this;
                ToastHelper.showToast(MyCatalogueActivity, 0, MyCatalogueActivity.getString(R.string.error));
                LoaderDialog.getInstance().dismiss(MyCatalogueActivity);
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared before reload, so a flag set by another screen, such as after adding
        // a catalogue, causes a single reload.
        if (AppState.getInstance().isAdvancedFilter) {
            AppState.getInstance().isAdvancedFilter = false;
            reload();
        }
    }

    // Creates the adapter on the first page, otherwise refreshes it
    public static void setupAdapter(MyCatalogueActivity myCatalogueActivity) {

        // Both modes follow the same pattern: the first call creates the adapter, gives it the
        // activity's list and attaches it, and later calls copy hasMore into showAllItems and
        // refresh. In either case pageNumber advances only while hasMore is false, so a page that
        // sets hasMore is not followed by another request.
        if (myCatalogueActivity.mode.equalsIgnoreCase("pdf")) {
            CatalogueAdapter CatalogueAdapter = myCatalogueActivity.adapter;
            if (CatalogueAdapter == null) {
                ArrayList<FileItem> pdfCatalogues = myCatalogueActivity.pdfCatalogues;
                boolean z = myCatalogueActivity.hasMore;
                String str = myCatalogueActivity.mode;
                CatalogueAdapter adapter = new CatalogueAdapter();
                adapter.activity = myCatalogueActivity;
                // pdf mode passes the PDF list and the mode as listType; normal mode below passes
                // the saved list, a fixed "normal" listType and an ActivityHolder as action
                // handler.
                adapter.pdfs = pdfCatalogues;
                adapter.listType = str;
                adapter.showAllItems = z;
                myCatalogueActivity.adapter = adapter;
                myCatalogueActivity.recyclerView.setAdapter(adapter);
                if (!myCatalogueActivity.hasMore) {
                    myCatalogueActivity.pageNumber++;
                }
            } else {
                CatalogueAdapter.showAllItems = myCatalogueActivity.hasMore;
                CatalogueAdapter.notifyDataSetChanged();
                if (!myCatalogueActivity.hasMore) {
                    myCatalogueActivity.pageNumber++;
                }
            }
        }
        else {
            CatalogueAdapter adapter = myCatalogueActivity.adapter;
            if (adapter == null) {
                adapter = new CatalogueAdapter();
                adapter.listType = "normal";
                adapter.activity = myCatalogueActivity;
                adapter.catalogues = myCatalogueActivity.catalogues;
                adapter.actionHandler = new ActivityHolder(myCatalogueActivity);
                adapter.showAllItems = myCatalogueActivity.hasMore;
                myCatalogueActivity.adapter = adapter;
                myCatalogueActivity.recyclerView.setAdapter(adapter);
                if (!myCatalogueActivity.hasMore) {
                    myCatalogueActivity.pageNumber++;
                }
            } else {
                adapter.showAllItems = myCatalogueActivity.hasMore;
                adapter.notifyDataSetChanged();
                if (!myCatalogueActivity.hasMore) {
                    myCatalogueActivity.pageNumber++;
                }
            }
        }
        // Every call shows the grid and hides the empty view, which showEmptyState may have shown.
        myCatalogueActivity.recyclerView.setVisibility(View.VISIBLE);
        myCatalogueActivity.emptyView.setVisibility(View.GONE);
    }
}
