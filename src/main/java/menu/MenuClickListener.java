/*
 * Routes clicks from several screens through one View.OnClickListener. The kind value given at
 * construction picks the branch, and data and owner are cast to the types that branch expects.
 * Kind 0 handles a bottom-bar tab: unless the tab is already selected, it opens a screen, sends a
 * request or shows a sheet, chosen by the tab type and by flags read from AppState. It then always
 * passes the tab to the controller's onTabClick callback. Kind 1 launches an item picker preloaded
 * with the current selections, kind 2 hands a row's order to the adapter's detail callback, and
 * any other kind opens an image picker for a fragment.
 */
package menu;

import app.catalogue.AppState;

import app.dialogs.CartTotalDialog;
import app.dialogs.SelectionBottomSheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util3.AppUtils;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.LabelValue;
import com.evravan.jewelflowpro.common.models.MenuOption;
import com.evravan.jewelflowpro.common.models.SelectorField;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_keywordsearch.SearchInKeywords;
import com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity;
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity;
import com.evravan.jewelflowpro.feature_order.AllOrders;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialogs2.ImagePickerManager;

import app.forms.network.KamOrderFragment;

import app.orders.adapters.KamOrderAdapter;

import app.matrix.coroutines.MatrixPageListener;

import api.ApiEndpoints;

import db.ApiClient;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import listeners.LocateUsResponseHandler;
import listeners.WhatsappResponseHandler;

import kotlin.text.StringsKt;

import app.lifecycle.CompanyConfig;

/**
 * Consolidated click listener with a `kind` discriminator.
 *
 * Kinds:
 *  - 0: bottom bar tab click (data=BottomBarTab, owner=CartBadgeController)
 *  - 1: KamFilterActivity item picker click (data=KamFilterActivity, owner=FormField)
 *  - 2: KamOrderAdapter row click (data=KamOrderAdapter, owner=KamOrderAdapter.KamOrderViewHolder)
 *  - other: KamOrderFragment image add click (data=KamOrderFragment, owner=KamOrderFragment.ImageAdapter)
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1 and 2 have their own branches, and every other value
     * takes the image-picker branch.
     */
    public final int kind;
    /**
     * Primary object for the branch, cast in onClick to the type the kind expects; a type mismatch
     * throws ClassCastException when the view is clicked, not at construction.
     */
    public final Object data;
    /**
     * Second object, cast alongside data: the tab controller, form field, view holder or image
     * adapter, depending on kind.
     */
    public final Object owner;

    /**
     * Stores the three values without checking them, so the caller must pair each kind with data
     * and owner of the matching types.
     */
    public MenuClickListener(int kind, Object data, Object owner) {
        this.kind = kind;
        this.data = data;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                BottomBarTab item = (BottomBarTab) data;
                CartBadgeController badgeController = (CartBadgeController) owner;
                // An already selected tab skips all navigation, but onTabClick is still invoked
                // after this block.
                if (!item.selected) {
                    // Cases follow the ordinal of the tab-type enum, so reordering that enum's
                    // constants changes which action a tab triggers.
                    switch (item.type.ordinal()) {
                        case 0:
                            // The home tab resets the shared filter map before returning to
                            // MainActivity through startClearTop, so home opens with no filters
                            // applied.
                            AppState.getInstance().filterValues = new HashMap<>();
                            MainActivity.startClearTop(badgeController.activity);
                            break;
                        case 1:
                            // A cartCount of "0" sends the user to LoginActivity instead of the
                            // cart; Intrinsics.areEqual is null-safe, so a null cartCount takes
                            // the else branch.
                            if (Intrinsics.areEqual(AppState.getInstance().cartCount, "0")) {
                                badgeController.activity.startActivity(new Intent(badgeController.activity, LoginActivity.class));
                            } else {
                                Intent intent;
                                // Cart screen choice: cart_style "1" picks V3 when
                                // show_cartVC_with_paging_options is "yes", otherwise V2; any
                                // other cart_style picks V1. The comparisons ignore case, and a
                                // missing setting never matches a literal, so it falls to the
                                // later choice.
                                if (StringsKt.equals(AppState.getInstance().settingsMap.get("cart_style"), "1", true)) {
                                    if (StringsKt.equals(AppState.getInstance().settingsMap.get("show_cartVC_with_paging_options"), "yes", true)) {
                                        intent = new Intent(badgeController.activity, ProductCartShortlistV3Activity.class);
                                    } else {
                                        intent = new Intent(badgeController.activity, ProductCartShortlistV2Activity.class);
                                    }
                                } else {
                                    intent = new Intent(badgeController.activity, ProductCartShortlistV1Activity.class);
                                }
                                intent.addFlags(65536);
                                badgeController.activity.startActivity(intent);
                            }
                            break;
                        case 2:
                            // Shortlist tab: same login gate as the cart, then
                            // NamedWishlistActivity only when both enable_shortlist and
                            // show_named_wishlist_app are "Yes" in any case; otherwise the cart
                            // screen chosen by the same rules as the cart tab.
                            if (Intrinsics.areEqual(AppState.getInstance().cartCount, "0")) {
                                badgeController.activity.startActivity(new Intent(badgeController.activity, LoginActivity.class));
                            } else if (StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) && StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true)) {
                                Context context = badgeController.activity;
                                context.startActivity(new Intent(context, NamedWishlistActivity.class));
                            } else {
                                Intent intent;
                                if (StringsKt.equals(AppState.getInstance().settingsMap.get("cart_style"), "1", true)) {
                                    if (StringsKt.equals(AppState.getInstance().settingsMap.get("show_cartVC_with_paging_options"), "yes", true)) {
                                        intent = new Intent(badgeController.activity, ProductCartShortlistV3Activity.class);
                                    } else {
                                        intent = new Intent(badgeController.activity, ProductCartShortlistV2Activity.class);
                                    }
                                } else {
                                    intent = new Intent(badgeController.activity, ProductCartShortlistV1Activity.class);
                                }
                                // Only this extra distinguishes the shortlist launch from the
                                // intent the cart tab builds.
                                intent.putExtra("openWhat", "SHORTLIST");
                                intent.addFlags(65536);
                                badgeController.activity.startActivity(intent);
                            }
                            break;
                        case 3:
                            badgeController.activity.startActivity(new Intent(badgeController.activity, GoldRateNewActivity.class));
                            break;
                        case 4: {
                            Intent intent = new Intent(badgeController.activity, SearchInKeywords.class);
                            intent.addFlags(65536);
                            badgeController.activity.startActivity(intent);
                            break;
                        }
                        case 5: {
                            ApiEndpoints apiEndpoints = new ApiEndpoints((Context) badgeController.activity);
                            // Endpoint URL is baseUrl + apiPath + "Locateus", and the request
                            // carries the company code and the current user id.
                            // LocateUsResponseHandler, built with the activity, is passed as the
                            // response handler.
                            String url = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Locateus";
                            HashMap<String, String> parameters = new HashMap<>();
                            parameters.put("company_code", CompanyConfig.getCompanyCode());
                            parameters.put("user_id", AppState.getInstance().userId);
                            ApiClient.sendRequest(badgeController.activity, url, parameters, "bottomBar", "LocateUs", new LocateUsResponseHandler(badgeController.activity));
                            break;
                        }
                        case 6:
                            badgeController.activity.startActivity(new Intent(badgeController.activity, VideoCallingList.class));
                            break;
                        case 7:
                            // Same cartCount gate as the cart tab before the cart-total dialog is
                            // constructed with the activity.
                            if (Intrinsics.areEqual(AppState.getInstance().cartCount, "0")) {
                                badgeController.activity.startActivity(new Intent(badgeController.activity, LoginActivity.class));
                            } else {
                                new CartTotalDialog(badgeController.activity);
                            }
                            break;
                        case 8: {
                            // This break leaves only the tab-type switch, so onTabClick still runs
                            // after the login redirect.
                            if (Intrinsics.areEqual(AppState.getInstance().cartCount, "0")) {
                                badgeController.activity.startActivity(new Intent(badgeController.activity, LoginActivity.class));
                                break;
                            }
                            // The sheet lists one to three entries. App Order is always included;
                            // SYOD past orders needs pointsBalance "1" and show_syod_pastorder
                            // "Yes"; bulk order needs online_show_bulk_order_module "Yes".
                            ArrayList<MenuOption> options = new ArrayList<>();
                            options.add(new MenuOption(0, "app_order", "App Order"));
                            if (StringsKt.equals(AppState.getInstance().pointsBalance, "1", true) && StringsKt.equals(AppState.getInstance().settingsMap.get("show_syod_pastorder"), "Yes", true)) {
                                // String.valueOf turns a missing title setting into the text
                                // "null" rather than failing; the same holds for the bulk order
                                // title.
                                options.add(new MenuOption("syod", String.valueOf(AppState.getInstance().settingsMap.get("syod_pastorder_title")), 0));
                            }
                            if (StringsKt.equals(AppState.getInstance().settingsMap.get("online_show_bulk_order_module"), "Yes", true)) {
                                options.add(new MenuOption("bulk_order", String.valueOf(AppState.getInstance().settingsMap.get("bulk_order_module_title")), 0));
                            }
                            String titleText = AppState.getInstance().settingsMap.get("kam_module_title");
                            if (titleText == null) {
                                titleText = "Kam Order";
                            }
                            // The chosen option goes to handleOrderOption on the controller, and
                            // the lambda returns Unit to satisfy the sheet's Kotlin Function1
                            // callback. The title falls back to "Kam Order" when kam_module_title
                            // is absent.
                            kotlin.jvm.functions.Function1<MenuOption, Unit> bottomSheetListener = option -> {
                                badgeController.handleOrderOption(option);
                                return Unit.INSTANCE;
                            };
                            SelectionBottomSheet sheet = new SelectionBottomSheet();
                            Bundle args = new Bundle();
                            // The options reach the sheet as a copied list in its arguments
                            // bundle, with result code 3456 and the title. The result callback is
                            // set directly on the sheet instance and is not part of the bundle.
                            args.putParcelableArrayList("option_list", AppUtils.copyList(options));
                            args.putInt("result_code", 3456);
                            args.putString("title", titleText);
                            sheet.setArguments(args);
                            sheet.onResultCallback = bottomSheetListener;
                            sheet.show(badgeController.activity.getSupportFragmentManager(), "");
                            break;
                        }
                        case 9:
                            badgeController.activity.startActivity(new Intent(badgeController.activity, StoreLocationBottomSheetActivity.class));
                            break;
                        case 10: {
                            Intent accountIntent = new Intent(badgeController.activity, MyAccountActivity.class);
                            // An is_new_account value of "yes" in any case swaps in
                            // MyAccountActivityNew. Either way the intent gets flag 65536 and the
                            // extra from=home.
                            if (StringsKt.equals(AppState.getInstance().settingsMap.get("is_new_account"), "yes", true)) {
                                accountIntent = new Intent(badgeController.activity, MyAccountActivityNew.class);
                            }
                            accountIntent.addFlags(65536);
                            accountIntent.putExtra("from", "home");
                            badgeController.activity.startActivity(accountIntent);
                            break;
                        }
                        case 11: {
                            ApiEndpoints apiEndpoints2 = new ApiEndpoints((Context) badgeController.activity);
                            // Same request shape as the locate-us tab, using the Whatsapp endpoint
                            // and tag and a WhatsappResponseHandler.
                            String socialUrl = apiEndpoints2.baseUrl + apiEndpoints2.apiPath + "Whatsapp";
                            HashMap<String, String> socialParams = new HashMap<>();
                            socialParams.put("company_code", CompanyConfig.getCompanyCode());
                            socialParams.put("user_id", AppState.getInstance().userId);
                            ApiClient.sendRequest(badgeController.activity, socialUrl, socialParams, "bottomBar", "Whatsapp", new WhatsappResponseHandler(badgeController.activity));
                            break;
                        }
                        case 12:
                            // Unlike the gates above, which test for "0", this opens orders only
                            // when cartCount equals "1". Every other value, null included, goes to
                            // LoginActivity.
                            if (Intrinsics.areEqual(AppState.getInstance().cartCount, "1")) {
                                Intent orderIntent = new Intent(badgeController.activity, AllOrders.class);
                                // An all_order_listing_style of "new" in any case selects
                                // AllorderNewActivity over AllOrders.
                                if (StringsKt.equals(AppState.getInstance().settingsMap.get("all_order_listing_style"), "new", true)) {
                                    orderIntent = new Intent(badgeController.activity, AllorderNewActivity.class);
                                }
                                orderIntent.addFlags(65536);
                                badgeController.activity.startActivity(orderIntent);
                            } else {
                                badgeController.activity.startActivity(new Intent(badgeController.activity, LoginActivity.class));
                            }
                            break;
                        // Tab types with no case here trigger nothing beyond the onTabClick call.
                        default:
                            break;
                    }
                }
                // Runs for selected and unselected tabs alike, after any navigation above has been
                // started.
                badgeController.onTabClick.invoke(item);
                break;
            }

            case 1: {
                final KamFilterActivity kamFilterActivity = (KamFilterActivity) data;
                final FormField formField = (FormField) owner;

                // The picker mode is the field key, and the same key looks up the field's current
                // selections in listFields.
                Intent intent = new Intent(kamFilterActivity, ItemSelectActivity.class);
                intent.putExtra("mode", formField.key);

                ArrayList<LabelValue> selectedItems = new ArrayList<>();
                SelectorField sf = kamFilterActivity.listFields.get(formField.key);
                // A field with no SelectorField entry sends an empty selectedItem list.
                if (sf != null) {
                    int idx = 0;
                    // Each id is cast to String and paired with the display name at the same
                    // index. getDisplayNameList must therefore be at least as long as getIdList,
                    // or get throws.
                    for (Object o : sf.getIdList()) {
                        // idx becomes negative only if the int counter wraps past
                        // Integer.MAX_VALUE, and throwIndexOverflow throws then; the throw null
                        // after it is unreachable.
                        if (idx < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        String id = (String) o;
                        selectedItems.add(new LabelValue(sf.getDisplayNameList().get(idx), id));
                        idx++;
                    }
                }
                intent.putParcelableArrayListExtra("selectedItem", selectedItems);
                // Launching through activityResultLauncher means the picker's result comes back
                // through that launcher's registered result callback.
                kamFilterActivity.activityResultLauncher.launch(intent);
                break;
            }

            case 2: {
                KamOrderAdapter adapter = (KamOrderAdapter) data;
                KamOrderAdapter.KamOrderViewHolder holder = (KamOrderAdapter.KamOrderViewHolder) owner;

                // getAbsoluteAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder
                // no longer maps to an item, for example during removal. Such clicks are dropped
                // instead of indexing the list.
                int absoluteAdapterPosition = holder.getAbsoluteAdapterPosition();
                if (absoluteAdapterPosition < 0) {
                    break;
                }
                // The position indexes getKamOrderList directly, so that list must line up with
                // the adapter's rows. The raw Function1 cast lets the order be passed as a plain
                // Object.
                Object order = adapter.getKamOrderList().get(absoluteAdapterPosition);
                ((kotlin.jvm.functions.Function1) adapter.getOnDetailClick()).invoke(order);
                break;
            }

            default: {
                KamOrderFragment fragment = (KamOrderFragment) data;
                KamOrderFragment.ImageAdapter imageAdapter = (KamOrderFragment.ImageAdapter) owner;

                // Allows camera and gallery with cropping, one image per pick, and maxCount caps
                // the pick at the fragment's remaining image slots.
                ImagePickerManager imagePickerManager = ImagePickerManager.create(fragment.requireActivity());
                imagePickerManager.cameraEnabled = true;
                imagePickerManager.galleryEnabled = true;
                imagePickerManager.cropEnabled = true;
                imagePickerManager.multiSelect = false;
                imagePickerManager.maxCount = fragment.getRemainingImageSlots();
                // The picker's callback is a MatrixPageListener built with both the image adapter
                // and the fragment.
                imagePickerManager.callback = new MatrixPageListener(imageAdapter, fragment);

                // The manager is handed to the fragment before showPickerSheet, so the fragment
                // already holds it when the sheet appears.
                fragment.setResultHandler(imagePickerManager);
                imagePickerManager.showPickerSheet();
                break;
            }
        }
    }
}
