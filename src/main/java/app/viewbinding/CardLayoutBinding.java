/*
 * Holds direct references to the views of a card-style screen, so callers can reach them without
 * repeated lookups. Two constructors take the views in different orders and map them onto the same
 * final fields. The static bind fills the fields for the multi-order screen. The mutable fields
 * from btnSubmit onward are extra names that other screens read. Some of them are aliases set in
 * the constructor, and bind overwrites others after it looks them up.
 */
package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;

public final class CardLayoutBinding {
  /**
   * Returned by getRoot. In bind this is the view passed in, cast to LinearLayout.
   */
  public final LinearLayout rootLayout;

  public final CardView cardView;

  public final Button primaryButton;

  public final Button secondaryButton;

  public final LinearLayout contentLayout;

  public final LinearLayout footerLayout;

  public final View dividerView;

  public final RecyclerView itemList;

  public final NestedScrollView scrollView;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView detailText;

  public final TextView statusText;

  // Names the KAM order form (KamOrderFragment) and the multi-order screen read.
  public Button btnSubmit;

  /**
   * Set only by bind. It stays null when the second constructor is used.
   */
  public Button btnAddProduct;

  public LinearLayout bottomToolbarLayout;

  public LinearLayout llFormHolder;

  public LinearLayout llImageSection;

  public LinearLayout llDefaultFields;

  public LinearLayout llGeneralFields;

  public LinearLayout llButtons;

  /**
   * Returns whichever LinearLayout the constructor stored as rootLayout. In the second constructor
   * that is the sixth argument, not the first.
   */
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /** Binds the multi-order screen (activity_multi_order_card). */
  public static CardLayoutBinding bind(View root) {
    // A root that is not a LinearLayout throws ClassCastException. primaryButton, contentLayout,
    // footerLayout and dividerView are passed as null. Any ID that findViewById cannot find leaves
    // its field null rather than failing.
    CardLayoutBinding binding = new CardLayoutBinding((LinearLayout) root, root.findViewById(R.id.cardView),
        null, root.findViewById(R.id.secondaryButton), null, null, null,
        root.findViewById(R.id.itemList), root.findViewById(R.id.scrollView), root.findViewById(R.id.titleText),
        root.findViewById(R.id.subtitleText), root.findViewById(R.id.detailText), root.findViewById(R.id.statusText));
    // This replaces the btnSubmit alias the constructor set from secondaryButton. After bind, the
    // two can be different views.
    binding.btnSubmit = root.findViewById(R.id.btnSubmit);
    binding.btnAddProduct = root.findViewById(R.id.btnAddProduct);
    binding.llDefaultFields = root.findViewById(R.id.llDefaultFields);
    binding.llGeneralFields = root.findViewById(R.id.llGeneralFields);
    binding.llButtons = root.findViewById(R.id.llButtons);
    return binding;
  }

  /**
   * The last four assignments make the alias names share views with the final fields: btnSubmit
   * with secondaryButton, bottomToolbarLayout with footerLayout, llFormHolder with contentLayout,
   * and llImageSection with dividerView.
   */
  public CardLayoutBinding(LinearLayout rootLayout, CardView cardView, Button primaryButton,
      Button secondaryButton, LinearLayout contentLayout, LinearLayout actionLayout,
      LinearLayout separatorLayout, RecyclerView itemList, NestedScrollView scrollView,
      TextView titleText, TextView subtitleText, TextView detailText, TextView statusText) {
    this.rootLayout = rootLayout;
    this.cardView = cardView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.contentLayout = contentLayout;
    this.footerLayout = actionLayout;
    this.dividerView = separatorLayout;
    this.itemList = itemList;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.statusText = statusText;
    this.btnSubmit = secondaryButton;
    this.bottomToolbarLayout = actionLayout;
    this.llFormHolder = contentLayout;
    this.llImageSection = separatorLayout;
  }

  /**
   * The arguments do not line up with the fields by name. The Button named cardView becomes
   * dividerView, the CardView loginLayout becomes cardView, and rootLayoutAdmin becomes
   * rootLayout. None of the alias fields is set here.
   */
  public CardLayoutBinding(LinearLayout rootLayout, Button primaryButton, Button secondaryButton,
      Button cardView, CardView loginLayout, LinearLayout rootLayoutAdmin,
      LinearLayout contentLayout, LinearLayout footerLayout, RecyclerView itemList,
      NestedScrollView scrollView, TextView titleText, TextView subtitleText, TextView detailText,
      TextView statusText) {
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.dividerView = cardView;
    this.cardView = loginLayout;
    this.rootLayout = rootLayoutAdmin;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.itemList = itemList;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.statusText = statusText;
  }
}
