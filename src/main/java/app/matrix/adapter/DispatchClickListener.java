/*
 * One click listener class serves several unrelated screens. caseId picks the behaviour, and
 * target and owner carry the two objects that each case casts to its own types. Case 0 opens a
 * quantity input sheet for a product row, 1 passes a folder to a callback, 2 switches the POS
 * scanner to design-master mode, 3 dials a store number, 4 opens a date picker seeded from a text
 * field, 5 clears an order-list selection, and any other id submits a KAM order form. Each caseId
 * must be paired with the matching target and owner types, or the click fails with
 * ClassCastException.
 */
package app.matrix.adapter;

import app.catalogue.ActivityHelper;
import app.catalogue.FileUris;
import app.catalogue.MultiCallback;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.dialogs2.InputSheet;
import app.dialogs2.LoaderDialog;
import app.forms.network.KamOrderFragment;
import app.orders.adapters.ClearSelectionAction;
import app.orders.adapters.OrderListAdapter;
import app.s3.BatchUploader;
import app.s3.S3FileUploader;
import app.ui2.ViewExtensionsKt;
import app.upload.UploadCompletionCallback;
import app.viewbinding.CardLayoutBinding;
import app.viewbinding.PosScannerBinding;
import app.viewbinding.ProductRowBinding;
import app.upload.OrderImagesSubmitter;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity;
import com.evravan.jewelflowpro.feature_store.StoreListing;
import dates.DateParser;
import logging.Logger2;
import com.esafirm.imagepicker.model.Image;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class DispatchClickListener implements View.OnClickListener {

    /**
     * Chooses the switch branch in onClick. Values 0 to 5 have their own cases, and any other
     * value runs the order-form submit.
     */
    public final int caseId;
    /**
     * First object for the chosen case. Its type depends entirely on caseId: for example a
     * binding, a callback, a view or a phone-number string.
     */
    public final Object target;
    /**
     * Second object for the chosen case, usually the activity, fragment or adapter that owns the
     * target.
     */
    public final Object owner;

    public DispatchClickListener(int caseId, Object target, Object owner) {
        this.caseId = caseId;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Used only as the loop counter of the image-upload loop in the default case.
        int index = 0;

        switch (caseId) {
            case 0: {
                MatrixAdapter this_invokeWithAdapterPosition = (MatrixAdapter) target;
                ProductRowBinding this_apply = (ProductRowBinding) owner;
                // The sheet opens prefilled with the row's current quantity text.
                InputSheet inputSheet = InputSheet.create(this_invokeWithAdapterPosition.activity);
                inputSheet.text = this_apply.quantityText.getText().toString();
                inputSheet.inputType = 1;
                // The entered value goes to MultiCallback together with the row binding, so the
                // result is tied to this row.
                inputSheet.listener = new MultiCallback(this_apply, 3);
                inputSheet.show();
                return;
            }

            case 1: {
                // The picker's folder click listener, called with the folder of the row.
                kotlin.jvm.functions.Function1 onFolderSelected = (kotlin.jvm.functions.Function1) target;
                onFolderSelected.invoke(owner);
                return;
            }
            case 2: {
                int iIntValue = PosScannerActivity.REQUEST_CODE;
                PosScannerBinding this_apply2 = (PosScannerBinding) target;
                PosScannerActivity this_applyScanMode = (PosScannerActivity) owner;

                // Case 2 marks masterSegment as the active segment and clears inventorySegment's
                // background to transparent.
                int intValue = AppUtils.getConfigColor("menu_segment_active_fg");
                Button button = this_apply2.masterSegment;
                button.setTextColor(intValue);
                int intValue2 = AppUtils.getConfigColor("menu_segment_active_bg");
                button.setBackground(PosScannerActivity.getSegmentBackground(intValue2));

                Button button2 = this_apply2.inventorySegment;
                button2.setBackground(null);
                intValue = AppUtils.getConfigColor("menu_segment_inactive_fg");
                button2.setTextColor(intValue);
                intValue = 0;
                button2.setBackgroundColor(intValue);

                // The choice is kept both in memory and in the named preferences file under
                // intDesScanProd.
                this_applyScanMode.scanSource = "design_master";

                // intValue is 0 at this point, which getSharedPreferences treats as
                // Context.MODE_PRIVATE.
                SharedPreferences.Editor sharedPrefEditor = this_applyScanMode.getSharedPreferences("jewelflow", intValue).edit();
                if (sharedPrefEditor != null) {
                    sharedPrefEditor.putString("intDesScanProd", "design_master");
                    sharedPrefEditor.apply();
                }
                return;
            }
            case 3: {
                int i = StoreListing.NO_STATE;
                StoreListing storeListing = (StoreListing) owner;

                String url = (String) target;
                // When target is null no dial is attempted and the click does nothing.
                if (url != null) {
                    ActivityHelper.dialNumber(storeListing, url);
                }
                return;
            }
            case 4: {
                int code = KamFilterActivity.DEFAULT_CODE;
                TextView this_applyCalendarView = (TextView) target;
                KamFilterActivity this_invokeWithAdapterPosition3 = (KamFilterActivity) owner;
                // The calendar starts at the current time. It switches to the field's date only
                // when the text parses, so empty or unparsable text opens the picker on today.
                Calendar calendar = Calendar.getInstance();
                Date dateFromDate = DateParser.parse(this_applyCalendarView.getText().toString());
                if (dateFromDate != null) {
                    calendar.setTime(dateFromDate);
                }
                this_invokeWithAdapterPosition3.showDatePicker(this_applyCalendarView, calendar, false);
                return;
            }
            case 5: {
                OrderListAdapter.OrderViewHolder this_invokeWithAdapterPosition4 = (OrderListAdapter.OrderViewHolder) target;
                OrderListAdapter this$1 = (OrderListAdapter) owner;
                // The holder and the adapter are both handed to ClearSelectionAction, which is run
                // through invokeWithAdapterPosition for this holder.
                ViewExtensionsKt.invokeWithAdapterPosition(this_invokeWithAdapterPosition4, new ClearSelectionAction(this_invokeWithAdapterPosition4, this$1));
                return;
            }

            default: {
                CardLayoutBinding this_apply4 = (CardLayoutBinding) target;
                KamOrderFragment this_invokeWithAdapterPosition5 = (KamOrderFragment) owner;
                // Creates the ViewUtils singleton on first use; the same check is repeated before
                // the re-enable below.
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }

                Button button2 = this_apply4.secondaryButton;
                // Disabling the button before validation stops a second tap from starting another
                // submit. Only the validation-failure branch re-enables it, so both success paths
                // leave it disabled.
                ViewUtils.setButtonEnabled(button2, false);

                if (this_invokeWithAdapterPosition5.validateFields(this_invokeWithAdapterPosition5.getFormFields())) {
                    // Multi-item mode uploads the selected images and then saves the form;
                    // otherwise one item of the current category is added to the order directly.
                    if (this_invokeWithAdapterPosition5.getMultiItemMode()) {
                        ArrayList strings = new ArrayList();
                        ArrayList files = new ArrayList();
                        StringBuilder stringBuilder = new StringBuilder();
                        // Each selected image gets a freshly generated name, which is added to the
                        // @@-joined string and paired by index with its file. For example, two
                        // images named A and B give "A@@B@@", with a trailing separator.
                        for (Image image : this_invokeWithAdapterPosition5.getSelectedImages()) {
                            String imageName = KamOrderFragment.generateImageNameValue();
                            stringBuilder.append(imageName);
                            stringBuilder.append("@@");
                            strings.add(imageName);
                            Context requireContext = this_invokeWithAdapterPosition5.requireContext();

                            String resolvePath = FileUris.resolvePath(requireContext, image);

                            // An image whose path cannot be resolved still gets an entry,
                            // File(""), so strings and files keep the same length and stay aligned
                            // by index.
                            if (resolvePath == null) {
                                resolvePath = "";
                            }
                            files.add(new File(resolvePath));
                        }
                        CharSequence charSequence = stringBuilder.toString();
                        LoaderDialog instance = LoaderDialog.getInstance();
                        FragmentActivity requireActivity = this_invokeWithAdapterPosition5.requireActivity();
                        // The loader message is shown before any upload starts.
                        instance.showMessage(requireActivity, this_invokeWithAdapterPosition5.getString(R.string.loading_label_msg));

                        // The submitter receives the joined name string and the fragment, and it
                        // is the object that finally saves the form.
                        OrderImagesSubmitter profileFieldSaver = new OrderImagesSubmitter(13, (String) charSequence, this_invokeWithAdapterPosition5);
                        ArrayList<ImageUploadItem> imageUploadItems = new ArrayList<>();
                        String str = "AWS";
                        int size = strings.size();
                        for (; index < size; index++) {
                            ImageUploadItem imageUploadItem = new ImageUploadItem();
                            imageUploadItem.fileName = (String) strings.get(index);
                            imageUploadItem.file = (File) files.get(index);
                            // Creates the OrderFormatter singleton on first use. Every upload item
                            // then gets the same images folder, which is also logged.
                            OrderFormatter formatter = OrderFormatter.instance;
                            if (formatter == null) {
                                OrderFormatter.instance = new OrderFormatter();
                            }
                            String imagespath = OrderFormatter.getOrderImagesPath();
                            Logger2.log(str, imagespath);
                            imageUploadItem.folder = imagespath;
                            imageUploadItems.add(imageUploadItem);
                        }
                        // When no images are selected the list is empty, and the form is saved at
                        // once without any upload.
                        if (!imageUploadItems.isEmpty()) {
                            // In REPEAT_ORDER mode (compared ignoring case) each file gets its own
                            // S3FileUploader and an UploadCompletionCallback that also sees the
                            // whole list and the submitter. Other modes hand the full list to
                            // BatchUploader in a single call.
                            if (StringsKt.equals(this_invokeWithAdapterPosition5.getFragMode(), "REPEAT_ORDER", true)) {
                                FragmentActivity requireActivity2 = this_invokeWithAdapterPosition5.requireActivity();
                                ArrayList<ImageUploadItem> uploads = imageUploadItems;
                                for (ImageUploadItem uploadItem : uploads) {
                                    S3FileUploader s3FileUploader = new S3FileUploader(requireActivity2, new UploadCompletionCallback(uploadItem, imageUploadItems, profileFieldSaver));
                                    s3FileUploader.uploadFile(uploadItem.folder, uploadItem.fileName, uploadItem.file);
                                }
                            } else {
                                FragmentActivity requireActivity3 = this_invokeWithAdapterPosition5.requireActivity();
                                BatchUploader.uploadBatch(requireActivity3, imageUploadItems, profileFieldSaver);
                            }
                        } else {
                            profileFieldSaver.save();
                        }
                    } else {
                        // Single-item mode skips images entirely and adds the current category
                        // with the flag true.
                        this_invokeWithAdapterPosition5.addItemToOrder(this_invokeWithAdapterPosition5.getCategory(), true);
                    }
                } else {
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    Button button3 = this_apply4.secondaryButton;
                    ViewUtils.setButtonEnabled(button3, true);
                }
                return;
            }
        }
    }
}
