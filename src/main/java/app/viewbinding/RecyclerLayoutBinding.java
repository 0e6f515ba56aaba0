/*
 * Holds six views of a list screen with its header, container and empty state. Two constructors
 * accept different concrete view types, so the fields use broad types such as View and ViewGroup
 * to hold either.
 */
package app.viewbinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerLayoutBinding {
  public final View emptyView;

  public final LinearLayout rootLayout;

  /**
   * This is a ViewGroup so that it can hold either a RecyclerView or, in the second constructor, a
   * LinearLayout.
   */
  public final ViewGroup recyclerView;

  public final ViewGroup relativeContainer;

  public final TextView titleText;

  public final View footerView;

  /**
   * The rootLayout field takes linearContainer, not the first argument. txtHeader fills titleText
   * and txtRefresh fills footerView.
   */
  public RecyclerLayoutBinding(LinearLayout rootLayout, View emptyView, LinearLayout linearContainer,
      RecyclerView recycleView, RelativeLayout relativeContainer, TextView txtHeader,
      TextView txtRefresh) {
    this.emptyView = emptyView;
    this.rootLayout = linearContainer;
    this.recyclerView = recycleView;
    this.relativeContainer = relativeContainer;
    this.titleText = txtHeader;
    this.footerView = txtRefresh;
  }

  /**
   * Here emptyView is a Button and footerView is a ScrollView, and rootLayout again comes from
   * linearContainer.
   */
  public RecyclerLayoutBinding(LinearLayout rootLayout, Button emptyView, LinearLayout linearContainer,
      ScrollView footerView, LinearLayout recyclerView, LinearLayout relativeContainer, TextView titleText) {
    this.emptyView = emptyView;
    this.rootLayout = linearContainer;
    this.footerView = footerView;
    this.recyclerView = recyclerView;
    this.relativeContainer = relativeContainer;
    this.titleText = titleText;
  }
}
