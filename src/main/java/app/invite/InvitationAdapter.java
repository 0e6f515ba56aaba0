/*
 * Shows invitation items as cards and, when a card is tapped, opens a bottom sheet offering Edit
 * and Share for that item. The host handler and the item list come from outside through
 * setCallbackEventListener and setContent. setContent must run before the list is shown, because
 * getItemCount and onBindViewHolder read items directly. On each tap the code finds the card's
 * current position and looks up its item. It then builds the sheet on the host's activity and
 * stores the dialog and its behaviour on that activity, where the listeners passed in can reach
 * them.
 */
package app.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.InvitationItem;
import com.evravan.jewelflowpro.feature_invite.InvitationActivity;

import java.util.ArrayList;

import app.inviteoptions.OptionSelectListener;
import app.inviteoptions.ImageClickListener;
import app.inviteoptions.SheetDismissListener;

import adapter.SortOptionAdapter;

import app.catalogue.ViewUtils;
import app.handlers.CallbackHandler;
import app.helpers.AppUtils;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder back
 * to the inner ViewHolder.
 */
public final class InvitationAdapter extends RecyclerView.Adapter {
    /**
     * Null until setCallbackEventListener is called; taps do nothing while it is null.
     */
    public CallbackHandler host;
    /**
     * Holds the caller's list reference as given by setContent; later changes to that list show
     * only after the adapter is notified.
     */
    public ArrayList<InvitationItem> items;

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView detailView;
        public final TextView extraView;

        public ViewHolder(View view) {
            // The click listener is attached once per holder, not per bind. It therefore looks up
            // the item by position at tap time instead of capturing one item.
            super(view);
            ((CardView) view.findViewById(R.id.cv_item)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    ViewHolder viewHolder = ViewHolder.this;
                    InvitationAdapter invitationAdapter = InvitationAdapter.this;
                    CallbackHandler callbackHandler = invitationAdapter.host;
                    // Without a host there is no activity to build the sheet on, so the tap is
                    // ignored.
                    if (callbackHandler != null) {
                        int position = viewHolder.getBindingAdapterPosition();
                        // NO_POSITION is returned while the holder is being removed or its
                        // position awaits a layout pass; indexing items with it would throw.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // After the item lookup, the host's target is cast to InvitationActivity,
                        // so the host must wrap that activity type or the cast fails.
                        InvitationItem invitationItem = invitationAdapter.items.get(position);
                        // Shows an Edit/Share option sheet for the tapped invitation
                        InvitationActivity activity = (InvitationActivity) callbackHandler.getTarget();
                        View sheetView = activity.getLayoutInflater().inflate(2131558928, null);
                        TextView headerView = (TextView) sheetView.findViewById(2131364240);
                        headerView.setTextColor(AppUtils.getConfigColor("highlight_color"));
                        headerView.setText("Select Option");
                        RecyclerView optionsView = (RecyclerView) sheetView.findViewById(2131363671);
                        optionsView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        optionsView.setLayoutManager(layoutManager);
                        ArrayList<String> options = new ArrayList<>();
                        options.add("Edit");
                        options.add("Share");
                        // OptionSelectListener receives both the activity and the tapped item, so
                        // whichever option is chosen acts on that item.
                        optionsView.setAdapter(new SortOptionAdapter(options, -1, false, new OptionSelectListener(activity, invitationItem)));
                        ImageView closeView = (ImageView) sheetView.findViewById(2131362797);
                        closeView.setVisibility(View.VISIBLE);
                        closeView.setOnClickListener(new ImageClickListener(activity));
                        // Each tap creates a new dialog and overwrites the one stored on the
                        // activity.
                        activity.bottomSheet = new BottomSheetDialog(activity);
                        activity.bottomSheet.setContentView(sheetView);
                        // The sheet view's parent exists only after setContentView has attached
                        // it, so this line must come after the previous one.
                        activity.bottomSheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
                        activity.bottomSheetBehavior.setHideable(false);
                        // The shared ViewUtils instance is created here if it does not exist yet,
                        // before the static isLargeScreen call.
                        if (ViewUtils.instance == null) {
                            ViewUtils.instance = new ViewUtils();
                        }
                        if (ViewUtils.isLargeScreen(activity)) {
                            // On large screens the collapsed sheet shows 600 pixels; on other
                            // screens the default peek height applies.
                            activity.bottomSheetBehavior.setPeekHeight(600);
                        }
                        ((View) sheetView.getParent())
                                .setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                        // The parent's background has just been made transparent, so the sheet
                        // layout's own background is what shows.
                        activity.bottomSheet.show();
                        // SheetDismissListener gets the activity, so it can act when this sheet
                        // closes.
                        activity.bottomSheet.setOnDismissListener(new SheetDismissListener(activity));
                    }
                }
            });
            // This container wraps the status row, and onBindViewHolder hides it for items without
            // a status.
            this.container = (LinearLayout) view.findViewById(R.id.ll_invite_header);
            this.titleView = (TextView) view.findViewById(R.id.tv_invite_title);
            TextView textView = (TextView) view.findViewById(R.id.tv_invite_fname);
            TextView textView2 = (TextView) view.findViewById(R.id.tv_invite_lname);
            TextView textView3 = (TextView) view.findViewById(R.id.tv_invite_email);
            // Despite the view id, onBindViewHolder fills this view with the title-cased
            // displayType.
            this.subtitleView = (TextView) view.findViewById(R.id.tv_invite_mobile);
            // Despite the view id, this view shows the item's inviteTo value.
            this.detailView = (TextView) view.findViewById(R.id.tv_invite_log_time);
            this.extraView = (TextView) view.findViewById(R.id.tv_invite_status);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        InvitationItem invitationItem = this.items.get(i);
        viewHolder.titleView.setText(invitationItem.name);
        viewHolder.subtitleView.setText(app.util3.AppUtils.toTitleCase(invitationItem.displayType));
        viewHolder.detailView.setText(invitationItem.inviteTo);
        View view = viewHolder.container;
        // A null or empty status hides the container. The early return skips setting extraView, so
        // it keeps text from an earlier bind but stays hidden.
        if (invitationItem.status == null || invitationItem.status.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        // Visibility must be restored here, because a recycled holder may have been hidden by an
        // earlier item that had no status.
        view.setVisibility(View.VISIBLE);
        viewHolder.extraView.setText(app.util3.AppUtils.toTitleCase(invitationItem.status));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but with attachToRoot false gives the card the RecyclerView's
        // layout params without adding it; RecyclerView attaches it itself.
        return new ViewHolder(android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invitation, viewGroup, false));
    }

    public final void setCallbackEventListener(CallbackHandler host) {
        this.host = host;
    }

    public final void setContent(ArrayList<InvitationItem> items) {
        this.items = items;
    }
}
