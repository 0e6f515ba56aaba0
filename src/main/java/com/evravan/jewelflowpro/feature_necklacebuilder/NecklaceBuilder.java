/*
 * Lets the user pair a top and a bottom piece, each browsed in its own ViewPager of images, and
 * compares them in a table whose rows pair each label with the top value, the bottom value and
 * their sum. onCreate sizes the two pager containers from the screen width, posts a count request
 * handled by NecklaceCountResponseListener, and wires up the pagers, labels and confirm button.
 * Both the table and the paging logic read the shared AppState lists: reviews for the top pager
 * and questions for the bottom. Those lists, the index fields and the page counters must stay in
 * step. Swiping onto the last loaded item asks fetchNecklaceData for the next page while fewer
 * items than the total are loaded. Tapping a side label opens NecklaceBuilderMatrix, whose result
 * moves that pager to the chosen item.
 */
package com.evravan.jewelflowpro.feature_necklacebuilder;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import app.dialogs2.ToolbarHelper;

import necklace.listeners.DismissDialogListener;
import necklace.listeners.NecklaceConfirmListener;
import necklace.listeners.NecklaceCountResponseListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;

import api.ApiEndpoints;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.MatrixRow;
import com.evravan.jewelflowpro.utils.jfview.JfVerticalTextView;

import db.ApiClient;

import base.BaseActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;

public class NecklaceBuilder extends BaseActivity {

    public ViewPager topPager, bottomPager;
    public TextView topPageIndicator, bottomPageIndicator;
    /**
     * Positions of the currently shown top and bottom items. Each page-change listener stores its
     * position here before rebuildTable reads both, so the table always pairs the two visible
     * items.
     */
    public int topIndex = DEFAULT_INDEX, bottomIndex = DEFAULT_INDEX;
    /**
     * Total item counts for each side. They are the denominator of the "n/total" indicators and
     * the ceiling that stops further page fetches once the loaded list reaches them.
     */
    public int topTotal, bottomTotal;
    /**
     * Page counters sent as the "page" field by fetchNecklaceData and passed to the matrix screen.
     * They are incremented before each fetch, so the request carries the new page number.
     */
    public int topPage = DEFAULT_INDEX, bottomPage = DEFAULT_INDEX;
    /**
     * Number of items requested per page, sent as the "data" field of every get_data request.
     */
    public final int pageSize = 96;
    public static final int DEFAULT_INDEX = 0;

    public ToolbarHelper toolbarHelper;

    public LinearLayout topRow;
    public LinearLayout tableLayout;
    public RelativeLayout topContainer, bottomContainer;

    public JfVerticalTextView topLabel, bottomLabel;
    public LinearLayout rootLayout;
    public int screenWidth;
    public ApiEndpoints apiEndpoints;
    public String title;
    public Button buttonConfirm;
    /**
     * Disposed in onDestroy, which ends any subscriptions added to it when the activity goes away.
     */
    public final CompositeDisposable cancelHelper = new CompositeDisposable();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.getInstance();
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_necklace_builder);


        toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(this, null, getString(R.string.necklace_builder));
        // The toolbar's action button is reused as the orders-history button. The block below
        // sizes it to 70 by 35 dp with an 8 dp end margin and matching horizontal padding.
        Button historyBtn = toolbarHelper.actionButton;
        {
            ViewUtils.getInstance();
            int w = ViewUtils.dpToPx(this, 70);
            ViewUtils.getInstance();
            int h = ViewUtils.dpToPx(this, 35);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            ViewUtils.getInstance();
            params.setMarginEnd(ViewUtils.dpToPx(this, 8));
            historyBtn.setLayoutParams(params);
            historyBtn.setText(R.string.last_orders);
            historyBtn.setGravity(Gravity.CENTER);
            historyBtn.setTextAppearance(this, R.style.IconFont);
            historyBtn.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 12 sp and follows the user's
            // font scale.
            historyBtn.setTextSize(2, 12);
            ViewUtils.getInstance();
            int padding = ViewUtils.dpToPx(this, 8);
            ViewUtils.getInstance();
            historyBtn.setPadding(padding, 0, ViewUtils.dpToPx(this, 8), 0);
        }
        historyBtn.setVisibility(View.VISIBLE);
        historyBtn.setOnClickListener(view -> startActivity(new Intent(this, NecklaceBuilderHistory.class)));
        apiEndpoints = new ApiEndpoints(this);
        LinearLayout inputLayout = findViewById(R.id.input);
        topRow = findViewById(R.id.topRow);
        tableLayout = findViewById(R.id.tableLayout);
        rootLayout = findViewById(R.id.rootLayout);
        topContainer = findViewById(R.id.topContainer);
        bottomContainer = findViewById(R.id.bottomContainer);
        topPager = findViewById(R.id.topPager);
        bottomPager = findViewById(R.id.bottomPager);

        // Keeps four pages on each side of the current one alive, so up to nine page views per
        // pager stay in memory and nearby swipes do not reload their images.
        topPager.setOffscreenPageLimit(4);
        bottomPager.setOffscreenPageLimit(4);

        topPageIndicator = findViewById(R.id.topPageIndicator);
        bottomPageIndicator = findViewById(R.id.bottomPageIndicator);

        topLabel = findViewById(R.id.topLabel);
        bottomLabel = findViewById(R.id.bottomLabel);
        topLabel.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        topLabel.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        topLabel.setText(getText(R.string.top_necklace_builder));

        bottomLabel.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        bottomLabel.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        bottomLabel.setText(getText(R.string.bottom_necklace_builder));

        buttonConfirm = findViewById(R.id.buttonConfirm);

        buttonConfirm.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        buttonConfirm.setBackgroundColor(AppUtils.getConfigColor("btn_primary_color"));

        // The endpoint path is appended to the configured base URL and API path. Only company_code
        // is posted, and NecklaceCountResponseListener receives the response together with this
        // activity.
        String necklaceApi = apiEndpoints.baseUrl + apiEndpoints.apiPath + "solitaadiamonds/Necklace_Builder/count";

        HashMap<String, String> payload = new HashMap<>();
        payload.put("company_code", CompanyConfig.getCompanyCode());

        ApiClient.sendRequest(this, necklaceApi, payload, false, "Necklace_Builder", "solitaadiamonds/Necklace_Builder/count", new NecklaceCountResponseListener(this));

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This raw pixel width drives every size below, including the table column widths in
        // createHeaderView and createCellView, so it must be set before rebuildTable runs.
        screenWidth = metrics.widthPixels;
        LinearLayout.LayoutParams layoutParamsTop;

        LinearLayout.LayoutParams layoutParamsBottom;
        ViewUtils.getInstance();
        // The branch only changes the width used: large screens give each container half the
        // screen. Heights are 60% of that width for the top pager and 40% for the bottom one, so
        // on a 1080 px phone the top is 1080 by 648 and the bottom 1080 by 432.
        if (ViewUtils.isLargeScreen(this)) { // Large screen: half of the width

            // screenWidth / 2 is integer division done before the 0.6 scale, so a 2001 px width
            // gives 1000 and a top height of 600.
            int topHeight = (int) (((screenWidth / 2) * 0.6));
            int topWidth = (screenWidth / 2);
            layoutParamsTop = new LinearLayout.LayoutParams(topWidth, topHeight);
            topContainer.setLayoutParams(layoutParamsTop);

            int bottomHeight = (int) (((screenWidth / 2) * 0.4));
            int bottomWidth = (screenWidth / 2);
            layoutParamsBottom = new LinearLayout.LayoutParams(bottomWidth, bottomHeight);
            bottomContainer.setLayoutParams(layoutParamsBottom);
        } else { // Other screens: full width


            int topHeight = (int) (((screenWidth) * 0.6));
            int topWidth = (screenWidth);
            layoutParamsTop = new LinearLayout.LayoutParams(topWidth, topHeight);
            topContainer.setLayoutParams(layoutParamsTop);

            int bottomHeight = (int) (((screenWidth) * 0.4));
            int bottomWidth = (screenWidth);
            layoutParamsBottom = new LinearLayout.LayoutParams(bottomWidth, bottomHeight);
            bottomContainer.setLayoutParams(layoutParamsBottom);


        }

        topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                topIndex = position;
                // Rebuilds the table with the new top item and the unchanged bottom index.
                rebuildTable(topIndex, bottomIndex);
                // The indicator is one-based; for example, position 2 of 120 items shows "3/120".
                topPageIndicator.setText(topIndex + 1 + "/" + topTotal);

                // Only the last loaded item triggers a fetch. With 96 items loaded and 120 in
                // total, selecting position 95 increments topPage and requests the next page. Once
                // the list size reaches topTotal, no more requests are sent.
                if ((position + 1) == AppState.getInstance().reviews.size()) {
                    if (AppState.getInstance().reviews.size() < topTotal) {
                        topPage++;
                        fetchNecklaceData(1, 1, "top");
                    }
                }
            }
        });

        bottomPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                bottomIndex = position;
                rebuildTable(topIndex, bottomIndex);
                bottomPageIndicator.setText(bottomIndex + 1 + "/" + bottomTotal);

                // Same paging rule as the top pager, applied to the questions list, bottomTotal
                // and bottomPage.
                if ((position + 1) == AppState.getInstance().questions.size()) {
                    if (AppState.getInstance().questions.size() < bottomTotal) {
                        bottomPage++;
                        fetchNecklaceData(1, 1, "bottom");
                    }
                }
            }
        });

        // Opens the matrix view for the top side with the current page, index and total. 1234 is
        // both passed as an extra and used as the request code that onActivityResult checks.
        topLabel.setOnClickListener(v -> {
            Intent intent = new Intent(NecklaceBuilder.this, NecklaceBuilderMatrix.class);
            intent.putExtra("mode", "top");
            intent.putExtra("page", topPage);
            intent.putExtra("index", topIndex);
            intent.putExtra("maxSize", topTotal);
            intent.putExtra("requestCode", 1234);
            startActivityForResult(intent, 1234);
        });

        // Same as the top label but with mode "bottom" and request code 12345, which routes the
        // result to the bottom pager.
        bottomLabel.setOnClickListener(v -> {
            Intent intent = new Intent(NecklaceBuilder.this, NecklaceBuilderMatrix.class);
            intent.putExtra("mode", "bottom");
            intent.putExtra("page", bottomPage);
            intent.putExtra("maxSize", bottomTotal);
            intent.putExtra("index", bottomIndex);
            intent.putExtra("requestCode", 12345);
            startActivityForResult(intent, 12345);
        });

        buttonConfirm.setOnClickListener(v -> {
            // In the confirmation dialog, the positive button hands off to NecklaceConfirmListener
            // with this activity and the negative one to DismissDialogListener.
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.order_title));
            String message = getString(R.string.order_message);
            // Set the message on the dialog (and on its view if already created)
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.make_order), new NecklaceConfirmListener(this));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_order), new DismissDialogListener());
            dialog.show();
        });
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code chooses which side receives the result. If an extra is missing, the
        // current page or index is kept.
        if (requestCode == 1234) { // Matrix result
            topPage = data.getIntExtra("page", topPage);
            // Refreshes the adapter before moving, so the pager's count reflects the shared list
            // before setCurrentItem. When the position changes, the page-change listener then
            // rebuilds the table and updates the indicator.
            topPager.getAdapter().notifyDataSetChanged();
            topPager.setCurrentItem(data.getIntExtra("selectedIndex", topIndex));
        } else if (requestCode == 12345) {
            bottomPage = data.getIntExtra("page", bottomPage);
            bottomPager.getAdapter().notifyDataSetChanged();
            bottomPager.setCurrentItem(data.getIntExtra("selectedIndex", bottomIndex));
        }
    }

    /**
     * Clears and refills both the label column (topRow) and the value table (tableLayout) for the
     * given pair of indices. The row count comes from the top item's labels, so the bottom item's
     * values list must have at least that many entries.
     */
    public final void rebuildTable(int topIndex, int bottomIndex) {
        topRow.removeAllViews();

        for (int i = 0; i < AppState.getInstance().reviews.get(topIndex).labels.size(); i++) {
            if (i == 0) {
                // Gravity 16 is Gravity.CENTER_VERTICAL, and flag 1 gives the fixed 90 dp wide
                // label column. The "Labels" header is added once, before the first label.
                TextView headerView1 = createHeaderView(16, 1, "Labels");
                topRow.addView(headerView1);
            }
            TextView cellView1 = createCellView(16, 1, AppState.getInstance().reviews.get(topIndex).labels.get(i));
            topRow.addView(cellView1);
            // A one-pixel divider goes between entries but not after the last; with 4 labels,
            // dividers follow indices 0, 1 and 2.
            if (AppState.getInstance().reviews.get(topIndex).labels.size() - 1 > i) {
                View divider = new View(this);
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
                topRow.addView(divider);
            }
        }


        tableLayout.removeAllViews();
        for (int i = 0; i < AppState.getInstance().reviews.get(topIndex).labels.size(); i++) {

            // The Top, Bottom and Total header row is added once, before the first data row, at a
            // fixed 37 dp height.
            if (i == 0) {
                LinearLayout headerRow = new LinearLayout(this);

                // The null check creates the ViewUtils singleton before dpToPx is used.
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                int h = ViewUtils.dpToPx(this, 37);
                headerRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h, 1));
                headerRow.setOrientation(LinearLayout.HORIZONTAL);
                // Gravity 17 is Gravity.CENTER. Flag 0 sizes each header to a third of the width
                // left after the label column.
                headerRow.addView(createHeaderView(17, 0, "Top"));
                headerRow.addView(createHeaderView(17, 0, "Bottom"));
                headerRow.addView(createHeaderView(17, 0, "Total"));
                tableLayout.addView(headerRow);
            }

            LinearLayout row = new LinearLayout(this);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView cell1 = createCellView(17, 0, AppState.getInstance().reviews.get(topIndex).values.get(i));
            row.addView(cell1);

            TextView cell2 = createCellView(17, 0, AppState.getInstance().questions.get(bottomIndex).values.get(i));
            row.addView(cell2);


            // The first row shows "-" in the Total column instead of a sum. Every later row must
            // hold numeric text on both sides, because both values are parsed as doubles.
            if (i == 0) {
                TextView cell3 = createCellView(17, 0, "-");
                row.addView(cell3);
            } else {
                // For example, top "1.25" and bottom "2.5" sum to 3.75, whose string form "3.75"
                // is passed to AppUtils.formatTextWithDigits with "3".
                double top = Double.parseDouble(AppState.getInstance().reviews.get(topIndex).values.get(i));
                double bottom = Double.parseDouble(AppState.getInstance().questions.get(bottomIndex).values.get(i));
                double totalD = top + bottom;
                String total = String.valueOf(totalD);
                TextView cell3 = createCellView(17, 0, AppUtils.formatTextWithDigits(total, "3"));
                row.addView(cell3);
            }
            tableLayout.addView(row);
            if (AppState.getInstance().reviews.get(topIndex).labels.size() - 1 > i) {
                View divider = new View(this);
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
                tableLayout.addView(divider);
            }
        }
    }

    /**
     * Builds a header TextView. Flag 1 gives a fixed 90 by 35 dp cell with a 2 dp bottom margin;
     * any other flag gives a column one third as wide as the width left after 90 dp, halved first
     * on large screens.
     */
    public final TextView createHeaderView(int gravity, int flag, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(gravity);
        view.setPadding(16, 0, 0, 0);
        if (flag == 1) {
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int w = ViewUtils.dpToPx(this, 90);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int h = ViewUtils.dpToPx(this, 35);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            params.bottomMargin = ViewUtils.dpToPx(this, 2);
            view.setLayoutParams(params);
        } else {
            ViewUtils.getInstance();
            if (ViewUtils.isLargeScreen(this)) {
                ViewUtils.getInstance();
                // Large screens use only half the width. At 2000 px and density 2, 1000 minus 180
                // leaves 820, so each of the three columns gets 273 px and the remainder is
                // dropped.
                int w = (screenWidth / 2) - ViewUtils.dpToPx(this, 90);
                int cWidth = (w / 3);
                ViewUtils.getInstance();
                int h = ViewUtils.dpToPx(this, 35);
                view.setLayoutParams(new LinearLayout.LayoutParams(cWidth, h));
            } else {
                ViewUtils.getInstance();
                // At 1080 px and density 3, 1080 minus 270 leaves 810, so each column is 270 px
                // and the three columns plus the 90 dp label column fill the width.
                int w = screenWidth - ViewUtils.dpToPx(this, 90);
                int cWidth = (w / 3);
                ViewUtils.getInstance();
                int h = ViewUtils.dpToPx(this, 35);
                view.setLayoutParams(new LinearLayout.LayoutParams(cWidth, h));
            }
        }
        // setTextAppearance is applied first, so the explicit size, caps and colors set after it
        // take precedence over the style.
        view.setTextAppearance(this, R.style.IconFont);
        view.setTextSize(14);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setAllCaps(true);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // An elevation of 2 dp, converted to pixels, lifts headers above the cells.
        view.setElevation(ViewUtils.dpToPx(this, 2));
        return view;
    }

    /**
     * Builds a data cell sized like createHeaderView but 30 dp tall instead of 35, with the
     * assistant_color background and no caps or elevation.
     */
    public final TextView createCellView(int gravity, int flag, String text) {
        TextView view = new TextView(this);
        // Empty text, or the literal string "null" in any case, is shown as "-". The check calls
        // text.isEmpty(), so text must not be null.
        if (!(text.isEmpty() || text.equalsIgnoreCase("null"))) view.setText(text);
        else view.setText("-");
        view.setGravity(gravity);
        view.setPadding(16, 0, 0, 0);

        if (flag == 1) {
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int w = ViewUtils.dpToPx(this, 90);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int h = ViewUtils.dpToPx(this, 30);
            view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        } else {
            ViewUtils.getInstance();
            if (ViewUtils.isLargeScreen(this)) {
                ViewUtils.getInstance();
                int w = (screenWidth / 2) - ViewUtils.dpToPx(this, 90);
                int cWidth = (w / 3);
                ViewUtils.getInstance();
                int h = ViewUtils.dpToPx(this, 30);
                view.setLayoutParams(new LinearLayout.LayoutParams(cWidth, h));
            } else {
                ViewUtils.getInstance();
                int w = screenWidth - ViewUtils.dpToPx(this, 90);
                int cWidth = (w / 3);
                ViewUtils.getInstance();
                int h = ViewUtils.dpToPx(this, 30);
                view.setLayoutParams(new LinearLayout.LayoutParams(cWidth, h));
            }
        }
        view.setTextSize(14);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(getResources().getColor(R.color.assistant_color));
        return view;
    }


    /**
     * Page adapter over a list of MatrixRow items, where each page shows the first file of its row
     * as an image. The key returned by instantiateItem is the inflated page view itself.
     */
    public static final class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public final ArrayList<MatrixRow> images;
        public final LayoutInflater inflater;

        public ImagePagerAdapter(Context context, ArrayList<MatrixRow> images) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.images = images;
        }

        // Removes a page view from the pager
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of item_page_image to be a RelativeLayout, because
            // instantiateItem returns that root as the key.
            container.removeView((RelativeLayout) object);
        }

        // Number of pages
        @Override
        public final int getCount() {
            return images.size();
        }

        // Creates the page view and loads its first image
        @Override
        public final Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching (false), so the view can be added to the container
            // explicitly below.
            View imageLayout = inflater.inflate(R.layout.item_page_image, view, false);
            final ImageView imageView = imageLayout.findViewById(R.id.pageImage);
            // Rows without files keep whatever the layout shows. Otherwise the image URL is
            // AppState's lastName value followed by the first file path, with no_image as the
            // placeholder while loading.
            if (images.get(position).files.size() > 0) {
                RequestCreator creator = Picasso.get().load(AppState.getInstance().lastName + images.get(position).files.get(0));
                creator.placeholder(R.drawable.no_image);
                creator.into(imageView);
            }
            view.addView(imageLayout);
            return imageLayout;
        }

        // Whether the page view belongs to the given key object
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }

    /**
     * Posts a get_data request for one page of one side. Any direction other than "top", compared
     * case-insensitively, is treated as bottom, which selects a different cat_id and the bottom
     * page counter. The page and maxSize arguments are not sent; they go to NecklaceLoadCallback
     * along with the direction.
     */
    public final void fetchNecklaceData(int page, int maxSize, String direction) {
        String api = apiEndpoints.baseUrl + apiEndpoints.apiPath + "solitaadiamonds/Necklace_Builder/get_data";
        HashMap<String, String> payload = new HashMap<>();

        if (direction.equalsIgnoreCase("top")) {
            payload.put("cat_id", "25");
            payload.put("page", topPage + "");
        } else {
            payload.put("cat_id", "26");
            payload.put("page", bottomPage + "");
        }
        payload.put("data", pageSize + "");
        payload.put("company_code", CompanyConfig.getCompanyCode());

        ApiClient.sendRequest(
                this,
                api,
                payload,
                false,
                "Necklace_Builder",
                "get_data",
                new NecklaceLoadCallback(this, page, maxSize, direction)

        );
    }

    @Override
    public final void onDestroy() {
        // After dispose the composite also rejects later additions, disposing any added disposable
        // at once.
        cancelHelper.dispose();
        super.onDestroy();
    }


}
