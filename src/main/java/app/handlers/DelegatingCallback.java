/*
 * Works as both an RxJava Observer and an item click listener; mode decides which path runs and
 * what target is cast to. As an Observer only mode 4 acts, in onNext and onError. As a click
 * listener modes 20 and 17 act, and every other mode returns at once. Subscription and completion
 * are ignored, so the loader is dismissed only when a value or an error arrives.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilder;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import callbacks.OnItemClickListener;

import com.evravan.jewelflowpro.common.models.CartLine;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.videocalling.CallListResponseHandler;
import app.videocalling.CallRoomClickListener;
import com.evravan.jewelflowpro.common.models.BookingDraft;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.home.StaticPageFragment;
import app.lifecycle.CompanyConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Result handler chosen by mode. Mode 4 (NecklaceBuilder confirm): receives the two downloaded
 * necklace images, dismisses the loader and shares them. Mode 17 (MainActivity side menu, rows
 * of AppState.cartLines): a row with sub-pages opens them in StaticPageFragment; a link row opens
 * its url; any other row opens its static page in WebViewActivity. Mode 20 (a pending row of the
 * video call list, from CallListResponseHandler): asks to join that scheduled call; Continue
 * requests its room (CallRoomClickListener).
 */
public final class DelegatingCallback implements Observer<Object>, OnItemClickListener {
    /**
     * Cast to a different type in each mode (NecklaceBuilder, MainActivity or
     * CallListResponseHandler), so target and mode must be passed as a matching pair; a mismatch
     * throws ClassCastException at the cast.
     */
    public final Object target;
    public final int mode;

    public DelegatingCallback(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object value) {
        // Only mode 4 uses a value; every other mode ignores it.
        switch (mode) {
            case 4: {
                NecklaceBuilder activity = (NecklaceBuilder) target;
                LoaderDialog.getInstance().dismiss(activity);
                ArrayList<Uri> uris = new ArrayList<>();
                // The value is cast to a list of files. Each file becomes a content URI from the
                // FileProvider authority, and with the read grant added below the receiving app
                // can open it.
                for (File f : (ArrayList<File>) value) {
                    uris.add(FileProvider.getUriForFile(activity, "com.evravan.jewelflowpro.uniquechains.provider", f));
                }
                // ACTION_SEND_MULTIPLE with every URI in EXTRA_STREAM shares all the images in one
                // intent; the chooser is titled with the activity's title field.
                Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                share.setType("image/*");
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(share, activity.title));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        // The loader is dismissed on an error as well as on a value, and then the toast is shown.
        if (mode == 4) {
            NecklaceBuilder activity = (NecklaceBuilder) target;
            LoaderDialog.getInstance().dismiss(activity);
            ToastHelper.showToast(activity, 0, "Image not found");
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onItemClick(int position) {
        if (mode == 20) {
            VideoCallingList list = ((CallListResponseHandler) target).activity;
            if (!list.currentTab.equalsIgnoreCase("pending")) return; // past rows have no action (the reply builds them with none; the tab switch keeps this adapter)
            // The booking is read from the adapter currently on the list's recycler view, so
            // position indexes that adapter's items.
            BookingDraft call = ((app.adapters.VideoCallAdapter) list.recyclerView.getAdapter()).items.get(position);
            View dialogView = list.getLayoutInflater().inflate(com.evravan.jewelflowpro.R.layout.toolbar_cloud_call_complete, null);
            // The dialog is shown before its texts and buttons are set; they are found in the
            // inflated view the dialog already holds.
            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(list).setView(dialogView).create();
            dialog.show();
            ((TextView) dialogView.findViewById(com.evravan.jewelflowpro.R.id.dialog_header)).setText(com.evravan.jewelflowpro.R.string.cloud_join_by_code);
            ((TextView) dialogView.findViewById(com.evravan.jewelflowpro.R.id.dialog_messag)).setText(call.date + "  " + call.timeSlot);
            // Continue passes the booking number and the dialog to CallRoomClickListener; Cancel
            // only closes the dialog.
            dialogView.findViewById(com.evravan.jewelflowpro.R.id.dialog_continue).setOnClickListener(new CallRoomClickListener(list, call.bookingNumber, dialog));
            dialogView.findViewById(com.evravan.jewelflowpro.R.id.dialog_cancel).setOnClickListener(v -> dialog.dismiss());
            return;
        }
        if (mode != 17) {
            return;
        }
        MainActivity activity = (MainActivity) target;
        // position indexes AppState.cartLines directly, so the side menu's rows must list those
        // lines in the same order.
        CartLine line = AppState.getInstance().cartLines.get(position);
        // A non-empty subItems list comes before url, so such a row opens its sub-pages even when
        // it also has a link.
        if (line.subItems != null && line.subItems.size() > 0) {
            StaticPageFragment fragment = new StaticPageFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("sub_page_list", line.subItems);
            args.putString("selected_page_name", line.title);
            fragment.setArguments(args);
            // The fragment replaces the content of frame_container and is added to the back stack,
            // so Back returns to the previous screen.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(com.evravan.jewelflowpro.R.id.frame_container, fragment, null)
                    .addToBackStack("static_page_0")
                    .commit();
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", line.title);
            if (line.url != null && !line.url.isEmpty()) {
                intent.putExtra("url", line.url);
            } else {
                // With no url, the address is built from the API base and path. For example, page
                // id 7 gives StaticPage with company_code set to the company code, page=7 and
                // device=android.
                ApiEndpoints api = new ApiEndpoints(activity);
                intent.putExtra("url", api.baseUrl + api.apiPath + "StaticPage?company_code=" + CompanyConfig.getCompanyCode() + "&page=" + line.pageId + "&device=android");
            }
            activity.startActivity(intent);
        }
    }
}
