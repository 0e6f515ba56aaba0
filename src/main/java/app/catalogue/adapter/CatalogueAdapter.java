/*
 * Shows either a list of PDF catalogues or the user's own catalogues in a RecyclerView, chosen by
 * listType, with an optional trailing footer row. getItemCount adds the footer unless showAllItems
 * is set, getItemViewType maps every position past the data to type 15, and onCreateViewHolder
 * turns type 15 into a FooterViewHolder and any other type into an ItemViewHolder. ItemViewHolder
 * wires its click handlers once, in its constructor, reading listType, activity and AppState
 * settings at that moment, while onBindViewHolder fills text, images and per-row visibility on
 * each bind. In catalogue mode every action goes through actionHandler, which must be an
 * ActivityHolder whose MyCatalogueActivity hosts the dialogs, the sort sheet and the screen
 * launches.
 */
package app.catalogue.adapter;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CatalogueActionHandler;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FileItem;
import com.evravan.jewelflowpro.feature_catalogue.CatalogueCategory;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_other.PdfViewActivity;
import com.evravan.jewelflowpro.utils.jfview.JfEditText;

import feature.catalogue.callbacks.ActivityHolder;
import feature.catalogue.callbacks.CatalogueItem;
import app.account.callbacks.AlertDismissListener;
import feature.catalogue.callbacks.CloseSortListener;
import feature.catalogue.callbacks.DeleteConfirmListener;
import feature.catalogue.callbacks.DuplicateCatalogueClickListener;
import feature.catalogue.callbacks.SortOptionOneListener;
import feature.catalogue.callbacks.SortOptionTwoListener;
import feature.catalogue.callbacks.SortOptionThreeListener;
import feature.catalogue.callbacks.SortOptionFourListener;
import feature.catalogue.callbacks.SortOptionFiveListener;
import feature.catalogue.callbacks.SortOptionSixListener;
import feature.catalogue.callbacks.SortOptionSevenListener;
import feature.catalogue.callbacks.SortSheetDismissListener;

import java.util.ArrayList;

public final class CatalogueAdapter extends RecyclerView.Adapter {
    /**
     * Host used for dp conversions, Glide loads and the PDF viewer launch; ItemViewHolder's
     * constructor reads it, so it must be set before the first holder is created.
     */
    public Activity activity;
    /**
     * Rows in catalogue mode; only indices below its size reach it, because every position at or
     * past the size is the footer type.
     */
    public ArrayList<CatalogueItem> catalogues;
    /**
     * Gate for all catalogue-mode click actions: while null, taps on the card, delete, rename,
     * sort and matrix buttons do nothing. When set it must be an ActivityHolder, since each
     * handler casts it to reach the MyCatalogueActivity.
     */
    public CatalogueActionHandler actionHandler;
    /**
     * When true the footer row is dropped and the row count equals the active list's size.
     */
    public boolean showAllItems;
    /**
     * Compared case-insensitively with "pdf" to pick the PDF list and layout; any other value
     * selects catalogue mode. It is read in the holder constructor as well as in each count, type
     * and bind call, so changing it after holders exist leaves those holders with the other mode's
     * listeners.
     */
    public String listType;
    /**
     * Rows in PDF mode; each FileItem supplies the title, the thumbnail path and the file name
     * used in the viewer URL.
     */
    public ArrayList<FileItem> pdfs;

    /**
     * Holder for view type 15; onBindViewHolder only recolours its container.
     */
    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;

        public FooterViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.wrapContent);
        }
    }

    /**
     * Non-static so its constructor and listeners can read the adapter's activity, listType, lists
     * and actionHandler.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView deleteIcon;
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView matrixButton;
        public final View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.categoryImg);
            deleteIcon = itemView.findViewById(R.id.deleteIcon);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subTitleTv);
            TextView renameButton = itemView.findViewById(R.id.renameBtn);
            TextView sortButton = itemView.findViewById(R.id.sortBtn);
            // The card is the whole-row tap target in both modes.
            CardView cardView = itemView.findViewById(R.id.newClickListener);
            matrixButton = itemView.findViewById(R.id.matrixBtn);
            divider = itemView.findViewById(R.id.view3);
            LinearLayout buttonLayout = itemView.findViewById(R.id.matrixButton);
            View line1 = itemView.findViewById(R.id.view2);
            View line2 = itemView.findViewById(R.id.view4);

            // Colours come from AppUtils config keys and are applied once per holder, since they
            // do not depend on the row.
            cardView.setCardBackgroundColor(AppUtils.getConfigColor("mycatalogue_cell_bg_color"));
            renameButton.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_button_fg_color"));
            sortButton.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_button_fg_color"));
            line1.setBackgroundColor(AppUtils.getConfigColor("mycatalogue_cell_hairline_color"));
            line2.setBackgroundColor(AppUtils.getConfigColor("mycatalogue_cell_hairline_color"));
            deleteIcon.setColorFilter(AppUtils.getConfigColor("mycatalogue_cell_button_fg_color"));

            // The icon size setting, when present and non-empty, is a dp count; only the thumbnail
            // width changes, so "48" makes it dpToPx(activity, 48) pixels wide with the height
            // left as inflated. A non-numeric value makes parseInt throw NumberFormatException.
            if (AppState.getInstance().settingsMap.get("mycatalogue_icon_size") != null &&
                    !AppState.getInstance().settingsMap.get("mycatalogue_icon_size").isEmpty()) {
                int sizeDp = Integer.parseInt(AppState.getInstance().settingsMap.get("mycatalogue_icon_size"));
                ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                params.width = ViewUtils.dpToPx(activity, sizeDp);
            }

            // PDF rows get a fixed 100 dp card with 8 dp side margins, 4 dp vertical margins and 4
            // dp corners, and no button bar.
            if (listType.equalsIgnoreCase("pdf")) {
                int heightPx = ViewUtils.dpToPx(activity, 100);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        heightPx
                );

                int marginHorizontal = ViewUtils.dpToPx(activity, 8);
                int marginVertical = ViewUtils.dpToPx(activity, 4);
                layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
                cardView.setLayoutParams(layoutParams);

                int cornerRadius = ViewUtils.dpToPx(activity, 4);
                cardView.setRadius(cornerRadius);

                buttonLayout.setVisibility(View.GONE);

                // Tapping a PDF card opens PdfViewActivity with the title and a URL built from the
                // cdn setting, a fixed folder and the file name; no separator is inserted, so the
                // cdn value supplies any trailing slash.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The position is looked up at tap time, so a recycled or moved holder
                        // opens the row it currently shows.
                        FileItem pdfItem = pdfs.get(getAbsoluteAdapterPosition());
                        String pdfUrl = AppState.getInstance().settingsMap.get("cdn") + "uploads/pdf_catalogue/" + pdfItem.fileName;
                        Intent intent = new Intent(activity, PdfViewActivity.class);
                        intent.putExtra("title", pdfItem.title);
                        intent.putExtra("url", pdfUrl);
                        activity.startActivity(intent);
                    }
                });
            } else {
                // The button bar follows the tracking flag as it stands when the holder is built;
                // later changes to the flag reach only holders built afterwards.
                if (AppState.getInstance().isTracking) {
                    buttonLayout.setVisibility(View.VISIBLE);
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }

                // Delete asks for confirmation first; what happens on confirm is left to
                // DeleteConfirmListener, which receives the host activity and this row's item.
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (actionHandler != null) {
                            CatalogueItem item = catalogues.get(getAbsoluteAdapterPosition());
                            ActivityHolder activityHolder = (ActivityHolder) actionHandler;
                            MyCatalogueActivity hostActivity = activityHolder.activity;
                            // The message joins a string resource, the catalogue name and a fixed
                            // suffix.
                            String message = hostActivity.getString(2131951766) + " " + item.catalogueName + " catalogue ?";
                            JfAlertDialog dialog = JfAlertDialog.create(hostActivity);
                            dialog.setTitle(hostActivity.getString(2131951622), true);
                            dialog.setMessage(message, true);
                            dialog.setPositiveText(hostActivity.getString(2131951677));
                            dialog.setNegativeText(hostActivity.getString(2131951647), false);
                            dialog.cancelable = Boolean.TRUE;
                            dialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color"),
                                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                                    AppUtils.getConfigColor("btn_primary_color"),
                                    AppUtils.getConfigColor("btn_primary_foreground_color"));
                            dialog.iconType = 4;
                            dialog.buttonListener = new DeleteConfirmListener(hostActivity, item);
                            dialog.show();
                        }
                    }
                });

                // Card taps route by the my_catalogue_push_to setting and the product count: with
                // "Category-Subcategory" and productCount "12" it opens CatalogueCategory; with
                // "Matrix", or with productCount "0" under any setting, it goes to MatrixActivity
                // with an empty first argument.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (actionHandler != null) {
                            CatalogueItem item = catalogues.get(getAbsoluteAdapterPosition());
                            ActivityHolder activityHolder = (ActivityHolder) actionHandler;
                            // The setting is read on every tap, so a change applies without
                            // rebuilding rows.
                            boolean pushToMatrix = AppState.getInstance().settingsMap.get("my_catalogue_push_to")
                                    .equalsIgnoreCase("Matrix");
                            MyCatalogueActivity hostActivity = activityHolder.activity;
                            if (!pushToMatrix && !item.productCount.equalsIgnoreCase("0")) {
                                Intent intent = new Intent(hostActivity, CatalogueCategory.class);
                                intent.putExtra("catalogueId", item.catalogueId);
                                intent.putExtra("catalogue_name", item.catalogueName);
                                intent.putExtra("which_master", item.whichMaster);
                                intent.putExtra("product_count", item.productCount);
                                hostActivity.startActivity(intent);
                                // The slide-in transition is applied only on the CatalogueCategory
                                // path.
                                hostActivity.overridePendingTransition(R.anim.jfanim_slide_in_right,
                                        R.anim.jfanim_slide_out_hold);
                            } else {
                                MatrixActivity.launchMyCatalogue(hostActivity, "", item.catalogueId,
                                        item.catalogueName, item.productCount, item.whichMaster);
                            }
                        }
                    }
                });

                // Builds an AlertDialog from an inflated layout; its submit button is handed to
                // DuplicateCatalogueClickListener with the name field, the dialog and this row's
                // item, and the close icon dismisses through AlertDismissListener.
                renameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (actionHandler != null) {
                            CatalogueItem item = catalogues.get(getAbsoluteAdapterPosition());
                            ActivityHolder activityHolder = (ActivityHolder) actionHandler;
                            Context context = activityHolder.activity;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View dialogView = ((LayoutInflater) context.getSystemService("layout_inflater"))
                                    .inflate(2131558913, null);
                            builder.setView(dialogView);
                            // The dialog is created before any listener is wired, because both the
                            // submit and the close listeners take the dialog instance.
                            AlertDialog dialog = builder.create();
                            ((LinearLayout) dialogView.findViewById(2131363406))
                                    .setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                            TextView headerText = (TextView) dialogView.findViewById(2131363020);
                            headerText.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                            headerText.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                            Button submitButton = (Button) dialogView.findViewById(2131362155);
                            JfEditText nameInput = (JfEditText) dialogView.findViewById(2131362399);
                            submitButton.setOnClickListener(
                                    new DuplicateCatalogueClickListener(activityHolder, nameInput, dialog, item));
                            ImageView closeIcon = (ImageView) dialogView.findViewById(2131362797);
                            closeIcon.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"),
                                    PorterDuff.Mode.SRC_IN);
                            closeIcon.setOnClickListener(new AlertDismissListener(dialog));
                            dialog.show();
                        }
                    }
                });

                // Opens a bottom sheet of seven sort options for this catalogue; each option gets
                // its own listener bound to the host activity and item.
                sortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (actionHandler != null) {
                            CatalogueItem item = catalogues.get(getAbsoluteAdapterPosition());
                            ActivityHolder activityHolder = (ActivityHolder) actionHandler;
                            MyCatalogueActivity hostActivity = activityHolder.activity;
                            View sheetView = ((LayoutInflater) hostActivity.getSystemService("layout_inflater"))
                                    .inflate(2131558567, null);
                            View sortCard = (CardView) sheetView.findViewById(2131362179);
                            ((LinearLayout) sheetView.findViewById(2131363359))
                                    .setBackgroundColor(AppUtils.getConfigColor("sort_popup_bg_color"));
                            sortCard.setBackgroundColor(AppUtils.getConfigColor("sort_popup_bg_color"));
                            TextView sortOptionOne = (TextView) sheetView.findViewById(2131364591);
                            TextView sortOptionTwo = (TextView) sheetView.findViewById(2131364603);
                            TextView sortOptionThree = (TextView) sheetView.findViewById(2131364599);
                            TextView sortOptionFour = (TextView) sheetView.findViewById(2131364586);
                            TextView sortOptionFive = (TextView) sheetView.findViewById(2131364496);
                            TextView sortOptionSix = (TextView) sheetView.findViewById(2131363361);
                            TextView sortOptionSeven = (TextView) sheetView.findViewById(2131364495);
                            sortOptionOne.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
                            sortOptionTwo.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
                            sortOptionThree.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
                            sortOptionFour.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
                            sortOptionFive.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
                            sortOptionSix.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
                            sortOptionSeven.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
                            // These checks only turn options on; any option whose flag is false
                            // keeps whatever visibility the inflated layout gives it.
                            if (AppState.getInstance().showSortOptionOne) {
                                sortOptionOne.setVisibility(View.VISIBLE);
                            }
                            if (AppState.getInstance().showSortOptionTwo) {
                                sortOptionTwo.setVisibility(View.VISIBLE);
                            }
                            if (AppState.getInstance().showSortOptionThree) {
                                sortOptionThree.setVisibility(View.VISIBLE);
                            }
                            if (AppState.getInstance().showSortOptionFive) {
                                sortOptionFive.setVisibility(View.VISIBLE);
                            }
                            if (AppState.getInstance().showSortOptionSix) {
                                sortOptionSix.setVisibility(View.VISIBLE);
                            }
                            if (AppState.getInstance().showSortOptionSeven) {
                                sortOptionSeven.setVisibility(View.VISIBLE);
                            }
                            sortOptionOne.setOnClickListener(new SortOptionOneListener(hostActivity, item));
                            sortOptionTwo.setOnClickListener(new SortOptionTwoListener(hostActivity, item));
                            sortOptionThree.setOnClickListener(new SortOptionThreeListener(hostActivity, item));
                            sortOptionFour.setOnClickListener(new SortOptionFourListener(hostActivity, item));
                            sortOptionFive.setOnClickListener(new SortOptionFiveListener(hostActivity, item));
                            sortOptionSix.setOnClickListener(new SortOptionSixListener(hostActivity, item));
                            sortOptionSeven.setOnClickListener(new SortOptionSevenListener(hostActivity, item));
                            ImageView closeIcon = (ImageView) sheetView.findViewById(2131362797);
                            closeIcon.setColorFilter(AppUtils.getConfigColor("sort_fg_color"));
                            closeIcon.setVisibility(View.VISIBLE);
                            closeIcon.setOnClickListener(new CloseSortListener(hostActivity));
                            (hostActivity.bottomSheetDialog = new BottomSheetDialog(hostActivity)).setContentView(sheetView);
                            // BottomSheetBehavior.from needs the sheet container, which is the
                            // parent setContentView just gave sheetView, so this must follow that
                            // call. The dialog and behaviour are stored on the host activity, each
                            // tap replacing the previous pair.
                            hostActivity.bottomSheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
                            // Large screens get a 600 px peek height; other screens keep the
                            // default.
                            if (ViewUtils.isLargeScreen(hostActivity)) {
                                hostActivity.bottomSheetBehavior.setPeekHeight(600);
                            }
                            ((View) sheetView.getParent())
                                    .setBackgroundColor(hostActivity.getResources().getColor(android.R.color.transparent));
                            hostActivity.bottomSheetDialog.getWindow().addFlags(67108864);
                            hostActivity.bottomSheetDialog.show();
                            // The dismiss listener is attached after show and also works through
                            // the host activity.
                            hostActivity.bottomSheetDialog.setOnDismissListener(new SortSheetDismissListener(hostActivity));
                        }
                    }
                });

                // Direct route to the matrix with the same arguments the card uses when it goes
                // there; onBindViewHolder shows this button only under the Category-Subcategory
                // setting.
                matrixButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (actionHandler != null) {
                            CatalogueItem item = catalogues.get(getAbsoluteAdapterPosition());
                            ActivityHolder activityHolder = (ActivityHolder) actionHandler;
                            MyCatalogueActivity hostActivity = activityHolder.activity;
                            MatrixActivity.launchMyCatalogue(hostActivity, "", item.catalogueId,
                                    item.catalogueName, item.productCount, item.whichMaster);
                        }
                    }
                });
            }
        }
    }

    /**
     * Type 15 marks the footer and 20 an item: any position at or past the active list's size,
     * including every position of an empty list, is 15. With 3 PDFs, positions 0 to 2 are 20 and
     * position 3 is 15.
     */
    @Override
    public final int getItemViewType(int adapterPosition) {
        if (this.listType.equalsIgnoreCase("pdf")) {
            ArrayList<FileItem> list = this.pdfs;
            if (list.size() == 0) {
                return 15;
            } else if (list.size() <= adapterPosition) {
                return 15;
            }
            return 20;
        }
        ArrayList<CatalogueItem> list2 = this.catalogues;
        if (list2.size() == 0) {
            return 15;
        } else if (list2.size() <= adapterPosition) {
            return 15;
        }
        return 20;
    }

    // One extra row for the footer unless all items are shown
    @Override
    public final int getItemCount() {
        // With 5 catalogues and showAllItems false this gives 6 rows, the last being the footer;
        // an empty list still shows the footer alone.
        if (this.listType.equalsIgnoreCase("pdf")) {
            if (this.showAllItems) {
                return this.pdfs.size();
            } else {
                return this.pdfs.size() + 1;
            }
        } else if (this.showAllItems) {
            return this.catalogues.size();
        } else {
            return this.catalogues.size() + 1;
        }
    }

    /**
     * Positions are indices into the active list; the footer holder needs none.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Values that vary per row are set in both branches of each check because holders are
        // recycled between rows.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            boolean isPdf = this.listType.equalsIgnoreCase("pdf");
            Activity hostActivity = this.activity;
            if (isPdf) {
                FileItem item = this.pdfs.get(position);
                itemViewHolder.titleView.setText(item.title);

                TextView title = itemViewHolder.titleView;
                // Unit 2 is scaled pixels, so PDF titles are 22 sp.
                title.setTextSize(2, 22f);
                title.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));

                // PDF rows have neither a subtitle nor a delete action.
                itemViewHolder.subtitleView.setVisibility(View.GONE);
                itemViewHolder.deleteIcon.setVisibility(View.GONE);

                // The same drawable serves as placeholder, error image and fallback when the path
                // is null or empty; PDF paths are relative and prefixed with the cdn setting,
                // whereas catalogue images are loaded as given.
                String thumbPath = item.thumbnailPath;
                ImageView thumbView = itemViewHolder.thumbnail;
                if (thumbPath != null && !thumbPath.isEmpty()) {
                    thumbView.setVisibility(View.VISIBLE);
                    String fullUrl = AppState.getInstance().settingsMap.get("cdn") + item.thumbnailPath;
                    Glide.with(hostActivity).load(fullUrl)
                            .placeholder(2131231360).error(2131231360).into(thumbView);
                } else {
                    itemViewHolder.thumbnail.setVisibility(View.VISIBLE);
                    itemViewHolder.thumbnail.setImageResource(2131231360);
                }
            } else {
                CatalogueItem item = this.catalogues.get(position);
                itemViewHolder.titleView.setText(item.catalogueName);

                int titleColor = AppUtils.getConfigColor("mycatalogue_cell_title_fg_color");
                itemViewHolder.titleView.setTextColor(titleColor);

                // A productCount of "3" shows "3 Product(s)".
                String productCount = item.productCount + " Product(s)";
                itemViewHolder.subtitleView.setText(productCount);
                itemViewHolder.subtitleView.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_subtitle_fg_color"));

                String imageUrl = item.image;
                ImageView thumbView = itemViewHolder.thumbnail;
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Glide.with(hostActivity).load(item.image)
                            .placeholder(2131231360).error(2131231360).into(thumbView);
                    thumbView.setVisibility(View.VISIBLE);
                } else {
                    thumbView.setImageResource(2131231360);
                    thumbView.setVisibility(View.VISIBLE);
                }

                // The delete icon shows only when canDelete is "1".
                if (item.canDelete.equalsIgnoreCase("1")) {
                    itemViewHolder.deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.deleteIcon.setVisibility(View.GONE);
                }

                // True only when the push setting equals "Category-Subcategory", ignoring case; in
                // that mode the card may open categories, so the matrix button and its divider
                // give a second route.
                boolean showMatrix;
                if (AppState.getInstance().settingsMap.get("my_catalogue_push_to").equalsIgnoreCase("Category-Subcategory")) {
                    showMatrix = true;
                } else {
                    showMatrix = false;
                }

                if (showMatrix) {
                    itemViewHolder.matrixButton.setVisibility(View.VISIBLE);
                    itemViewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.matrixButton.setVisibility(View.GONE);
                    itemViewHolder.divider.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            // The footer binds nothing from the lists; only its background is set.
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.container.setBackgroundColor(AppUtils.getConfigColor("cart_cell_bg_color"));
        }
    }

    /**
     * The views are inflated without attaching so RecyclerView can add them itself.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 15) {
            return new FooterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_catalog_footer, viewGroup, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.catalog_cell, viewGroup, false));
        }
    }
}
