/*
 * One View.OnClickListener serves many buttons: an integer kind set at construction picks the
 * branch in onClick, and the stored target is cast to whatever type that branch expects. Kind 0
 * runs a ClickAction, kind 1 invokes a Kotlin Function0, kind 2 searches a scanner screen by its
 * barcode, and kind 3 validates and submits a multi-item order. Kind 4 opens the add-client
 * screen, kind 5 dismisses an AlertDialog, and any other kind closes the order listing's dialog.
 * Kind and target must agree, or the cast fails when the button is clicked. Kind 3 checks
 * mandatory fields in order, stops at the first failure, and otherwise gathers the order images
 * for upload.
 */
package app.catalogue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.handlers.UploadResultHandler;
import com.esafirm.imagepicker.model.Image;
import app.order.OrderParams;
import app.s3.BatchUploader;
import strings.StringUtil;
import app.fragments.SelectionDialog;
import callbacks.ClickAction;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;
import com.evravan.jewelflowpro.common.models.QuantityUnitField;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity;
import com.evravan.jewelflowpro.feature_vendor.AddClientVendorActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Both fields are public, final and set only in a constructor, so each instance keeps one fixed
 * behaviour and is usually made per button.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 5 have their own case and every other value falls
     * to the default branch.
     */
    public final int kind;
    /**
     * Stored as Object and cast per kind at click time. Only kind 0 accepts null; the other
     * branches throw on a null target, either through a Kotlin not-null check or by calling a
     * method on it.
     */
    public final Object target;

    /**
     * The target comes first and the kind second; swapping which object goes with which kind only
     * fails later, when the click casts the target.
     */
    public ClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Yields kind 0 with a null target, and the kind 0 branch skips a null action, so clicks on
     * such a listener do nothing.
     */
    public ClickDispatcher() {
        this.kind = 0;
        this.target = null;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The target is read once into a local and then cast inside each case.
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // Casting null succeeds, which is what lets the null check below cover the no-arg
                // constructor.
                ClickAction clickAction = (ClickAction) obj;
                if (clickAction != null) {
                    clickAction.perform();
                }
                break;
            case 1:
                kotlin.jvm.functions.Function0 listener = (kotlin.jvm.functions.Function0) obj;
                // Throws if the listener is null before invoke is reached, so a missing callback
                // fails loudly rather than being ignored.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "$listener");
                listener.invoke();
                break;
            case 2:
                int i8 = PosScannerActivity.REQUEST_CODE;
                PosScannerActivity posScannerActivity = (PosScannerActivity) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(posScannerActivity, "this$0");
                // With an empty scanned barcode the click does nothing, so pressing the button
                // before anything is scanned starts no search.
                if (posScannerActivity.scannedBarcode.length() > 0) {
                    posScannerActivity.searchByBarcode(posScannerActivity.scannedBarcode);
                }
                break;
            case 3: {
                int i9 = CreateKamMultiOrderActivity.NO_REQUEST;
                CreateKamMultiOrderActivity createKamMultiOrderActivity = (CreateKamMultiOrderActivity) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(createKamMultiOrderActivity, "this$0");
                // Buttons are disabled before validation and re-enabled at the end of this case.
                // Both successful paths return early and skip that step, so the buttons stay
                // disabled while images upload.
                createKamMultiOrderActivity.setButtonsEnabled(false);
                // Default fields come before general fields in the copied list, so the first error
                // reported always comes from the default fields when both groups have one.
                ArrayList fieldsList = new ArrayList(kotlin.collections.CollectionsKt.plus(createKamMultiOrderActivity.defaultFields, createKamMultiOrderActivity.generalFields));
                ArrayList arrayList2 = createKamMultiOrderActivity.orderItems;
                // An order with no items is refused with a toast and never reaches field
                // validation.
                if (!arrayList2.isEmpty()) {
                    Iterator it = fieldsList.iterator();
                    // Each pass checks one field. A continue means the field passed; a break
                    // leaves the switch and hits the break after it, which ends the loop as a
                    // failure. Only when the iterator runs out does the upload below run.
                    while (true) {
                        if (!it.hasNext()) {
                            // Every mandatory field passed: upload the attached images, then continue in the handler.
                            ArrayList arrayList3 = new ArrayList();
                            // The two lists are filled in step, so the name at index n always
                            // belongs to the file at index n.
                            ArrayList arrayList4 = new ArrayList();
                            Iterator it2 = arrayList2.iterator();
                            while (it2.hasNext()) {
                                OrderParams orderParams = (OrderParams) it2.next();
                                Iterator it3 = orderParams.getImageNameMap().keySet().iterator();
                                while (it3.hasNext()) {
                                    String str5 = (String) it3.next();
                                    Image folderImage = orderParams.getImageNameMap().get(str5);
                                    // Images that are missing or have a null or empty path are
                                    // skipped. For example, two items with one image each, one of
                                    // them with an empty path, give lists of size one.
                                    if (folderImage != null) {
                                        String str6 = folderImage.getPath();
                                        if (str6 != null && str6.length() > 0) {
                                            kotlin.jvm.internal.Intrinsics.checkNotNull(str5);
                                            arrayList3.add(str5);
                                            arrayList4.add(new File(str6));
                                        }
                                    }
                                }
                            }
                            // The loader is shown before the upload decision, so it is also shown
                            // when there is nothing to upload.
                            LoaderDialog.getInstance().showMessage(createKamMultiOrderActivity, createKamMultiOrderActivity.getString(2131953040));
                            // One handler is built before knowing whether any file exists, so the
                            // same handler finishes both the upload path and the no-image path.
                            UploadResultHandler uploadHandler = new UploadResultHandler(createKamMultiOrderActivity, 27);
                            ArrayList<ImageUploadItem> arrayList5 = new ArrayList<>();
                            int i5 = 0;
                            for (Object obj2 : arrayList3) {
                                int i12 = i5 + 1;
                                // The index only goes negative after int overflow, that is, beyond
                                // Integer.MAX_VALUE images, and then the Kotlin helper throws.
                                if (i5 < 0) {
                                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }
                                String str7 = (String) obj2;
                                ImageUploadItem imageUploadItem = new ImageUploadItem();
                                imageUploadItem.fileName = str7;
                                imageUploadItem.file = (File) arrayList4.get(i5);
                                // The formatter singleton is created on first use; every item in
                                // the batch gets the same folder from getOrderImagesPath.
                                if (OrderFormatter.instance == null) {
                                    OrderFormatter.instance = new OrderFormatter();
                                }
                                kotlin.jvm.internal.Intrinsics.checkNotNull(OrderFormatter.instance);
                                imageUploadItem.folder = OrderFormatter.getOrderImagesPath();
                                arrayList5.add(imageUploadItem);
                                i5 = i12;
                            }
                            // With at least one file the batch upload takes over and reports to
                            // the handler. With none, onComplete is called directly so the
                            // submission still continues.
                            if (!arrayList5.isEmpty()) {
                                BatchUploader.uploadBatch(createKamMultiOrderActivity, arrayList5, uploadHandler);
                                return;
                            }
                            uploadHandler.onComplete();
                            return;
                        }
                        FormField field = (FormField) it.next();
                        // Only fields that are visible and whose required value equals "1",
                        // ignoring case, are checked; hidden or optional fields pass at once.
                        if (field.visible && kotlin.text.StringsKt.equals(field.required, "1", true)) {
                            // The type is lowercased with Locale.ROOT, so "TextField" matches
                            // "textfield" on any device locale. The switch on hashCode is followed
                            // by an equals check in each case to rule out hash collisions, and
                            // unknown types pass through the default case.
                            String strToLowerCase = field.type.toLowerCase(Locale.ROOT);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(strToLowerCase, "toLowerCase(...)");
                            HashMap<String, SelectionDialog> dropdownViews = createKamMultiOrderActivity.dropdownViews;
                            switch (strToLowerCase.hashCode()) {
                                case -1675593082: {
                                    if (!strToLowerCase.equals("multiselectdropdown")) {
                                        continue;
                                    }
                                    SelectionDialog dropdownView = dropdownViews.get(field.key);
                                    // A key with no registered view counts as a failure and ends
                                    // validation without any message; several branches below
                                    // behave the same way.
                                    if (dropdownView == null) {
                                        break;
                                    }
                                    // Only multi-select views are checked for at least one
                                    // selected item; a single-select view registered under this
                                    // type passes.
                                    if (dropdownView.multiSelect) {
                                        Collection collection = dropdownView.selectedItems;
                                        if (collection != null && !collection.isEmpty()) {
                                            continue;
                                        }
                                        ToastHelper.showToast(createKamMultiOrderActivity, 1, "Please select at least one " + field.label);
                                        break;
                                    }
                                    continue;
                                }
                                case -1659839831: {
                                    if (!strToLowerCase.equals("quantity_with_unit")) {
                                        continue;
                                    }
                                    QuantityUnitField quantityUnitField = createKamMultiOrderActivity.quantityFields.get(field.key);
                                    if (quantityUnitField == null) {
                                        break;
                                    }
                                    MaterialEditText materialEditText = quantityUnitField.quantityInput;
                                    // Only the quantity text must be non-empty; the unit part of
                                    // the field is not examined here.
                                    if (String.valueOf(materialEditText.getText()).length() == 0) {
                                        materialEditText.setError(createKamMultiOrderActivity.getString(R.string.invalid_string) + " " + field.label);
                                        materialEditText.requestFocus();
                                        break;
                                    }
                                    continue;
                                }
                                case -1225058298:
                                    // Fails when clientId is "0" or empty. For example, "0" shows
                                    // the toast, while "15" passes and moves on to the next field.
                                    if (!strToLowerCase.equals("behalf_client_id")
                                            || !kotlin.jvm.internal.Intrinsics.areEqual(createKamMultiOrderActivity.clientId, "0") && createKamMultiOrderActivity.clientId.length() != 0) {
                                        continue;
                                    }
                                    ToastHelper.showToast(createKamMultiOrderActivity, 1, "Please  select " + field.label);
                                    break;
                                case -1049218618:
                                    // Same rule as the client id, applied to selectedPersonId: "0"
                                    // or empty fails.
                                    if (!strToLowerCase.equals("behalf_user_id")
                                            || !kotlin.jvm.internal.Intrinsics.areEqual(createKamMultiOrderActivity.selectedPersonId, "0") && createKamMultiOrderActivity.selectedPersonId.length() != 0) {
                                        continue;
                                    }
                                    ToastHelper.showToast(createKamMultiOrderActivity, 1, "Please  select " + field.label);
                                    break;
                                case -1031434259: {
                                    if (!strToLowerCase.equals("textfield")) {
                                        continue;
                                    }
                                    MaterialEditText materialEditText2 = createKamMultiOrderActivity.textFields.get(field.key);
                                    if (materialEditText2 == null) {
                                        break;
                                    }
                                    String str2 = field.label;
                                    // The validation option is lowercased so its extra checks
                                    // match regardless of case; those checks run only after the
                                    // non-empty check passes.
                                    String strToLowerCase2 = field.validationOptions.toLowerCase(Locale.ROOT);
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(strToLowerCase2, "toLowerCase(...)");
                                    String enteredText = String.valueOf(materialEditText2.getText());
                                    if (enteredText.length() == 0) {
                                        materialEditText2.setError(createKamMultiOrderActivity.getString(R.string.invalid_string) + " " + str2);
                                        materialEditText2.requestFocus();
                                        break;
                                    }
                                    // The whole entered text must match Android's email pattern;
                                    // partial matches fail.
                                    if (strToLowerCase2.equals("email_send_mail") && !Patterns.EMAIL_ADDRESS.matcher(enteredText).matches()) {
                                        materialEditText2.setError(createKamMultiOrderActivity.getString(R.string.invalid_email));
                                        materialEditText2.requestFocus();
                                        break;
                                    }
                                    // Requires digits only and exactly ten characters. "98765
                                    // 43210" fails because of the space, and "12345" fails on
                                    // length.
                                    if (strToLowerCase2.equals("mobile_number")) {
                                        String string = String.valueOf(materialEditText2.getText());
                                        Pattern patternCompile = Pattern.compile("[0-9]+");
                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
                                        if (!patternCompile.matcher(string).matches() || string.length() != 10) {
                                            materialEditText2.setError(createKamMultiOrderActivity.getString(R.string.invalid_mobile_number));
                                            materialEditText2.requestFocus();
                                            break;
                                        }
                                    }
                                    continue;
                                }
                                case -910626738: {
                                    if (!strToLowerCase.equals("rangedropdown")) {
                                        continue;
                                    }
                                    SpinnerPair spinnerPair = createKamMultiOrderActivity.modelsByName.get(field.key);
                                    if (spinnerPair == null) {
                                        break;
                                    }
                                    // When no range is selected, the message depends on which side
                                    // is unset. A missing from spinner, or one still showing
                                    // "From", gives the first toast; otherwise a missing to
                                    // spinner, or one showing "To", gives the second. If both
                                    // sides show real values but hasRangeSelected is still false,
                                    // validation fails with no toast.
                                    if (!spinnerPair.hasRangeSelected()) {
                                        AdapterView spinner = spinnerPair.fromSpinner;
                                        if (spinner != null && !kotlin.jvm.internal.Intrinsics.areEqual(spinner.getSelectedItem(), "From")) {
                                            AdapterView spinner2 = spinnerPair.toSpinner;
                                            if (spinner2 != null && !kotlin.jvm.internal.Intrinsics.areEqual(spinner2.getSelectedItem(), "To")) {
                                                break;
                                            }
                                            ToastHelper.showToast(createKamMultiOrderActivity, 1,
                                                    StringUtil.concat(createKamMultiOrderActivity.getString(2131952665), " ", field.label,
                                                    createKamMultiOrderActivity.getString(2131952961)));
                                            break;
                                        }
                                        ToastHelper.showToast(createKamMultiOrderActivity, 1,
                                                StringUtil.concat(createKamMultiOrderActivity.getString(2131952665), " ", field.label,
                                                createKamMultiOrderActivity.getString(2131952264)));
                                        break;
                                    }
                                    continue;
                                }
                                case -432061423: {
                                    if (!strToLowerCase.equals("dropdown")) {
                                        continue;
                                    }
                                    String str3 = field.label;
                                    // Dropdowns are told apart by their key, lowercased.
                                    // Distributor and retailer are checked through the activity's
                                    // id getters, and any other key is checked only under the
                                    // setting below.
                                    String strToLowerCase3 = field.key.toLowerCase(Locale.ROOT);
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(strToLowerCase3, "toLowerCase(...)");
                                    if (strToLowerCase3.equals("distributor")) {
                                        if (createKamMultiOrderActivity.getDistributorId().length() == 0) {
                                            ToastHelper.showToast(createKamMultiOrderActivity, 1, createKamMultiOrderActivity.getString(2131952665) + " " + str3);
                                            break;
                                        }
                                        continue;
                                    }
                                    if (strToLowerCase3.equals("retailer")) {
                                        if (createKamMultiOrderActivity.getRetailerId().length() == 0) {
                                            ToastHelper.showToast(createKamMultiOrderActivity, 1, createKamMultiOrderActivity.getString(2131952665) + " " + str3);
                                            break;
                                        }
                                        continue;
                                    }
                                    // A missing setting becomes "", which matches neither value,
                                    // so such dropdowns pass. The setting is compared
                                    // case-insensitively with "button" and "buttonflow".
                                    String str4 = AppState.getInstance().settingsMap.get("catalogue_selection_based_on");
                                    String strToLowerCase4 = str4 != null ? str4.toLowerCase(Locale.ROOT) : "";
                                    if (!strToLowerCase4.equals("button") && !strToLowerCase4.equals("buttonflow")) {
                                        continue;
                                    }
                                    SelectionDialog selectionView = dropdownViews.get(field.key);
                                    if (selectionView == null) {
                                        break;
                                    }
                                    String strD = selectionView.getSelectedValue();
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(strD, "getSelectedItem(...)");
                                    if (strD.length() == 0) {
                                        ToastHelper.showToast(createKamMultiOrderActivity, 1, createKamMultiOrderActivity.getString(2131952665) + " " + str3);
                                        break;
                                    }
                                    continue;
                                }
                                case 1250407999: {
                                    if (!strToLowerCase.equals("date_picker")) {
                                        continue;
                                    }
                                    TextView textView = createKamMultiOrderActivity.dateFields.get(field.key);
                                    // A date field fails, with no message, when its view is
                                    // missing or its text is still empty.
                                    if (textView == null || textView.getText().toString().length() == 0) {
                                        break;
                                    }
                                    continue;
                                }
                                case 1312910160: {
                                    if (!strToLowerCase.equals("rangetextfield")) {
                                        continue;
                                    }
                                    RangeFieldPair rangeFieldPair = createKamMultiOrderActivity.rangeFields.get(field.key);
                                    if (rangeFieldPair == null) {
                                        break;
                                    }
                                    // Each side of an invalid range is checked after trimming. A
                                    // blank from field gets an error. A non-blank to field then
                                    // ends validation, while a blank one gets its own error and
                                    // takes focus. For example, "" and "" marks both fields and
                                    // leaves focus on the to field, "5" and "" marks only the to
                                    // field, and two non-blank values that isValid still rejects
                                    // fail with no error shown.
                                    if (!rangeFieldPair.isValid()) {
                                        MaterialEditText materialEditText3 = rangeFieldPair.fromField;
                                        if (materialEditText3 == null || kotlin.text.StringsKt.trim((CharSequence) String.valueOf(materialEditText3.getText())).toString().length() == 0) {
                                            if (materialEditText3 != null) {
                                                materialEditText3.setError(createKamMultiOrderActivity.getString(R.string.enter_valid_from) + field.label);
                                            }
                                            if (materialEditText3 != null) {
                                                materialEditText3.requestFocus();
                                            }
                                        }
                                        MaterialEditText materialEditText4 = rangeFieldPair.toField;
                                        if (materialEditText4 != null && kotlin.text.StringsKt.trim((CharSequence) String.valueOf(materialEditText4.getText())).toString().length() != 0) {
                                            break;
                                        }
                                        if (materialEditText4 != null) {
                                            materialEditText4.setError(createKamMultiOrderActivity.getString(R.string.enter_valid_to) + field.label);
                                        }
                                        if (materialEditText4 != null) {
                                            materialEditText4.requestFocus();
                                        }
                                        break;
                                    }
                                    continue;
                                }
                                default:
                                    continue;
                            }
                            // Reached only through a break inside the switch; it ends the field
                            // loop, so later fields are not checked and the buttons are re-enabled
                            // below.
                            break;
                        }
                    }
                } else {
                    ToastHelper.showToast(createKamMultiOrderActivity, 1, "Please add at least one item");
                }
                // Runs after a failed field or an empty item list, never after the upload paths,
                // which return earlier.
                createKamMultiOrderActivity.setButtonsEnabled(true);
                break;
            }
            case 4:
                int i13 = KamFilterActivity.DEFAULT_CODE;
                KamFilterActivity kamFilterActivity = (KamFilterActivity) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kamFilterActivity, "this$0");
                // Opens the add screen in client mode for a new entry; the receiving activity
                // reads the "fromcome" and "mode" extras.
                Intent intent = new Intent(kamFilterActivity, (Class<?>) AddClientVendorActivity.class);
                intent.putExtra("fromcome", "client");
                intent.putExtra("mode", "new");
                kamFilterActivity.startActivity(intent);
                break;
            case 5:
                int i14 = KamOrderListing.initialPage;
                ((AlertDialog) obj).dismiss();
                break;
            default:
                int i15 = KamOrderListing.initialPage;
                // Every kind other than 0 to 5 lands here. The listing's dialog may not exist yet,
                // so it is dismissed only when it is not null.
                KamOrderListing kamOrderListing = (KamOrderListing) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kamOrderListing, "this$0");
                Dialog dialog = kamOrderListing.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }
}
