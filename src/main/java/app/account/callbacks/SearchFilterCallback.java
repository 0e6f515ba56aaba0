/*
 * Function object whose behaviour is chosen by kind. Kind 0 treats target as the account
 * activity's widget-added receiver and shows a long toast on its outer activity, ignoring the
 * argument. Any other kind treats target as an ItemSelectActivity and the argument as a search
 * query. A non-empty query filters the full list for the activity's current mode into its
 * displayed list. An empty query restores the full list. Each case is followed by a rebind, and
 * every call returns Unit.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.catalogue.AppState;
import app.order.OrderItem;
import com.evravan.jewelflowpro.common.models.StringPair;
import com.evravan.jewelflowpro.common.models.Vendor;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

import java.util.Iterator;
import java.util.Locale;

public final class SearchFilterCallback implements Function1<Object, Object> {
    /**
     * 0 selects the toast branch, and every other value selects the search filter.
     */
    public final int kind;
    public final Object target;

    /**
     * The argument order differs from the field order: target comes first, kind second.
     */
    public SearchFilterCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                MyAccountActivityNew.WidgetAddedReceiver receiver = (MyAccountActivityNew.WidgetAddedReceiver) this.target;
                MyAccountActivityNew myAccountActivityNew = receiver.outer;
                // The invoke argument is not read in this branch.
                Toast.makeText(myAccountActivityNew, "Offline POS mode widget added", Toast.LENGTH_LONG).show();
                break;
            default:
                // The argument must be a String, or the cast throws. A null query throws at
                // isEmpty once the list view exists.
                String query = (String) p0;
                ItemSelectActivity activity = (ItemSelectActivity) this.target;
                // Nothing happens until the activity's list view exists.
                if (activity.recyclerView != null) {
                    if (!query.isEmpty()) {
                        activity.searchIcon.setVisibility(View.VISIBLE);
                        // Mode is matched ignoring case. A non-empty query with any other mode
                        // changes nothing and triggers no rebind.
                        if (activity.mode.equalsIgnoreCase("filter_client_master_id")) {
                            // Each mode keeps a full source list and a displayed list. Filtering
                            // clears the displayed list and refills it from the source, so
                            // successive queries never narrow an already filtered list.
                            activity.clientItems.clear();
                            Iterator<StringPair> it = activity.ungroupedItems.iterator();
                            while (it.hasNext()) {
                                StringPair stringPair = it.next();
                                // Matches the pair's second value as a substring, ignoring case.
                                // Example: the query gol matches Gold Ring.
                                if (stringPair.second.toLowerCase().contains(query.toLowerCase())) {
                                    activity.clientItems.add(stringPair);
                                }
                            }
                            activity.bindClientList();
                        } else if (activity.mode.equalsIgnoreCase("vendor_id")) {
                            activity.vendorItems.clear();
                            Iterator<Vendor> it2 = activity.unusedVendorItems.iterator();
                            while (it2.hasNext()) {
                                Vendor vendorItem = it2.next();
                                // The setting is read again for every vendor. Its value picks the
                                // field searched: company name for vendor_company_name, code for
                                // vendor_code, otherwise vendor name.
                                String assignKarigarBy = AppState.getInstance().settingsMap.get("jewelkam_assign_karigar_by");
                                // A null field leaves this empty, and an empty string contains no
                                // non-empty query, so such a vendor is never matched.
                                String toLowerCase = "";
                                if (assignKarigarBy.equalsIgnoreCase("vendor_company_name")) {
                                    String str = vendorItem.vendorCompanyName;
                                    if (str != null) {
                                        toLowerCase = str.toLowerCase();
                                    }
                                    if (toLowerCase.contains(query.toLowerCase())) {
                                        activity.vendorItems.add(vendorItem);
                                    }
                                } else {
                                    String assignKarigarBy2 = AppState.getInstance().settingsMap.get("jewelkam_assign_karigar_by");
                                    if (assignKarigarBy2.equalsIgnoreCase("vendor_code")) {
                                        String str2 = vendorItem.vendorCode;
                                        if (str2 != null) {
                                            toLowerCase = str2.toLowerCase();
                                        }
                                        if (toLowerCase.contains(query.toLowerCase())) {
                                            activity.vendorItems.add(vendorItem);
                                        }
                                    } else {
                                        String str3 = vendorItem.vendorName;
                                        if (str3 != null) {
                                            toLowerCase = str3.toLowerCase();
                                        }
                                        if (toLowerCase.contains(query.toLowerCase())) {
                                            activity.vendorItems.add(vendorItem);
                                        }
                                    }
                                }
                            }
                            activity.bindVendorList();
                        } else if (activity.mode.equalsIgnoreCase("category_id")) {
                            activity.categoryItems.clear();
                            Iterator<OrderItem> it3 = activity.unusedCategoryItems.iterator();
                            while (it3.hasNext()) {
                                OrderItem category = it3.next();
                                // Matches the item's label as a substring, ignoring case.
                                if (category.label.toLowerCase().contains(query.toLowerCase(Locale.ROOT))) {
                                    activity.categoryItems.add(category);
                                }
                            }
                            activity.bindCategoryList();
                        }
                    } else {
                        // Empty query: hides the icon and copies the full source list back into
                        // the displayed list for the current mode.
                        activity.searchIcon.setVisibility(View.INVISIBLE);
                        if (activity.mode.equalsIgnoreCase("filter_client_master_id")) {
                            activity.clientItems.clear();
                            activity.clientItems.addAll(activity.ungroupedItems);
                        } else if (activity.mode.equalsIgnoreCase("vendor_id")) {
                            activity.vendorItems.clear();
                            activity.vendorItems.addAll(activity.unusedVendorItems);
                        } else if (activity.mode.equalsIgnoreCase("category_id")) {
                            activity.categoryItems.clear();
                            activity.categoryItems.addAll(activity.unusedCategoryItems);
                        }
                        // Unlike the filter branch, which calls a mode-specific bind, this path
                        // always rebinds through bindListByMode, even when the mode matched none
                        // of the three.
                        activity.bindListByMode();
                    }
                }
                break;
        }
        // Kotlin's Function1 needs a return value, so every path returns the Unit instance.
        return Unit.INSTANCE;
    }
}
