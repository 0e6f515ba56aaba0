/*
 * Builds the item JSON for an update from a CartFragment and sends it with sendCartRequest when
 * the device is online. The action label chooses the temp table and raises the matching static
 * refresh flag on ProductCartShortlistV2Activity. Designs with sub-products send one item for each
 * true entry in checkedList, matched by index to itemFragments. Other designs send a single item
 * taken from a visible fragment. When offline, an error dialog is posted to the UI thread and
 * nothing is sent.
 */
package app.cart.listeners;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import network.NetworkChecker;

import org.json.JSONArray;

public final class UpdateSelectedItemsListener implements View.OnClickListener {

    public final CartFragment owner;

    public UpdateSelectedItemsListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CartFragment organism = owner;
        FragmentBinding feature1Fragment = null;
        final JSONArray cart = new JSONArray();
        // A label that matches neither branch leaves tempTable at its previous value and raises no
        // refresh flag.
        if (organism.actionLabel.equalsIgnoreCase("UPDATE CART")) {
            organism.tempTable = "temp_cart";
            ProductCartShortlistV2Activity.refreshCart = true;
        } else if (organism.actionLabel.equalsIgnoreCase("UPDATE SHORTLIST") ||
                organism.actionLabel.equalsIgnoreCase("UPDATE FAVOURITE")) {
            organism.tempTable = "temp_wishlist";
            ProductCartShortlistV2Activity.refreshShortlist = true;
        }
        // A positive subproductCount switches to checkbox-based selection across the item
        // fragments.
        if (organism.designItem.subproductCount > 0) {
            Log.i("CheckBOX", "fragementList.selectedSize(): " + organism.itemFragments.size()
                    + "subProductCheckedList: " + organism.checkedList.size());
            // An empty checkedList sends nothing and instead marks the first checkbox with an
            // error.
            if (organism.checkedList != null && organism.checkedList.size() > 0) {

                // checkedList index i must line up with itemFragments index i, and it needs at
                // least as many entries as there are fragments. For example, three fragments with
                // checked [true,false,true] add fragments 0 and 2.
                for (int index = 0; index < organism.itemFragments.size(); index++) {
                    feature1Fragment = (FragmentBinding) organism.itemFragments.get(index);
                    if (organism.checkedList != null &&
                            organism.checkedList.get(index)) {

                        // Quantity comes from each fragment's quantityView text. The second
                        // product id always comes from the first fragment, so each entry carries
                        // its own id plus the first fragment's id.
                        cart.put(organism.buildItemJson(
                                feature1Fragment,
                                AppState.getInstance().orderNote,
                                organism.tempTable,
                                feature1Fragment.productId,
                                ((FragmentBinding) organism.itemFragments.get(0)).productId,
                                feature1Fragment.quantityView.getText().toString(),
                                feature1Fragment.color,
                                feature1Fragment.code,
                                feature1Fragment.stone,
                                feature1Fragment.stoneShape,
                                feature1Fragment.stoneClarity,
                                feature1Fragment.stoneCut,
                                feature1Fragment.stonePolish,
                                feature1Fragment.stoneSymmetry,
                                feature1Fragment.stoneColor,
                                feature1Fragment.stoneFluorescence,
                                feature1Fragment.stoneCertificate,
                                feature1Fragment.remarks,
                                feature1Fragment.customText,
                                feature1Fragment.stones
                        ));
                    }
                }
                // The network check happens only after the array is built, so an offline click
                // throws the built items away.
                NetworkChecker checker = new NetworkChecker(organism.activity);
                checker.isOnline();
                if (!checker.isOnline()) {
                    // The error dialog is posted with runOnUiThread and reads the activity and
                    // strings through owner, which is the same object as organism.
                    organism.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            AlertDialogHelper.getInstance();
                            AlertDialogHelper.showErrorDialog(
                                    owner.activity,
                                    owner.getString(R.string.internet_alert),
                                    owner.getString(R.string.no_internet_alert)
                            );
                        }
                    });
                } else {
                    // If every entry of checkedList is false, the loop adds nothing and "[]" is
                    // still sent.
                    CartFragment.sendCartRequest(organism, cart.toString());
                }
            } else {
                // checkboxContainer must have at least one child. The error always goes on the
                // first checkbox, whichever entries exist.
                CheckBox minimumCheckbox = (CheckBox) organism.checkboxContainer.getChildAt(0);
                minimumCheckbox.setError(organism.getString(R.string.minimum_checkbox));
            }
        } else {
            // The first fragment is the default. With several fragments, the loop keeps the last
            // one whose isVisible() is true, so if fragments 0 and 2 are both visible, fragment 2
            // is used.
            FragmentBinding feature1Fragment2 = (FragmentBinding) organism.itemFragments.get(0);
            if (organism.itemFragments.size() > 1) {
                for (int i = 0; i < organism.itemFragments.size(); i++) {
                    if (organism.itemFragments.get(i).isVisible()) {
                        feature1Fragment2 = (FragmentBinding) organism.itemFragments.get(i);
                    }
                }
            }


            cart.put(organism.buildItemJson(
                    feature1Fragment2,
                    AppState.getInstance().orderNote,
                    organism.tempTable,
                    feature1Fragment2.productId,
                    ((FragmentBinding) organism.itemFragments.get(0)).productId,
                    feature1Fragment2.quantityView.getText().toString(),
                    feature1Fragment2.color,
                    feature1Fragment2.code,
                    feature1Fragment2.stone,
                    feature1Fragment2.stoneShape,
                    feature1Fragment2.stoneClarity,
                    feature1Fragment2.stoneCut,
                    feature1Fragment2.stonePolish,
                    feature1Fragment2.stoneSymmetry,
                    feature1Fragment2.stoneColor,
                    feature1Fragment2.stoneFluorescence,
                    feature1Fragment2.stoneCertificate,
                    feature1Fragment2.remarks,
                    feature1Fragment2.customText,
                    feature1Fragment2.stones
            ));


            // The offline handling is the same as in the sub-product branch: a dialog is shown and
            // nothing is sent.
            NetworkChecker checker = new NetworkChecker(organism.activity);
            checker.isOnline();
            if (!checker.isOnline()) {
                organism.activity.runOnUiThread(new Runnable() {

                    @Override
                    public final void run() {
                        AlertDialogHelper.getInstance();
                        AlertDialogHelper.showErrorDialog(
                                owner.activity,
                                owner.getString(R.string.internet_alert),
                                owner.getString(R.string.no_internet_alert)
                        );

                    }
                });
            } else {
                CartFragment.sendCartRequest(organism, cart.toString());

            }
        }
    }
}
