/*
 * Shows the rows of one shared AppState list as a tappable grid and hands the chosen position back
 * to the screen that started it. The launching Intent picks the list through the mode extra ("top"
 * for reviews, "bottom" for questions) and supplies the start index, current page, request code
 * and total row count. When the grid is scrolled to its last loaded row while fewer than maxSize
 * rows are held, it requests the next page. canLoadMore stops a second request from going out
 * meanwhile, and NecklaceMatrixResponseListener receives the reply. A tap on a cell's image or
 * button reaches the adapter's callback through NecklaceItemClickListener, which sets the result
 * and closes the screen.
 */
package com.evravan.jewelflowpro.feature_necklacebuilder;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.data.GridSpacingDecoration;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import callbacks.ItemSelectCallback;
import necklace.listeners.NecklaceMatrixBackListener;
import necklace.listeners.NecklaceMatrixResponseListener;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.MatrixRow;

import db.ApiClient;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public class NecklaceBuilderMatrix extends BaseActivity {

  /**
   * Reused as the result code in setResult, so the caller gets back the code it passed in.
   */
  public int                     requestCode   = 0;
  public TextView                titleView;
  /**
   * Replaced by the mode extra in onCreate; it selects the shown list, the title and the cat_id
   * sent when loading more rows.
   */
  public String                  mode          = "top";
  public RecyclerView            recyclerView;
  public LinearLayout            progressLayout;
  /**
   * Last page loaded; the scroll listener increments it before each request, and both exit paths
   * return it to the caller.
   */
  public int                     page;
  public ApiEndpoints            apiHelper;
  public ArrayList<MatrixRow>    items;
  /**
   * Position scrolled to on open; onBackPressed returns it unchanged.
   */
  public int                     selectedIndex = 0;
  /**
   * Number of rows asked for per page, sent as the "data" parameter.
   */
  public final int               pageSize      = 96;
  /**
   * Total rows available, as given by the caller; once the list reaches this size no further page
   * is requested.
   */
  public int                     maxSize;
  public GridLayoutManager       layoutManager;
  /**
   * Cleared as a request goes out, so later scroll events send no duplicate request while it stays
   * false.
   */
  public boolean                 canLoadMore   = true;
  public static final int        DEFAULT_INDEX = 0;
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (ViewUtils.instance == null) {
      ViewUtils.instance = new ViewUtils();
    }
    Intrinsics.checkNotNull(ViewUtils.instance);
    ViewUtils.fixFontScale(this);
    setContentView(R.layout.activity_necklace_builder_matrix);
    // Int extras missing from the Intent fall back to DEFAULT_INDEX (0); a missing mode extra
    // leaves mode null.
    if (getIntent() != null) {
      mode          = getIntent().getStringExtra("mode");
      selectedIndex = getIntent().getIntExtra("index", DEFAULT_INDEX);
      page          = getIntent().getIntExtra("page", DEFAULT_INDEX);
      requestCode   = getIntent().getIntExtra("requestCode", DEFAULT_INDEX);
      maxSize       = getIntent().getIntExtra("maxSize", DEFAULT_INDEX);
    }
    if (OrderFormatter.instance == null) {
      OrderFormatter.instance = new OrderFormatter();
    }
    Intrinsics.checkNotNull(OrderFormatter.instance);
    // When OrderFormatter.needsSetup() is true, FLAG_SECURE keeps the window out of screenshots
    // and screen recordings.
    if (OrderFormatter.needsSetup()) {
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
              WindowManager.LayoutParams.FLAG_SECURE);
    }

    if (ViewUtils.instance == null) {
      ViewUtils.instance = new ViewUtils();
    }
    Intrinsics.checkNotNull(ViewUtils.instance);
    ViewUtils.lockOrientationByScreenSize(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    final int sdkVersion = Build.VERSION.SDK_INT;
    // The light status bar flag exists only from API 23 (M), so it is set only there and only when
    // the configured mode is "light".
    if (sdkVersion >= Build.VERSION_CODES.M) {
      if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
        toolbar.setSystemUiVisibility(
                toolbar.getSystemUiVisibility() |View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }
    Window window = getWindow();

    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    if (sdkVersion >= Build.VERSION_CODES.M) {
      window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
    } else {
      window.setStatusBarColor(Color.BLACK);
    }
    window.setNavigationBarColor(Color.BLACK);

    titleView = toolbar.findViewById(R.id.title);
    setSupportActionBar(toolbar);
    toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
    titleView.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

    // The back arrow is tinted with the same foreground colour as the title so both match the
    // configured toolbar.
    Drawable upArrow = ContextCompat.getDrawable(NecklaceBuilderMatrix.this, R.drawable.ic_back_arrow);
    upArrow.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
    toolbar.setNavigationIcon(upArrow);
    toolbar.setNavigationOnClickListener(new NecklaceMatrixBackListener(this));

    // Must follow the titleView lookup above, since updateTitle writes into it.
    updateTitle();

    apiHelper       = new ApiEndpoints(this);
    recyclerView    = findViewById(R.id.necklaceBuilderMatrixRecyclerView);
    progressLayout = findViewById(R.id.progressLayout);
    recyclerView.setHasFixedSize(true);
    if (ViewUtils.instance == null) {
      ViewUtils.instance = new ViewUtils();
    }
    Intrinsics.checkNotNull(ViewUtils.instance);
    if (ViewUtils.isLargeScreen(this)) {
      layoutManager = new GridLayoutManager(this, 4);
    } else {
      layoutManager = new GridLayoutManager(this, 2);
    }
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new GridSpacingDecoration(8, 2));

    // items is the shared AppState list itself, so rows appended to that list elsewhere, as
    // NecklaceLoadCallback does, are what this grid reads; a mode other than "top" or "bottom"
    // leaves items null.
    if(mode.equalsIgnoreCase("top")){
      items           = AppState.getInstance().reviews;
    } else if(mode.equalsIgnoreCase("bottom")){
      items           = AppState.getInstance().questions;
    }

    // Picking a cell returns its position with the current page and closes the screen, giving the
    // same result shape as onBackPressed.
    final NecklaceAdapter aem   = new NecklaceAdapter(items, new ItemSelectCallback(){
      @Override public void onItemSelected(int position) {
        Intent attach = new Intent();
        attach.putExtra("selectedIndex", position);
        attach.putExtra("page", page);
        setResult(requestCode, attach);
        finish();
      }
    });
    recyclerView.setAdapter(aem);
    // Opens with the caller's row in view.
    recyclerView.scrollToPosition(selectedIndex);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView_, int dx, int dy) {
        // The grid is at the bottom when the last visible position is the final index: with 96
        // rows, 95 + 1 == 96.
        if (layoutManager.findLastVisibleItemPosition() + 1 == items.size()) {  //scrolled bottom
          // Stops once every row is held; e.g. maxSize 150 with 96 rows loaded still asks for
          // more.
          if(items.size() < maxSize){  // more data left on the server
            if (canLoadMore) {
              // The counter moves first, so from page 0 the request asks for page 1.
              page ++;
              // The current mode is captured and handed to the response listener together with
              // this activity.
              String mod = mode;
              canLoadMore = false;
              progressLayout.setVisibility(View.VISIBLE);
              String downloadUrl = apiHelper.baseUrl + apiHelper.apiPath + "acmejewels/Necklace_Builder/get_data";
              HashMap<String, String> params = new HashMap<>();
              // Any mode other than "top" sends the second cat_id.
              if(mode.equalsIgnoreCase("top")){
                params.put("cat_id", "25");
              } else {
                params.put("cat_id", "26");
              }
              params.put("page", ""+page);
              params.put("data", ""+pageSize);
              params.put("company_code", CompanyConfig.getCompanyCode());
              // The request carries the page, page size and company code under the tags
              // "Necklace_Builder_matrix" and "get_data".
              ApiClient.sendRequest(NecklaceBuilderMatrix.this, downloadUrl, params, true, "Necklace_Builder_matrix", "get_data", new NecklaceMatrixResponseListener(NecklaceBuilderMatrix.this, mod));
            }
          }
        }
      }
    });


  }

  /**
   * Binds each MatrixRow of the list it was given to one grid cell; it keeps the list reference,
   * so its count follows whatever that list currently holds.
   */
  public final class NecklaceAdapter extends RecyclerView.Adapter<NecklaceAdapter.NecklaceViewHolder> {

    public final ArrayList<MatrixRow> items;

    /* listener member variable to hold on to the callback and call it any time */
    public final ItemSelectCallback   itemListener;
    /**
     * Taken from the parent in onCreateViewHolder and used by Glide in onBindViewHolder, so a
     * holder must be created before any bind.
     */
    public                    Context       context;

    public NecklaceAdapter(ArrayList items, ItemSelectCallback itemListener) {
      this.items         = items;
      this.itemListener  = itemListener;
    }

    @Override public NecklaceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      // get the context
      context = viewGroup.getContext();

      // attachToRoot is false because the RecyclerView adds the cell itself.
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.a_necklace_matrix_item, viewGroup, false);

      NecklaceViewHolder necklaceVideosViewHolder = new NecklaceViewHolder(view);
      // Child views are looked up once per holder here, not on every bind.
      necklaceVideosViewHolder.imageView                = view.findViewById(R.id.image);
      necklaceVideosViewHolder.actionButton            = view.findViewById(R.id.buyBtn);
      necklaceVideosViewHolder.titleText                = view.findViewById(R.id.tv_title);
      necklaceVideosViewHolder.dateText                = view.findViewById(R.id.date);
      necklaceVideosViewHolder.detailText              = view.findViewById(R.id.detail);
      necklaceVideosViewHolder.extraText               = view.findViewById(R.id.tv_extra_date);

      // Button colours are set once at creation since they do not depend on the row.
      necklaceVideosViewHolder.actionButton.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
      necklaceVideosViewHolder.actionButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

      return necklaceVideosViewHolder;
    }

    @Override public void onBindViewHolder(@NonNull final NecklaceViewHolder holder, final int i) {
      // The image URL is AppState's lastName string followed by the row's first file, so the row
      // needs at least one file; no_image shows until the image loads.
      Glide.with(context).load(
            AppState.getInstance().lastName + items.get(i).files.get(0))
          .apply(new RequestOptions().placeholder(R.drawable.no_image)).into(holder.imageView);

      // Each row needs at least five values: index 0 is the title, shown as "-" when it is empty
      // or the text "null", and the rest are shown as received.
      if(items.get(i).values.get(0).isEmpty() || items.get(i).values.get(0).equalsIgnoreCase("null")){
        holder.titleText.setText("-");
      } else {
        holder.titleText.setText(items.get(i).values.get(0));
      }

      // Values 1 and 2 are joined with a slash, e.g. "3" and "12" give "3/12".
      String dates = items.get(i).values.get(1)+"/"+items.get(i).values.get(2);
      holder.dateText.setText(dates);

      CharSequence details = items.get(i).values.get(3);
      holder.detailText.setText(details);

      CharSequence extra = items.get(i).values.get(4);
      holder.extraText.setText(extra);

      // Image and button each get a listener carrying this bind's position, so either tap selects
      // the same row.
      View.OnClickListener itemclick = new NecklaceItemClickListener(this, i);
      holder.imageView.setOnClickListener(itemclick);

      NecklaceItemClickListener action = new NecklaceItemClickListener(this, i);
      holder.actionButton.setOnClickListener(action);
    }

    /**
     * Reads the shared list's size live, so rows appended to it count at once.
     */
    @Override public int getItemCount() {
      return items.size();
    }

    /* holds references to the item views */
    public final class NecklaceViewHolder extends RecyclerView.ViewHolder {

      public ImageView                 imageView;
      public Button                    actionButton;
      public TextView                  titleText;
      public TextView                  detailText;
      public TextView                  extraText;
      public TextView                  dateText;

      public NecklaceViewHolder(@NonNull View itemView) {
        super(itemView);
      }
    }
  }

  /**
   * The title is the section label followed by the list size in brackets, e.g. 96 rows give the
   * label plus "(96)"; any mode other than "top" counts questions.
   */
  public void updateTitle(){
    if(mode.equalsIgnoreCase("top")){
      titleView.setText(getString(R.string.review) + "(" + AppState.getInstance().reviews.size() + ")");
    } else {
      titleView.setText(getString(R.string.questions) + "(" + AppState.getInstance().questions.size() + ")");
    }
  }

  /**
   * Returns the index the screen opened with and the latest page, which includes any pages loaded
   * while scrolling.
   */
  @Override
  public void onBackPressed() {
    Intent attach = new Intent();
    attach.putExtra("selectedIndex", selectedIndex);
    attach.putExtra("page", page);
    setResult(requestCode, attach);
    finish();
  }

}
