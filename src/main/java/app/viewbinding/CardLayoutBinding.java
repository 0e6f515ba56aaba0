package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public final class CardLayoutBinding {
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

  /**
   * actionLayout becomes footerLayout, and the LinearLayout separatorLayout becomes dividerView.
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
  }

  /**
   * The rootLayout field takes rootLayoutAdmin, not the rootLayout argument. cardView takes
   * loginLayout, and dividerView holds the Button passed as cardView. Runs of same-typed
   * parameters make argument order easy to get wrong without a compile error.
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
