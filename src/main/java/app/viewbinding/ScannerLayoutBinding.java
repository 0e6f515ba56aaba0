/*
 * Holds the thirteen views of a barcode-scanning screen. These include a search field, three
 * panels, a confirm and a cancel button, a scan view, a result list, a toggle switch, a bottom
 * panel and a status text. The single constructor stores each argument in the field of the same
 * name and order. The class does not touch the views in any way.
 */
package app.viewbinding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

public final class ScannerLayoutBinding {
  /**
   * The top-level container. The other twelve fields are held next to it as direct references, not
   * looked up through it.
   */
  public final RelativeLayout rootLayout;

  public final MaterialEditText searchField;

  public final ImageButton actionButton;

  public final LinearLayout firstPanel;

  public final LinearLayout secondPanel;

  public final LinearLayout thirdPanel;

  public final Button confirmButton;

  public final Button cancelButton;

  /**
   * This is the ZXing Android Embedded preview with its scanner overlay. This class only keeps the
   * reference, so starting or pausing the camera is left to whoever holds it.
   */
  public final DecoratedBarcodeView barcodeView;

  public final RecyclerView itemList;

  public final SwitchMaterial toggleSwitch;

  public final LinearLayout bottomPanel;

  public final TextView statusText;

  /**
   * The arguments map one to one onto the fields by position. None are checked for null, so a null
   * view stays null here.
   */
  public ScannerLayoutBinding(RelativeLayout rootLayout, MaterialEditText searchField,
      ImageButton actionButton, LinearLayout firstPanel, LinearLayout secondPanel,
      LinearLayout thirdPanel, Button confirmButton, Button cancelButton,
      DecoratedBarcodeView barcodeView, RecyclerView itemList, SwitchMaterial toggleSwitch,
      LinearLayout bottomPanel, TextView statusText) {
    this.rootLayout = rootLayout;
    this.searchField = searchField;
    this.actionButton = actionButton;
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.thirdPanel = thirdPanel;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.barcodeView = barcodeView;
    this.itemList = itemList;
    this.toggleSwitch = toggleSwitch;
    this.bottomPanel = bottomPanel;
    this.statusText = statusText;
  }
}
