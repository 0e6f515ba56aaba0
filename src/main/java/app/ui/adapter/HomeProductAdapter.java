/*
 * Renders DesignItem entries as product cards for a home matrix and opens a full-screen view when
 * one is tapped. onBindViewHolder sizes the card from the screen width and the column mode, loads
 * the product image with Glide, sets a status badge, may add a centered label chosen by settings,
 * and then builds one label and value row per entry in the item's labels list. Items flagged as
 * banners hide all of that and show a featured image loaded with Picasso instead. Each holder is
 * its own touch listener, and the source string fixed by the constructor decides what it passes to
 * FullScreenActivity.
 */
package app.ui.adapter;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.helpers.AppUtils;
import app.matrix.DesignItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import android.view.LayoutInflater;
import com.squareup.picasso.Picasso;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class HomeProductAdapter extends RecyclerView.Adapter {
    /**
     * Column mode as a string: "2" and "5" make each card nearly full width, and any other value
     * gives the split widths computed in onBindViewHolder. It must not be null, since equals is
     * called on it.
     */
    public final String columnMode;
    public final ArrayList<DesignItem> items;
    public final Activity activity;
    /**
     * Either "homescreen" or "fsv", set by whichever constructor ran; onTouch reads it to choose
     * the code and featured flag sent to the full-screen view.
     */
    public final String source;

    /**
     * Overload chosen when the argument's static type is Activity; it marks the adapter as used on
     * the home screen.
     */
    public HomeProductAdapter(Activity activity, ArrayList<DesignItem> productsAdapter, String maxColumn) {
        source = "homescreen";
        this.activity = activity;
        items = productsAdapter;
        columnMode = maxColumn;
    }

    /**
     * Because FragmentActivity extends Activity, Java picks this overload whenever the caller's
     * argument is typed as FragmentActivity, and the source becomes "fsv". The static type the
     * caller passes therefore decides the tap behavior.
     */
    public HomeProductAdapter(FragmentActivity activity, ArrayList<DesignItem> items, String maxColumn) {
        this.activity = activity;
        source = "fsv";
        this.items = items;
        columnMode = maxColumn;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Card width comes from the full display width in pixels, not from the parent's width, so
        // any padding around the list is not subtracted.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int newwidth;
        ViewUtils.getInstance();


        // Worked widths for a 1080 pixel display: modes "2" and "5" give 1080 - 10 = 1070 on
        // either screen class. On a small screen every other mode gives 1080 / 2 - 5 = 535. On a
        // large screen other modes get a quarter, e.g. 2000 / 4 = 500 on a 2000 pixel display.
        if (ViewUtils.isLargeScreen(activity)) {
            if (columnMode.equals("2") || columnMode.equals("5")) {
                // Handle "2" and "5" modes
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width - 10, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ProductViewHolder) holder).cardView.setLayoutParams(layoutParams);
            } else {
                // Default handling for large screen
                newwidth = width / 4;
                // Integer division drops any remainder, so four cards together can be a few pixels
                // narrower than the display.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((ProductViewHolder) holder).cardView.setLayoutParams(layoutParams);
            }
        } else {
            // Small screen handling
            if (columnMode.equals("2") || columnMode.equals("5")) {
                // Handle "2" and "5" modes
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width - 10, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ProductViewHolder) holder).cardView.setLayoutParams(layoutParams);
            } else {
                // Default handling for small screen
                if (columnMode.equals("7")) {
                    // Mode "7" gets the same half width minus 5 pixels as every other small-screen
                    // mode.
                    newwidth = (width / 2) - 5;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((ProductViewHolder) holder).cardView.setLayoutParams(layoutParams);
                } else {
                    newwidth = (width / 2) - 5;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((ProductViewHolder) holder).cardView.setLayoutParams(layoutParams);
                }

            }
        }

        DesignItem currentItem = items.get(position);

        ViewUtils.getInstance();
        // Both images get a fixed 180 dp height converted to pixels. A single LayoutParams object
        // is shared by the product and overlay images, so the two always stay the same size.
        int height1 = ViewUtils.dpToPx(activity, 180);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height1);
        ((ProductViewHolder) holder).productImage.setLayoutParams(layoutParams1);

        ((ProductViewHolder) holder).overlayImage.setLayoutParams(layoutParams1);

        ((ProductViewHolder) holder).cardView.setCardBackgroundColor(AppUtils.getConfigColor("matrix_card_bg_color"));
        ((ProductViewHolder) holder).labelContainer.removeAllViews();

        // Every view the loop below adds to labelContainer is rebuilt on each bind, which is why
        // the container was emptied first: a recycled holder would otherwise keep the previous
        // item's rows and stack new ones under them.
        String code = currentItem.code;
        // The product image base is read from the AppState email field, and the item's imageName
        // is appended with no separator.
        String cdn = AppState.getInstance().email;

        // Build the image URL and load it with Glide

        RequestManager requestBuilder1 = Glide.with(activity);
        // Glide shows the loader drawable both while loading and when the load fails. The
        // ProductInfo listener is given this holder and is called by Glide when the load succeeds
        // or fails.
        requestBuilder1
                .asDrawable()
                .load(cdn + currentItem.imageName)
                .placeholder(R.drawable.loader)
                .error(R.drawable.loader)
                .listener(new ProductInfo(this, (ProductViewHolder) holder))
                .into(((ProductViewHolder) holder).productImage);

        ((ProductViewHolder) holder).overlayImage.setVisibility(View.GONE /* 8 */);

        // The overlay was hidden just before this so a recycled holder starts from a known state;
        // the non-banner branch near the end may show it again. Both design-type branches apply
        // the same badge rules: hidden when statusText is null or empty, otherwise shown with the
        // item's text and colors.
        if (AppState.getInstance().designType.equalsIgnoreCase("inventory_master")) {
            if (currentItem.statusText != null) {
                if (currentItem.statusText.isEmpty()) {
                    ((ProductViewHolder) holder).badgeView.setVisibility(View.GONE);
                } else {
                    ((ProductViewHolder) holder).badgeView.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).badgeView.setText(currentItem.statusText);

                    // Text color and tint come from the item's color strings. SRC_IN keeps the
                    // status_bg drawable's shape and alpha but replaces its color. Unit 2 in the
                    // later setTextSize call is TypedValue.COMPLEX_UNIT_SP, so the badge text is
                    // 12 sp, while the padding is in raw pixels.
                    int color1 = AppUtils.parseRgbColor(currentItem.statusTextColor);
                    int color2 = AppUtils.parseRgbColor(currentItem.statusBgColor);
                    ((ProductViewHolder) holder).badgeView.setTextColor(color1);
                    ((ProductViewHolder) holder).badgeView.setBackgroundResource(R.drawable.status_bg);
                    ((ProductViewHolder) holder).badgeView.getBackground().setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                    ((ProductViewHolder) holder).badgeView.setPadding(15, 10, 15, 10);
                    ((ProductViewHolder) holder).badgeView.setTextSize(2, 12.0F);
                }
            } else {
                ((ProductViewHolder) holder).badgeView.setVisibility(View.GONE);
            }
        } else {
            if (currentItem.statusText != null) {
                if (currentItem.statusText.isEmpty()) {
                    ((ProductViewHolder) holder).badgeView.setVisibility(View.GONE);
                } else {
                    ((ProductViewHolder) holder).badgeView.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).badgeView.setText(currentItem.statusText);

                    int color1 = AppUtils.parseRgbColor(currentItem.statusTextColor);
                    int color2 = AppUtils.parseRgbColor(currentItem.statusBgColor);
                    ((ProductViewHolder) holder).badgeView.setTextColor(color1);
                    ((ProductViewHolder) holder).badgeView.setBackgroundResource(R.drawable.status_bg);
                    ((ProductViewHolder) holder).badgeView.getBackground().setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                    ((ProductViewHolder) holder).badgeView.setPadding(15, 10, 15, 10);
                    ((ProductViewHolder) holder).badgeView.setTextSize(2, 12.0F);
                }


            } else {
                ((ProductViewHolder) holder).badgeView.setVisibility(
                        /* 8 */
                        View.GONE);
            }

        }
        // The show_center_label_matrix key is read with no containsKey check, so the settings map
        // must contain it. Only "Yes", in any case, adds a centered label. A
        // center_label_matrix_value other than the three handled names adds nothing.
        if (AppState.getInstance().settingsMap.get("show_center_label_matrix").equalsIgnoreCase("Yes")) {
            String centerLabelValue = AppState.getInstance().settingsMap.get("center_label_matrix_value");
            if (centerLabelValue.equalsIgnoreCase("product_name")) {
                TextView textView = new TextView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                textView.setLayoutParams(layoutParams);
                textView.setGravity(17);  // Center

                // Set the text in uppercase using Locale.ROOT
                String uppercaseText = currentItem.productName.toUpperCase(Locale.ROOT);
                // Locale.ROOT gives the same upper-casing on every device whatever the user's
                // language, avoiding rules such as the Turkish dotted and dotless i. productName
                // must be non-null.
                textView.setText(uppercaseText);

                textView.setTextColor(AppUtils.getConfigColor("matrix_value_color"));

                textView.setTextAppearance(activity, R.style.TextViewStyle_SemiBold);

                // With both the minimum and maximum set to two lines, every product-name label
                // takes exactly two lines, so cards with short and long names keep the same label
                // height; longer names end in an ellipsis.
                textView.setMaxLines(2);
                textView.setMinLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);

                // Masking with SCREENLAYOUT_SIZE_MASK keeps only the screen size class. Text is 16
                // sp on xlarge, 14 sp on large and 13 sp otherwise, since setTextSize with one
                // argument uses sp.
                int screenLayout = activity.getResources().getConfiguration().screenLayout;
                screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

                // Set text size based on screen layout size
                if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    textView.setTextSize(16.0F);
                } else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    textView.setTextSize(14.0F);
                } else {
                    textView.setTextSize(13.0F);
                }

                ((ProductViewHolder) holder).labelContainer.addView(textView);
            } else if (centerLabelValue.equalsIgnoreCase("mfg_code")) {
                // Unlike the product name, the manufacturing code has no line limit. Only its
                // height is capped, in pixels: 80 on large and xlarge screens and 120 otherwise.
                TextView textView = new TextView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                textView.setLayoutParams(layoutParams);
                textView.setGravity(17); // Set gravity to center
                textView.setText(currentItem.mfgCode);
                textView.setTextColor(AppUtils.getConfigColor("matrix_value_color"));
                TextViewCompat.setTextAppearance(textView, R.style.TextViewStyle_Medium);
                // Apply medium text style
                textView.setEllipsize(TextUtils.TruncateAt.END);

                int screenLayout = activity.getResources().getConfiguration().screenLayout;
                if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    textView.setTextSize(16.0F);
                    textView.setMaxHeight(80);
                } else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    textView.setTextSize(14.0F);
                    textView.setMaxHeight(80);
                } else {
                    textView.setTextSize(13.0F);
                    textView.setMaxHeight(120);
                }

                // Add the TextView to the label container
                ((ProductViewHolder) holder).labelContainer.addView(textView);
            } else if (centerLabelValue.equalsIgnoreCase("search_item_code")) {
                // Same layout and sizing as the mfg_code label, but showing the item's
                // searchItemCode.
                TextView textView = new TextView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                textView.setLayoutParams(layoutParams);
                textView.setGravity(17); // Set gravity to center
                textView.setText(currentItem.searchItemCode);
                textView.setTextColor(AppUtils.getConfigColor("matrix_value_color"));
                TextViewCompat.setTextAppearance(textView, R.style.TextViewStyle_Medium);
                textView.setEllipsize(TextUtils.TruncateAt.END);

                int screenLayout = activity.getResources().getConfiguration().screenLayout;
                if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    textView.setTextSize(16.0F);
                    textView.setMaxHeight(80);
                } else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    textView.setTextSize(14.0F);
                    textView.setMaxHeight(80);
                } else {
                    textView.setTextSize(13.0F);
                    textView.setMaxHeight(120);
                }

                ((ProductViewHolder) holder).labelContainer.addView(textView);
            }
        }


        // One row is built per label. values must hold at least as many entries as labels, since
        // values.get(index) is read for each index.
        int columnCount = currentItem.labels.size();

        for (int index = 0; index < columnCount; index++) {
            // Create a new LinearLayout for each row
            LinearLayout rowLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rowLayout.setLayoutParams(rowParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // A weight sum of 4 with weight 2 on each text view splits each row into two equal
            // halves, label on the left and value on the right, whatever the text lengths.
            rowLayout.setWeightSum(4F);
            rowLayout.setGravity(Gravity.CENTER);

            // Create a TextView for the label part
            TextView leftHeaderText = new TextView(activity);
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2F
            );
            leftHeaderText.setLayoutParams(leftParams);
            // 8388613 is Gravity.END, so the label text sits at the middle of the row, next to its
            // value.
            leftHeaderText.setGravity(8388613);
            leftHeaderText.setText(
                    (new StringBuilder()).append(currentItem.labels.get(index)).append(" : ").toString()
            );
            TextViewCompat.setTextAppearance(leftHeaderText, R.style.TextViewStyle_Medium);
            // Label ids are the row index and value ids are index + 1000, so ids stay distinct
            // within the card while there are fewer than 1000 rows.
            leftHeaderText.setId(index);
            leftHeaderText.setTextColor(AppUtils.getConfigColor("matrix_label_color"));

            int screenSize = activity.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;

            if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                leftHeaderText.setTextSize(16.0F);
            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                leftHeaderText.setTextSize(14.0F);
            } else {
                leftHeaderText.setTextSize(13.0F);
            }

            // Add the label TextView to the row layout if condition is met
            if (currentItem.labelHiddenIndex.isEmpty()
                    || index != Integer.parseInt(currentItem.labelHiddenIndex)
                    || !currentItem.centeredValueIndex.isEmpty()
                    && index == Integer.parseInt(currentItem.centeredValueIndex)) {
                // Because && binds tighter than ||, the label is added unless this is the
                // labelHiddenIndex row, and even that row keeps its label when it is also the
                // centeredValueIndex row. Example: hidden "1" and centered "" add labels for rows
                // 0, 2 and 3 only. labelHiddenIndex must be non-null and either empty or a whole
                // number; centeredValueIndex is read only on the hidden row.
                rowLayout.addView(leftHeaderText);
            }

            // Create a TextView for the value part
            TextView rightValueText = new TextView(activity);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2F
            );
            rightValueText.setLayoutParams(rightParams);
            rightValueText.setGravity(8388611); // Equivalent to Gravity.START

            // Set text color
            rightValueText.setTextColor(AppUtils.getConfigColor("matrix_value_color"));

            // Set the value text with formatting
            String rawValue = currentItem.values.get(index);
            // A null or empty value shows as a dash. Otherwise the first index field matching this
            // row decides the format, in this order: gross weight, net weight, the currency and
            // plain indexes, then centered and label-hidden rows. A row matching none shows the
            // raw value.
            if (rawValue == null || rawValue.equals("")) {
                rightValueText.setText("-");
            } else {
                // Weight values are formatted using the settings string gwt_decimal_count, or
                // nwt_decimal_count for net weight.
                if (currentItem.grossWeightIndex != null && !currentItem.grossWeightIndex.isEmpty() && index == Integer.parseInt(currentItem.grossWeightIndex)) {
                    String formattedValue = AppUtils.formatTextWithDigits(
                            currentItem.values.get(index),
                            AppState.getInstance().settingsMap.get("gwt_decimal_count")
                    );
                    rightValueText.setText(formattedValue);
                } else if (currentItem.netWeightIndex != null && !currentItem.netWeightIndex.isEmpty() && index == Integer.parseInt(currentItem.netWeightIndex)) {
                    String formattedValue = AppUtils.formatTextWithDigits(
                            currentItem.values.get(index),
                            AppState.getInstance().settingsMap.get("nwt_decimal_count")
                    );
                    rightValueText.setText(formattedValue);
                } else if (currentItem.firstCurrencyIndex != null && !currentItem.firstCurrencyIndex.isEmpty() && index == Integer.parseInt(currentItem.firstCurrencyIndex)) {
                    // Every currency index uses formatCurrencyText, and both plain indexes show
                    // the raw text. Because these checks come first, a row that is both plain or
                    // currency and centered is formatted as plain or currency, not centered.
                    String formattedValue = AppUtils.formatCurrencyText(currentItem.values.get(index));
                    rightValueText.setText(formattedValue);
                } else if (currentItem.firstPlainIndex != null && !currentItem.firstPlainIndex.isEmpty() && index == Integer.parseInt(currentItem.firstPlainIndex)) {
                    rightValueText.setText(currentItem.values.get(index));
                } else if (currentItem.secondPlainIndex != null && !currentItem.secondPlainIndex.isEmpty() && index == Integer.parseInt(currentItem.secondPlainIndex)) {
                    rightValueText.setText(currentItem.values.get(index));
                } else if (currentItem.secondCurrencyIndex != null && !currentItem.secondCurrencyIndex.isEmpty() && index == Integer.parseInt(currentItem.secondCurrencyIndex)) {
                    String formattedValue = AppUtils.formatCurrencyText(currentItem.values.get(index));
                    rightValueText.setText(formattedValue);
                } else if (currentItem.thirdCurrencyIndex != null && !currentItem.thirdCurrencyIndex.isEmpty() && index == Integer.parseInt(currentItem.thirdCurrencyIndex)) {
                    String formattedValue = AppUtils.formatCurrencyText(currentItem.values.get(index));
                    rightValueText.setText(formattedValue);
                } else if (currentItem.fourthCurrencyIndex != null && !currentItem.fourthCurrencyIndex.isEmpty() && index == Integer.parseInt(currentItem.fourthCurrencyIndex)) {
                    String formattedValue = AppUtils.formatCurrencyText(currentItem.values.get(index));
                    rightValueText.setText(formattedValue);
                } else if (currentItem.centeredValueIndex != null && !currentItem.centeredValueIndex.isEmpty() && index == Integer.parseInt(currentItem.centeredValueIndex)) {
                    // Centered and label-hidden rows show their value centered in the Medium
                    // style, in opaque black that replaces the configured value color set above.
                    rightValueText.setText(currentItem.values.get(index));
                    TextViewCompat.setTextAppearance(rightValueText, R.style.TextViewStyle_Medium);
                    rightValueText.setGravity(17); // Center gravity
                    rightValueText.setTextColor(-16777216); // Black text color
                } else if (currentItem.labelHiddenIndex != null && !currentItem.labelHiddenIndex.isEmpty() && index == Integer.parseInt(currentItem.labelHiddenIndex)) {
                    rightValueText.setText(currentItem.values.get(index));
                    TextViewCompat.setTextAppearance(rightValueText, R.style.TextViewStyle_Medium);
                    rightValueText.setGravity(17); // Center gravity
                    rightValueText.setTextColor(-16777216); // Black text color
                } else {
                    rightValueText.setText(currentItem.values.get(index));
                }
            }

            rightValueText.setId(index + 1000);

            // Limit the text to one line with an ellipsis if needed
            rightValueText.setMaxLines(1);
            // One line at most ten ems wide, ending in an ellipsis, keeps a long value from
            // widening the row beyond its half.
            rightValueText.setMaxEms(10); // Maximum width based on em units
            rightValueText.setEllipsize(TextUtils.TruncateAt.END);

            // Set the text size based on the screen size
            int screenLayout = activity.getResources().getConfiguration().screenLayout;
            screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                rightValueText.setTextSize(16.0F); // Extra large screen
            } else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                rightValueText.setTextSize(14.0F); // Large screen
            } else {
                rightValueText.setTextSize(13.0F); // Other screen sizes
            }

            // Add the value TextView to the row layout
            rowLayout.addView(rightValueText);

            // Add the row layout to the main label container
            ((ProductViewHolder) holder).labelContainer.addView(rowLayout);
        }

        // Banner items hide the product content. INVISIBLE keeps the image and label space in the
        // layout so the card keeps its size, while the icon and badge are removed with GONE and
        // the featured image is shown instead.
        if (currentItem.isBanner) {
            ((ProductViewHolder)
                    holder).productImage.setVisibility(View.INVISIBLE /* 4 */);
            ((ProductViewHolder)
                    holder).overlayImage.setVisibility(View.INVISIBLE /* 4 */);
            ((ProductViewHolder)
                    holder).iconView.setVisibility(View.GONE /* 8 */);
            ((ProductViewHolder)
                    holder).badgeView.setVisibility(View.GONE);
            ((ProductViewHolder)
                    holder).labelContainer.setVisibility(View.INVISIBLE /* 4 */);
            // Only a banner in the first position stretches its image with FIT_XY and registers a
            // ProductFeaturedListener on the card's layout.
            if (items.get(position).isBanner && position == 0) {
                ((ProductViewHolder) holder).featuredImage.setScaleType(ImageView.ScaleType.FIT_XY);
                ((ProductViewHolder) holder).cardView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ProductFeaturedListener(this, (ProductViewHolder) holder)
                        );
            }

            ((ProductViewHolder)
                    holder).featuredImage.setVisibility(View.VISIBLE);

            // The banner image uses Picasso with the cdn setting plus the featured-image path, not
            // the Glide base used for products. The loader drawable shows while loading and on
            // failure.
            com.squareup.picasso.RequestCreator requestBuilder = Picasso.get()
                    .load(AppState.getInstance().settingsMap.get("cdn") + "uploads/branding_image/featured/" + currentItem.imageName);
            requestBuilder
                    .placeholder(R.drawable.loader)
                    .error(R.drawable.loader)
                    .into(((ProductViewHolder) holder).featuredImage);
        } else {
            ((ProductViewHolder) holder).productImage.setVisibility(ImageView.VISIBLE);
            // The overlay appears only when sizeLabel is "1" and colorLabel is "image", ignoring
            // case; otherwise it stays hidden from earlier in this bind. sizeLabel must be
            // non-null. This branch also makes the product image and labels visible and hides the
            // featured image, undoing any banner state left on a recycled holder.
            if (AppState.getInstance().sizeLabel.equalsIgnoreCase("1") &&
                    AppState.getInstance().colorLabel != null &&
                    !AppState.getInstance().colorLabel.equalsIgnoreCase("") &&
                    AppState.getInstance().colorLabel.equalsIgnoreCase("image")
            ) {
                ((ProductViewHolder) holder).overlayImage.setVisibility(View.VISIBLE);
            }

            ((ProductViewHolder)
                    holder).iconView.setVisibility(View.GONE /* 8 */);
            ((ProductViewHolder)
                    holder).badgeView.setVisibility(currentItem.statusText == null || currentItem.statusText.isEmpty() ? View.GONE  /* 8 */ : View.VISIBLE);
            ((ProductViewHolder)
                    holder).labelContainer.setVisibility(View.
                    VISIBLE
            );
            ((ProductViewHolder)
                    holder).featuredImage.setVisibility(View.GONE  /* 8 */);
        }
        ((ProductViewHolder)
                    holder).iconView.setVisibility(View.GONE  /* 8 */);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder receives the activity and the same list reference this adapter holds, and it
        // becomes the touch listener of the whole item view.
        View inflate2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_matrix_items_layout_new, parent, false);
        ProductViewHolder viewHolder = new ProductViewHolder(activity, inflate2, items);
        inflate2.setOnTouchListener(viewHolder);
        return viewHolder;
    }

    /**
     * Caches the card's views for binding and handles taps itself through onTouch rather than
     * through a click listener.
     */
    public final class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        @NonNull
        public final Activity activity;
        @NonNull
        public final ArrayList<DesignItem> items;
        @NonNull
        public final CardView cardView;
        public final ImageView productImage;
        public final ImageView overlayImage;
        public final ImageView iconView;
        public final TextView badgeView;
        public final LinearLayout labelContainer;
        public final ImageView featuredImage;
        /**
         * Master id of the item most recently tapped through this holder, set on each accepted
         * touch-up.
         */
        public String selectedCode;

        public ProductViewHolder(
                @NonNull Activity activity,
                @NonNull View itemView,
                @NonNull ArrayList<DesignItem> items) {
            super(itemView);
            this.activity = activity;
            this.items = items;
            this.featuredImage = itemView.findViewById(R.id.featured_image);
            this.overlayImage = itemView.findViewById(R.id.colorImage);
            this.productImage = itemView.findViewById(R.id.productImage);
            this.labelContainer = itemView.findViewById(R.id.labelContainer);
            this.badgeView = itemView.findViewById(R.id.badgeView);
            this.cardView = itemView.findViewById(R.id.cardView);
            this.iconView = itemView.findViewById(R.id.iconView);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // Only ACTION_DOWN and ACTION_UP are handled. When RecyclerView takes a gesture over
            // for scrolling, it sends this view ACTION_CANCEL instead of ACTION_UP, so a scroll
            // does not open the full-screen view.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // NO_POSITION means the holder has no current item, for example while it is
                    // being removed. Such taps are ignored, and so are taps on banners.
                    if (getBindingAdapterPosition() != RecyclerView.NO_POSITION
                            && !HomeProductAdapter.this.items.get(getBindingAdapterPosition()).isBanner) {
                        String mfgCode;
                        boolean isFeatured;

                        int currentPosition = getBindingAdapterPosition();

                        selectedCode = items.get(currentPosition).masterId;

                        // For the fsv source, the item's manufacturing code is passed and the item
                        // is not marked featured. Otherwise the literal text "FEATURED PRODUCT"
                        // and true are passed. The source argument is "homescreen" in both cases.
                        if (HomeProductAdapter.this.source.equalsIgnoreCase("fsv")) {
                            isFeatured = false;
                            mfgCode = items.get(getBindingAdapterPosition())
                                    .mfgCode;
                        } else {
                            isFeatured = true;
                            mfgCode = "FEATURED PRODUCT";
                        }

                        FullScreenActivity.launchFullScreen(
                                activity, // context
                                "homescreen", // source
                                mfgCode,
                                selectedCode,
                                items.get(getBindingAdapterPosition()).designInventory, // design type
                                isFeatured
                        );
                    }
                    break;
            }

            // Returning true for every event consumes the whole gesture, so a click or long-click
            // listener on the item view would never fire.
            return true; // Consume the touch event
        }


    }


}
