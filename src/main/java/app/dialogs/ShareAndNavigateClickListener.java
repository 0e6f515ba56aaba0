/*
 * Another kind-dispatched click listener whose target type depends on kind. Kind 0 posts the image
 * paths selected in a share sheet as a fragment result, 1 dismisses a selection sheet, 4 moves
 * from the POS scanner to order editing or the cart session list, 5 opens the add-retailer form, 6
 * opens a spinner's dropdown, and all other kinds validate a KAM order form and add the item.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import app.forms.network.KamOrderFragment;
import app.prefs.SessionPrefs;
import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;
import app.util3.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class ShareAndNavigateClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final Object target;

    public ShareAndNavigateClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ShareImageSheet sheet = (ShareImageSheet) target;
                ArrayList imageList = sheet.imageList;

                // Keeps only the pairs flagged as selected, in their original order.
                ArrayList arrayList = new ArrayList<Pair>();
                for (Object element : imageList) {
                    // In each Pair, second must be a Boolean selection flag and first
                    // must be the image path String.
                    if (((Boolean)((Pair)element).getSecond()).booleanValue()) {
                        arrayList.add(element);
                    }
                }

                // Projects the kept pairs to their paths: [(a,true),(b,false),(c,true)] becomes
                // [a,c].
                ArrayList<String> copy = new ArrayList<String>(arrayList.size());

                for (Pair item : (ArrayList<Pair>) arrayList) {
                    copy.add((String) item.getFirst());

                }

                ArrayList sharedImages = AppUtils.copyList(copy);

                // With nothing selected, a toast is shown and the sheet stays open.
                if (!sharedImages.isEmpty()) {
                    FragmentManager fragmentManager = sheet.requireActivity().getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("image_list", sharedImages);
                    // The list goes out through the activity's FragmentManager under the key
                    // imageSelectionBsResult, with bundle key image_list; the sheet closes only
                    // after the result is posted.
                    fragmentManager.setFragmentResult("imageSelectionBsResult", bundle);
                    sheet.dismiss();
                } else {
                    Toast.makeText(sheet.requireContext(), "Please select at least one image to share", Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                SelectionBottomSheet selectionSheet = (SelectionBottomSheet) target;
                selectionSheet.dismiss();
                return;
            case 4:
                PosScannerActivity scannerActivity = (PosScannerActivity) target;
                // areEqual is null-safe, so a null discountAmount counts as not "0" and takes the
                // finalize branch. That field travels as session_id, with gstNumber as card1 and
                // panNumber as card2.
                if (!Intrinsics.areEqual(AppState.getInstance().discountAmount, "0")) {
                    Intent finalizeIntent = new Intent(scannerActivity, FinalizeOrderActivity.class);
                    finalizeIntent.putExtra("fromsession", "Yes");
                    finalizeIntent.putExtra("mode", "edit");
                    finalizeIntent.putExtra("fromwhere", "SimmerEdit");
                    finalizeIntent.putExtra("session_id", AppState.getInstance().discountAmount);
                    finalizeIntent.putExtra("card1", AppState.getInstance().gstNumber);
                    finalizeIntent.putExtra("card2",
                            AppState.getInstance().panNumber);
                    scannerActivity.startActivity(finalizeIntent);
                } else {
                    scannerActivity.startActivity(new Intent(scannerActivity, CartSessionListActivity.class));
                }
                return;
            case 5:

                CreateKamMultiOrderActivity multiOrder = (CreateKamMultiOrderActivity) target;
                // For client type "4", compared case-insensitively, an empty distributor id stops
                // with a toast; other types go straight to the form.
                if (StringsKt.equals(SessionPrefs.getSetting(multiOrder, "client_type"), "4", true) && multiOrder.getDistributorId().length() == 0) {
                    ToastHelper.showToast(multiOrder, 1, multiOrder.getString(2131952672));
                } else {
                    Intent intent = new Intent( multiOrder, AddClient.class);
                    if (StringsKt.equals(SessionPrefs.getSetting(multiOrder, "client_type"), "4",
                            true)) {
                        // Only type "4" clients pass the distributor id as client_id.
                        intent.putExtra("client_id", multiOrder.getDistributorId());
                    }
                    intent.putExtra("mode", "Add Retailer JewelKam");
                    multiOrder.startActivity(intent);
                }
                return;
            case 6:
                ((Spinner) target).performClick();
                return;
            default:
                KamOrderFragment orderFragment = (KamOrderFragment) target;
                // Adds the item only when validation of the form fields passes; kinds 2 and 3 also
                // land here.
                if (orderFragment.validateFields(orderFragment.getFormFields())) {
                    orderFragment.addItemToOrder(orderFragment.getCategory(), false);
                }
        }
    }
}
