/*
 * Turns scanned QR codes or typed codes into a running list of scanned items, or into a product
 * search screen, depending on the mode passed in the launch intent. onCreate binds the layout by
 * hand, styles the panels and wires every listener; camera results arrive continuously through
 * scanCallback. Both the camera path and the search field's done action end in the same branch:
 * product search mode launches FullScreenActivity with the selected table, and any other mode goes
 * through handleScannedCode into addScannedItem. The scannedItems list is shared by reference with
 * the lazily created adapter, and the swipe callback edits that same list. The toggle switch
 * chooses between the live camera and the manual search field, and ensureCameraPermission gates
 * resuming the camera.
 */
package com.evravan.jewelflowpro.feature_cart_qr;

import android.graphics.Canvas;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import app.adapter2.TypedDelegate;
import app.cart.ActionClickListener;
import cart.BackClickListener;
import app.cart.CameraPermissionClickListener;
import cart.CloseClickListener;
import app.cart.ScannerDismissListener;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.viewbinding.ScannerLayoutBinding;

import permissions.PermissionMessage;

import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import api.ApiEndpoints;

import base.BaseActivity;

import adapters.ScannedItemAdapter;

import feedback.ScanFeedback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartQrCodeScanner extends BaseActivity {
   /**
    * Set once in onCreate after every required view is found; all later code reads views through
    * it, so it must not be used before onCreate finishes.
    */
   public ScannerLayoutBinding views;
   /**
    * Built in the constructor so it exists before onCreate hands it to decodeContinuous.
    */
   public final BarcodeCallback scanCallback;
   public static final int NO_FLAGS = 0;
   public final int cameraPermissionRequestCode = 56775;
   /**
    * Holds the full raw text of the last accepted scan, not the extracted field, so the repeat
    * check compares whole payloads.
    */
   public String lastScannedCode;
   public ScanFeedback scanFeedback;
   /**
    * Updated only when a scan is accepted, so ignored repeats do not extend the four second
    * window. A code held in front of the camera is therefore accepted again every four seconds.
    */
   public long lastScanTime = 0L;
   /**
    * Stamped at the start of every callback and compared against lastScanTime.
    */
   public long currentScanTime = 0L;
   /**
    * Taken from the "mode" intent extra and never left null after onCreate; empty when the extra
    * is absent.
    */
   public String mode;
   /**
    * Table passed to FullScreenActivity in product search mode; the two segment buttons switch it
    * between "inventory_master" and "design_master".
    */
   public String tableName = "inventory_master";
   public ApiEndpoints helper;
   /**
    * Newest code first. The adapter holds this same list object, so changes here show up after a
    * notify call.
    */
   public final ArrayList<String> scannedItems = new ArrayList<>();
   /**
    * Stays null until the first code is added, because addScannedItem creates it on demand.
    */
   public ScannedItemAdapter scannedAdapter;

   /**
    * The anonymous callback reads and writes the activity's fields through CartQrCodeScanner.this.
    */
   public CartQrCodeScanner() {
      this.scanCallback = new BarcodeCallback() {
         @Override
         public final void barcodeResult(BarcodeResult result) {
            CartQrCodeScanner scanner = CartQrCodeScanner.this;
            // Example: a code accepted at 1000 ms and seen again at 3000 ms is skipped because
            // 2000 is under 4000; seen at 5000 ms it is accepted. A different code is accepted at
            // once.
            scanner.currentScanTime = System.currentTimeMillis();
            String text;
            if ((text = result.getText()) != null) {
               // The same code is ignored when it is scanned again within four seconds
               if (!text.equals(scanner.lastScannedCode) || scanner.currentScanTime - scanner.lastScanTime >= 4000L) {
                  scanner.scanFeedback.playFeedback();
                  int index = 0;

                  String code;
                  try {
                     // The field index comes from the "offline_scan_object_index" setting. If the
                     // setting is absent or not a number, the exception is printed and index stays
                     // 0.
                     index = Integer.parseInt(AppState.getInstance().settingsMap.get("offline_scan_object_index"));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  // The scanned text holds tab-separated fields; the configured one is used
                  String[] barcode = result.getText().split("\t");
                  // Example: text "A\tB\tC" with index 1 gives "B". With index 5, only three
                  // fields exist, so it falls back to "A". Text without tabs always yields the
                  // whole text.
                  if (barcode.length > index)
                     code = barcode[index];
                  else
                     code = barcode[0];

                  scanner.views.barcodeView.setStatusText(code);
                  // Product search mode opens the full screen search for this one code and empties
                  // the list; any other mode keeps collecting codes.
                  if (scanner.mode != null && scanner.mode.equalsIgnoreCase("product_search_via_qrcode")) {
                     FullScreenActivity.launchFullScreen(scanner, "product_search_via_qrcode", code, code, CartQrCodeScanner.this.tableName, true);
                     scanner.scannedItems.clear();
                  } else {
                     CartQrCodeScanner.handleScannedCode(scanner, code);
                  }

                  // Both values are set only after the code has been handled, so the next result
                  // is compared against this accepted scan.
                  scanner.lastScanTime = System.currentTimeMillis();
                  scanner.lastScannedCode = result.getText();
               }

            }
         }

         @Override
         public final void possibleResultPoints(List<ResultPoint> points) {
         }
      };
   }

   /**
    * Shared by the camera callback and the search field's done action, so typed and scanned codes
    * follow the same duplicate rule.
    */
   public static void handleScannedCode(CartQrCodeScanner scanner, String code) {
      // Duplicates are rejected only when the "offline_scan_table_columnname" setting equals
      // "barcode_no", ignoring case. Under any other setting the same code can be listed many
      // times.
      if (AppState.getInstance().settingsMap.get("offline_scan_table_columnname").equalsIgnoreCase("barcode_no")) {
         if (scanner.scannedItems.contains(code)) {
            // The camera is paused so no further results arrive while the non-cancelable dialog is
            // open; ScannerDismissListener receives the dismissal.
            scanner.views.barcodeView.pause();
            JfAlertDialog dialog = JfAlertDialog.create(scanner);
            dialog.setTitle(scanner.getString(2131951776), true);
            StringBuilder message = new StringBuilder();
            message.append(scanner.getString(2131951775));
            // The message is built from two string resources with the scanned code placed between
            // them.
            message.append(code);
            message.append(scanner.getString(2131951749));
            dialog.setMessage(message.toString(), true);
            dialog.setPositiveText(scanner.getString(2131951651));
            dialog.cancelable = Boolean.FALSE;
            dialog.iconType = 4;
            dialog.dismissListener = new ScannerDismissListener(scanner);
            dialog.show();
         } else {
            // Not a duplicate, so it is prepended to the list.
            scanner.addScannedItem(code);
         }
      } else {
         scanner.addScannedItem(code);
      }

   }

   /**
    * Inserts at index 0 so the newest code shows at the top of the list.
    */
   @SuppressLint({"NotifyDataSetChanged"})
   public final void addScannedItem(String code) {
      this.scannedItems.add(0, code);
      RecyclerView.Adapter adapter = this.scannedAdapter;
      // Once the adapter exists, a full refresh is enough because it already holds the same list
      // object.
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      } else {
         // First item: the adapter is built with the navigation bar colours and attached to the
         // RecyclerView. From then on it is reused.
         int backgroundColor = AppUtils.getConfigColor("nav_bar_bg_color");
         int foregroundColor = AppUtils.getConfigColor("nav_bar_foreground_color");

         ScannedItemAdapter newAdapter = new ScannedItemAdapter();
         // Assigns the list itself rather than a copy, which is what lets later adds and swipes
         // only notify.
         newAdapter.items = this.scannedItems;
         newAdapter.backgroundColor = backgroundColor;
         newAdapter.foregroundColor = foregroundColor;
         this.scannedAdapter = newAdapter;
         this.views.itemList.setAdapter(newAdapter);
      }
   }

   /**
    * Called from onResume, from the toggle switch and after a granted permission result. It
    * resumes the camera only when the CAMERA permission is held.
    */
   public final void ensureCameraPermission() {
      if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
         this.views.barcodeView.resume();
      } else if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
         // Without the permission, a dialog shows the rationale from AppUtils. It cannot be
         // cancelled, so the user must pick "Allow access" (CameraPermissionClickListener) or
         // "Close" (CloseClickListener).
         PermissionMessage rational = AppUtils.getMediaPermissionMessage(this, true);
         (new AlertDialog.Builder(this)).setMessage(rational.message).setPositiveButton("Allow access", new CameraPermissionClickListener(this)).setNegativeButton("Close", new CloseClickListener()).setCancelable(false).show();
      }
   }


   /**
    * Converts density-independent pixels to whole pixels using the display metrics, truncating the
    * fraction. Example: 8 dp at density 2.0 gives 16, and at 1.5 gives 12.
    */
   public final int dpToPx(int dp) {
      return (int)TypedValue.applyDimension(1, (float)dp, this.getResources().getDisplayMetrics());
   }


   /**
    * Each required view is looked up and null-checked in turn. The first one missing leaves its ID
    * in id and falls through to the exception at the end, while full success returns early after
    * wiring everything.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (ViewUtils.instance == null) {
         ViewUtils.instance = new ViewUtils();
      }

      ViewUtils.fixFontScale(this);
      // The layout is inflated without a parent; its root is cast to RelativeLayout and becomes
      // the content view.
      View container = this.getLayoutInflater().inflate(2131558447, null, false);
      int id;
      id = R.id.searchField;
      MaterialEditText searchField = (MaterialEditText) AppUtils.findViewByIdInChildren(container, id);
      if (searchField != null) {
         id = R.id.actionButton;
         ImageButton actionButton = (ImageButton) AppUtils.findViewByIdInChildren(container, id);
         if (actionButton != null) {
            id = R.id.firstPanel;
            LinearLayout firstPanel = (LinearLayout) AppUtils.findViewByIdInChildren(container, id);
            if (firstPanel != null) {
               id = R.id.secondPanel;
               LinearLayout secondPanel = (LinearLayout) AppUtils.findViewByIdInChildren(container, id);
               if (secondPanel != null) {
                  id = R.id.thirdPanel;
                  LinearLayout thirdPanel = (LinearLayout) AppUtils.findViewByIdInChildren(container, id);
                  if (thirdPanel != null) {
                     id = R.id.confirmButton;
                     Button confirmButton = (Button) AppUtils.findViewByIdInChildren(container, id);
                     if (confirmButton != null) {
                        id = R.id.cancelButton;
                        Button cancelButton = (Button) AppUtils.findViewByIdInChildren(container, id);
                        if (cancelButton != null) {
                           RelativeLayout rootLayout = (RelativeLayout) container;
                           id = R.id.barcodeView;
                           DecoratedBarcodeView barcodeView = (DecoratedBarcodeView) AppUtils.findViewByIdInChildren(container, id);
                           if (barcodeView != null) {
                              id = R.id.itemList;
                              RecyclerView itemList = (RecyclerView) AppUtils.findViewByIdInChildren(container, id);
                              if (itemList != null) {
                                 id = R.id.toggleSwitch;
                                 SwitchMaterial toggleSwitch = (SwitchMaterial) AppUtils.findViewByIdInChildren(container, id);
                                 if (toggleSwitch != null) {
                                    id = R.id.bottomPanel;
                                    LinearLayout bottomPanel = (LinearLayout) AppUtils.findViewByIdInChildren(container, id);
                                    if (bottomPanel != null) {
                                       id = R.id.statusText;
                                       TextView statusText = (TextView) AppUtils.findViewByIdInChildren(container, id);
                                       if (statusText != null) {
                                          id = R.id.tv_inventory_available;
                                          TextView tvInventoryAvailable = (TextView) AppUtils.findViewByIdInChildren(container, id);
                                          // The binding is built only after every checked view was
                                          // found; the inventory text view looked up just above is
                                          // not part of it.
                                          this.views = new ScannerLayoutBinding(rootLayout, searchField, actionButton, firstPanel, secondPanel, thirdPanel, confirmButton, cancelButton, barcodeView, itemList, toggleSwitch, bottomPanel, statusText);
                                          this.setContentView(rootLayout);
                                          if (ViewUtils.instance == null) {
                                             ViewUtils.instance = new ViewUtils();
                                          }

                                          ViewUtils.lockOrientationByScreenSize(this);
                                          // Mode defaults to an empty string, so the later
                                          // equalsIgnoreCase calls on mode do not need a null
                                          // guard.
                                          if (this.getIntent().getStringExtra("mode") != null) {
                                             this.mode = this.getIntent().getStringExtra("mode");
                                          }

                                          if (this.mode == null) {
                                             this.mode = "";
                                          }

                                          // The OrderFormatter singleton is created on demand
                                          // before its static check runs, and ViewUtils is handled
                                          // the same way above.
                                          if (OrderFormatter.instance == null) {
                                             OrderFormatter.instance = new OrderFormatter();
                                          }

                                          if (OrderFormatter.needsSetup()) {
                                             this.getWindow().setFlags(8192, 8192);
                                          }

                                          // Status bar colour comes from config on newer platform
                                          // levels; the light status bar flag is applied only when
                                          // the company config asks for "light".
                                          int sdkInt = Build.VERSION.SDK_INT;
                                          if (sdkInt >= 23 && CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                                             int visibility = 8192 | this.views.bottomPanel.getSystemUiVisibility();
                                             this.views.bottomPanel.setSystemUiVisibility(visibility);
                                          }

                                          Window window = this.getWindow();
                                          window.addFlags(Integer.MIN_VALUE);
                                          if (sdkInt >= 23) {
                                             window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
                                          } else {
                                             window.setStatusBarColor(-16777216);
                                          }

                                          window.setNavigationBarColor(-16777216);
                                          // The header text depends on the mode: a fixed prompt
                                          // for product search, a string resource otherwise.
                                          if (this.mode != null && this.mode.equalsIgnoreCase("product_search_via_qrcode")) {
                                             this.views.statusText.setText("Scan Product QRCode");
                                          } else {
                                             this.views.statusText.setText(this.getString(2131952780));
                                          }

                                          this.views.bottomPanel.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                                          this.views.statusText.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                                          this.views.actionButton.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"));
                                          this.views.actionButton.setOnClickListener(new BackClickListener(this));
                                          // The Done button exists only outside product search
                                          // mode. It is built in code and appended to the third
                                          // panel, and its click is passed to a TypedDelegate
                                          // through ActionClickListener.
                                          if (!this.mode.equalsIgnoreCase("product_search_via_qrcode")) {
                                             ViewGroup panel = this.views.thirdPanel;
                                             TypedDelegate doneAction = new TypedDelegate(this, 5);
                                             TextView doneButton = new TextView(this);
                                             doneButton.setText("Done");
                                             doneButton.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
                                             doneButton.setPadding(this.dpToPx(8), 0, this.dpToPx(8), 0);
                                             doneButton.setGravity(17);
                                             doneButton.setTextAppearance(this, 2132018445);
                                             doneButton.setTextSize(2, 16.0F);
                                             // Width wraps the text and height is fixed at 35 dp;
                                             // the right margin is 8 dp on large screens and 6 dp
                                             // otherwise.
                                             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, this.dpToPx(35));
                                             if (ViewUtils.instance == null) {
                                                ViewUtils.instance = new ViewUtils();
                                             }

                                             if (ViewUtils.isLargeScreen(this)) {
                                                params.rightMargin = this.dpToPx(8);
                                             } else {
                                                params.rightMargin = this.dpToPx(6);
                                             }

                                             doneButton.setLayoutParams(params);
                                             int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border");
                                             int backgroundColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
                                             // Rounded background with a 2 pixel border, both
                                             // colours from config keys.
                                             GradientDrawable doneBackground = new GradientDrawable();
                                             doneBackground.setColor(backgroundColor);
                                             doneBackground.setStroke(2, borderColor);
                                             doneBackground.setCornerRadius((float) this.dpToPx(4));
                                             doneButton.setBackground(doneBackground);
                                             doneButton.setOnClickListener(new ActionClickListener(doneAction));
                                             doneButton.setTag(this.getString(2131951818));
                                             panel.addView(doneButton);
                                          }

                                          this.helper = new ApiEndpoints(this);
                                          // The decoder is limited to QR codes, so other
                                          // symbologies are not reported to scanCallback.
                                          List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
                                          this.views.barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                                          this.views.barcodeView.getBarcodeView().getCameraSettings().isBarcodeSceneModeEnabled();
                                          this.views.barcodeView.getBarcodeView().getCameraSettings().isAutoFocusEnabled();
                                          // Continuous decoding keeps calling scanCallback for
                                          // every frame it decodes, which is why the callback
                                          // filters repeats by time.
                                          this.views.barcodeView.decodeContinuous(this.scanCallback);
                                          this.scanFeedback = new ScanFeedback(this);
                                          LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                                          this.views.itemList.setLayoutManager(layoutManager);
                                          this.views.itemList.setHasFixedSize(true);

                                          // No drag directions and left swipe only, so rows can be
                                          // swiped away but not reordered.
                                          ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                                             @Override
                                             public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                                                // Returning false refuses any move, matching the
                                                // absence of drag directions.
                                                return false;
                                             }

                                             // A swiped row is removed from the scanned codes.
                                             @Override
                                             public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                                                // The bounds check guards against a holder that no
                                                // longer has a position, which is reported as -1,
                                                // and against a stale index. The adapter exists here
                                                // because rows only appear after addScannedItem
                                                // creates it.
                                                int position = viewHolder.getBindingAdapterPosition();
                                                if (position >= 0 && position < scannedItems.size()) {
                                                   scannedItems.remove(position);
                                                   scannedAdapter.notifyItemRemoved(position);
                                                }
                                             }

                                             @Override
                                             public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                                                // Undoes onChildDraw: the elevation saved in the tag
                                                // is restored, then the tag and the translation are
                                                // cleared so a recycled row starts flat and in
                                                // place.
                                                View itemView = ((ScannedItemAdapter.ScannedItemHolder) viewHolder).itemView;
                                                Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                                                if (tag instanceof Float) {
                                                   float previousElevation = (Float) tag;
                                                   ViewCompat.setElevation(itemView, previousElevation);
                                                }

                                                itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
                                                itemView.setTranslationX(0.0F);
                                                itemView.setTranslationY(0.0F);
                                             }

                                             // Converts relative (start/end) directions into absolute (left/right) ones
                                             @Override
                                             public final int convertToAbsoluteDirection(int flags, int layoutDirection) {
                                                // The bits selected by the mask are the relative
                                                // ones; bits outside it are already absolute and are
                                                // kept unchanged.
                                                int relativeFlags = flags & 0x303030;
                                                if (relativeFlags != 0) {
                                                   int absoluteFlags = flags & ~relativeFlags;
                                                   int shifted;
                                                   // With layout direction 0 the relative bits move
                                                   // right by two places.
                                                   if (layoutDirection == 0) {
                                                      shifted = relativeFlags >> 2;
                                                   } else {
                                                      // In the other direction they first move right by
                                                      // one. Bits that leave the mask become absolute
                                                      // directly, and those still inside it move two more
                                                      // places, so the mapping mirrors the first branch.
                                                      int halfShifted = relativeFlags >> 1;
                                                      absoluteFlags |= ~0x303030 & halfShifted;
                                                      shifted = (halfShifted & 0x303030) >> 2;
                                                   }

                                                   flags = absoluteFlags | shifted;
                                                }

                                                return flags;
                                             }

                                             @Override
                                             public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                                                View itemView = ((ScannedItemAdapter.ScannedItemHolder) viewHolder).itemView;
                                                // Runs once per active gesture: the tag is empty
                                                // only before the first lift, and clearView empties
                                                // it again afterwards.
                                                if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                                                   Float originalElevation = ViewCompat.getElevation(itemView);
                                                   int childCount = recyclerView.getChildCount();
                                                   float maxElevation = 0.0F;

                                                   // Finds the highest elevation among the other rows.
                                                   // Example: siblings at 0 and 2 give 2, so the swiped
                                                   // row gets 3 and draws above them.
                                                   for (int index = 0; index < childCount; ++index) {
                                                      View child = recyclerView.getChildAt(index);
                                                      if (child != itemView) {
                                                         float elevation = ViewCompat.getElevation(child);
                                                         if (elevation > maxElevation) {
                                                            maxElevation = elevation;
                                                         }
                                                      }
                                                   }

                                                   ViewCompat.setElevation(itemView, maxElevation + 1.0F);
                                                   // The original elevation is saved so clearView can
                                                   // restore it.
                                                   itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                                                }

                                                // The row follows the finger on every frame, whether
                                                // or not the elevation was just raised.
                                                itemView.setTranslationX(dX);
                                                itemView.setTranslationY(dY);
                                             }
                                          };

                                          // Attach the swipe helper to the scanned item list
                                          ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
                                          RecyclerView targetList = this.views.itemList;
                                          touchHelper.attachToRecyclerView(targetList);

                                          // In product search mode the first panel is hidden.
                                          if (this.mode.equalsIgnoreCase("product_search_via_qrcode")) {
                                             this.views.firstPanel.setVisibility(View.GONE);
                                          }

                                          this.views.secondPanel.setVisibility(View.VISIBLE);
                                          View segmentPanel = this.views.secondPanel;
                                          id = AppUtils.getConfigColor("menu_segment_inactive_bg");
                                          GradientDrawable gradientDrawable = new GradientDrawable();
                                          gradientDrawable.setStroke(0, id);
                                          float radius = 15.0F;
                                          gradientDrawable.setCornerRadius(radius);
                                          gradientDrawable.setColor(id);
                                          segmentPanel.setBackground(gradientDrawable);
                                          // The cancel button starts in the active style, matching
                                          // the "inventory_master" default of tableName, and the
                                          // confirm button starts inactive with a transparent
                                          // background.
                                          this.views.cancelButton.setText(2131952353);
                                          int colorFgActive = AppUtils.getConfigColor("menu_segment_active_fg");
                                          this.views.cancelButton.setTextColor(colorFgActive);
                                          View activeSegment = this.views.cancelButton;
                                          id = AppUtils.getConfigColor("menu_segment_active_bg");
                                          gradientDrawable = new GradientDrawable();
                                          gradientDrawable.setColor(id);
                                          gradientDrawable.setCornerRadius(radius);
                                          activeSegment.setBackground(gradientDrawable);
                                          this.views.confirmButton.setText(2131951935);
                                          id = AppUtils.getConfigColor("menu_segment_inactive_fg");
                                          this.views.confirmButton.setTextColor(id);
                                          this.views.confirmButton.setBackgroundColor(0x00000000);
                                          // Selects the cancel segment: it gets the active colours
                                          // and the confirm segment loses its background and takes
                                          // the inactive text colour.
                                          this.views.cancelButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public final void onClick(View view) {
                                                CartQrCodeScanner scanner = CartQrCodeScanner.this;
                                                scanner.views.cancelButton.setTextColor(AppUtils.getConfigColor("menu_segment_active_fg"));
                                                View selected = scanner.views.cancelButton;
                                                int activeBg = AppUtils.getConfigColor("menu_segment_active_bg");
                                                GradientDrawable background = new GradientDrawable();
                                                background.setColor(activeBg);
                                                background.setCornerRadius(15.0F);
                                                selected.setBackground(background);
                                                scanner.views.confirmButton.setBackground(null);
                                                scanner.views.confirmButton.setTextColor(AppUtils.getConfigColor("menu_segment_inactive_fg"));
                                                scanner.views.confirmButton.setBackgroundColor(0x00000000);
                                                // Only the table name changes state here; the next
                                                // product search uses it.
                                                scanner.tableName = "inventory_master";
                                             }
                                          });
                                          // Mirror of the cancel handler, swapping the styles and
                                          // choosing "design_master".
                                          this.views.confirmButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public final void onClick(View view) {
                                                CartQrCodeScanner scanner = CartQrCodeScanner.this;
                                                scanner.views.confirmButton.setTextColor(AppUtils.getConfigColor("menu_segment_active_fg"));
                                                View selected = scanner.views.confirmButton;
                                                int activeBg = AppUtils.getConfigColor("menu_segment_active_bg");
                                                GradientDrawable background = new GradientDrawable();
                                                background.setColor(activeBg);
                                                background.setCornerRadius(15.0F);
                                                selected.setBackground(background);
                                                scanner.views.cancelButton.setBackground(null);
                                                scanner.views.cancelButton.setTextColor(AppUtils.getConfigColor("menu_segment_inactive_fg"));
                                                scanner.views.cancelButton.setBackgroundColor(0x00000000);
                                                scanner.tableName = "design_master";
                                             }
                                          });
                                          this.views.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                             @Override
                                             public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                                                // Handles only editor action 6 and returns false for
                                                // every other action so the default handling runs.
                                                if (actionId == 6) {
                                                   CartQrCodeScanner scanner = CartQrCodeScanner.this;
                                                   // Empty input is ignored, but the field is still
                                                   // cleared and unfocused below.
                                                   if (!scanner.views.searchField.getText().toString().isEmpty()) {
                                                      View root = scanner.views.rootLayout;
                                                      ((InputMethodManager) scanner.getSystemService("input_method")).hideSoftInputFromWindow(root.getWindowToken(), 0);
                                                      // Typed text follows the same mode split as a camera
                                                      // scan, but without the field extraction or the
                                                      // repeat window.
                                                      if (scanner.mode != null && scanner.mode.equalsIgnoreCase("product_search_via_qrcode")) {
                                                         String query = scanner.views.searchField.getText().toString();
                                                         FullScreenActivity.launchFullScreen(scanner, "product_search_via_qrcode", query, query, scanner.tableName, true);
                                                         scanner.scannedItems.clear();
                                                      } else {
                                                         CartQrCodeScanner.handleScannedCode(scanner, scanner.views.searchField.getText().toString());
                                                      }
                                                   }

                                                   // The field is reset after every handled action so
                                                   // the next code starts from blank.
                                                   scanner.views.searchField.clearFocus();
                                                   scanner.views.searchField.setText("");
                                                   return true;
                                                }
                                                return false;
                                             }
                                          });
                                          // Checked means camera input and unchecked means typed
                                          // input. Only one of the search field and the barcode
                                          // view is visible at a time.
                                          this.views.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                             @Override
                                             public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                                CartQrCodeScanner scanner = CartQrCodeScanner.this;
                                                // The keyboard is hidden and the camera resumes
                                                // through the permission check.
                                                if (isChecked) {
                                                   scanner.views.searchField.setVisibility(View.GONE);
                                                   View root = scanner.views.rootLayout;
                                                   ((InputMethodManager) scanner.getSystemService("input_method")).hideSoftInputFromWindow(root.getWindowToken(), 0);
                                                   scanner.views.barcodeView.setVisibility(View.VISIBLE);
                                                   scanner.ensureCameraPermission();
                                                } else {
                                                   // The search field takes focus and the soft keyboard
                                                   // is toggled, while the camera preview is hidden and
                                                   // paused.
                                                   scanner.views.searchField.setVisibility(View.VISIBLE);
                                                   scanner.views.searchField.requestFocus();
                                                   ((InputMethodManager) scanner.getSystemService("input_method")).toggleSoftInput(2, 0);
                                                   scanner.views.barcodeView.setVisibility(View.GONE);
                                                   scanner.views.barcodeView.pause();
                                                }

                                             }
                                          });
                                          return;
                                       }

                                       id = R.id.statusText;
                                    } else {
                                       id = R.id.bottomPanel;
                                    }
                                 } else {
                                    id = R.id.toggleSwitch;
                                 }
                              } else {
                                 id = R.id.itemList;
                              }
                           } else {
                              id = R.id.barcodeView;
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when a required view is missing; id holds that view's ID, so the exception
      // names its resource.
      String resourceName = container.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final void onPause() {
      super.onPause();
      // The camera stops with the activity; onResume starts it again through
      // ensureCameraPermission.
      this.views.barcodeView.pause();
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // A grant for the camera request code runs the check again, which now resumes the camera.
      // Any other request code, an empty result or a denial closes the activity.
      if (requestCode == this.cameraPermissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         this.ensureCameraPermission();
      } else {
         this.finish();
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      // The permission check runs on every resume, so the camera restarts without regard to the
      // switch state.
      this.ensureCameraPermission();
      // With the switch unchecked, typed entry is restored: the search field is shown, focused and
      // given the keyboard.
      if (!this.views.toggleSwitch.isChecked()) {
         this.views.searchField.setVisibility(View.VISIBLE);
         this.views.searchField.requestFocus();
         InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
         inputMethodManager.toggleSoftInput(2, 0);
      }
   }
}
