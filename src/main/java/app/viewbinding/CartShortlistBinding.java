/*
 * Holds the views of the cart or shortlist page in final fields. It neither inflates nor looks
 * anything up, so whoever calls the constructor decides which view lands in each field. The fields
 * cover the main and root layouts, the confirm-order and group-by controls, and the empty state.
 * They also cover the totals block, with one container per total row. Finally there are label and
 * value texts for gross, net, material, fine and wastage weight, quantity and note, plus a
 * cart-count label.
 */
package app.viewbinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Views of the V3 cart/shortlist page (layout cart_shortlist), looked up by its fragment. */
public final class CartShortlistBinding {
    /**
     * layoutMain and rootView are both RelativeLayout and come from separate parameters. Nothing
     * here makes them the same view, so code that changes one should not expect the other to
     * follow.
     */
    public final RelativeLayout layoutMain;
    public final Button btnConfirmOrder;
    public final FrameLayout containerDetail;
    public final LinearLayout layoutConfirmOrder;
    public final LinearLayout layoutGroupBy;
    public final LinearLayout layoutEmptyState;
    public final LinearLayout layoutCartTotal;
    public final LinearLayout layoutTotals;
    public final LinearLayout layoutGrossRow;
    public final LinearLayout layoutNetRow;
    public final LinearLayout layoutMaterialRow;
    public final LinearLayout layoutQuantityRow;
    public final LinearLayout layoutNoteRow;
    public final LinearLayout layoutWastageRow;
    public final LinearLayout layoutFineWtRow;
    /**
     * The row containers are stored apart from their texts; nothing here links a row to the label
     * and value inside it.
     */
    public final LinearLayout layoutCartCountRow;
    public final LinearLayout layoutSummaryRow;
    public final ImageView imgEmptyState;
    public final RelativeLayout rootView;
    public final RecyclerView recyclerCart;
    /**
     * A SwipeRefreshLayout supports a single child view and keeps showing its spinner until
     * setRefreshing(false) is called.
     */
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView txtMaterialWt;
    public final TextView txtGrossWt;
    public final TextView txtNetWt;
    public final TextView txtQuantity;
    public final TextView lblNote;
    public final TextView lblNoteHint;
    public final TextView txtNote;
    public final TextView txtEmptyMessage;
    public final TextView lblGrossWt;
    public final TextView lblGroupBy;
    public final TextView lblNetWt;
    public final TextView lblMaterialWt;
    public final TextView lblQuantity;
    public final TextView lblTotals;
    public final TextView txtWastage;
    public final TextView lblWastage;
    public final TextView lblCartCount;
    public final TextView lblFineWt;
    public final TextView txtFineWt;

    /**
     * Arguments are positional, and long runs share a type: fourteen LinearLayouts in the middle
     * and nineteen TextViews at the end. Swapping two of them compiles without warning and puts
     * text in the wrong place, and no argument is checked for null.
     */
    public CartShortlistBinding(RelativeLayout layoutMain, Button btnConfirmOrder, FrameLayout containerDetail, LinearLayout layoutConfirmOrder, LinearLayout layoutGroupBy, LinearLayout layoutEmptyState, LinearLayout layoutCartTotal, LinearLayout layoutTotals, LinearLayout layoutGrossRow, LinearLayout layoutNetRow, LinearLayout layoutMaterialRow, LinearLayout layoutQuantityRow, LinearLayout layoutNoteRow, LinearLayout layoutWastageRow, LinearLayout layoutFineWtRow, LinearLayout layoutCartCountRow, LinearLayout layoutSummaryRow, ImageView imgEmptyState, RelativeLayout rootView, RecyclerView recyclerCart, SwipeRefreshLayout swipeRefresh, TextView txtMaterialWt, TextView txtGrossWt, TextView txtNetWt, TextView txtQuantity, TextView lblNote, TextView lblNoteHint, TextView txtNote, TextView txtEmptyMessage, TextView lblGrossWt, TextView lblGroupBy, TextView lblNetWt, TextView lblMaterialWt, TextView lblQuantity, TextView lblTotals, TextView txtWastage, TextView lblWastage, TextView lblCartCount, TextView lblFineWt, TextView txtFineWt) {
        this.layoutMain = layoutMain;
        this.btnConfirmOrder = btnConfirmOrder;
        this.containerDetail = containerDetail;
        this.layoutConfirmOrder = layoutConfirmOrder;
        this.layoutGroupBy = layoutGroupBy;
        this.layoutEmptyState = layoutEmptyState;
        this.layoutCartTotal = layoutCartTotal;
        this.layoutTotals = layoutTotals;
        this.layoutGrossRow = layoutGrossRow;
        this.layoutNetRow = layoutNetRow;
        this.layoutMaterialRow = layoutMaterialRow;
        this.layoutQuantityRow = layoutQuantityRow;
        this.layoutNoteRow = layoutNoteRow;
        this.layoutWastageRow = layoutWastageRow;
        this.layoutFineWtRow = layoutFineWtRow;
        this.layoutCartCountRow = layoutCartCountRow;
        this.layoutSummaryRow = layoutSummaryRow;
        this.imgEmptyState = imgEmptyState;
        this.rootView = rootView;
        this.recyclerCart = recyclerCart;
        this.swipeRefresh = swipeRefresh;
        this.txtMaterialWt = txtMaterialWt;
        this.txtGrossWt = txtGrossWt;
        this.txtNetWt = txtNetWt;
        this.txtQuantity = txtQuantity;
        this.lblNote = lblNote;
        this.lblNoteHint = lblNoteHint;
        this.txtNote = txtNote;
        this.txtEmptyMessage = txtEmptyMessage;
        this.lblGrossWt = lblGrossWt;
        this.lblGroupBy = lblGroupBy;
        this.lblNetWt = lblNetWt;
        this.lblMaterialWt = lblMaterialWt;
        this.lblQuantity = lblQuantity;
        this.lblTotals = lblTotals;
        this.txtWastage = txtWastage;
        this.lblWastage = lblWastage;
        this.lblCartCount = lblCartCount;
        this.lblFineWt = lblFineWt;
        this.txtFineWt = txtFineWt;
    }

    /**
     * Returns rootView, not layoutMain; if rootView was passed as null, the caller gets null and
     * nothing falls back to layoutMain.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }
}
