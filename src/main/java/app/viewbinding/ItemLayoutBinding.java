/*
 * Holds up to six views of a list-item or card layout under shared names. Four constructors map
 * their arguments onto the fields in different orders. rootView is an Object because one
 * constructor stores a dialog holder and another a TextView there. inflate builds the first form
 * from a fixed layout and checks that each of four required views exists. It throws if any is
 * missing.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;
import app.videocalling.ToolbarDialogHolder;

public final class ItemLayoutBinding {
  public final Object rootView;

  public final View contentView;

  public final TextView titleText;

  public final View detailText;

  public final View statusText;

  public final View actionView;

  public ItemLayoutBinding(LinearLayout rootView, LinearLayout contentView, TextView titleText,
      TextView detailText, TextView statusText, TextView actionView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.titleText = titleText;
    this.detailText = detailText;
    this.statusText = statusText;
    this.actionView = actionView;
  }

  /**
   * The field names shift: contentView takes the statusText argument, detailText takes the first
   * image, and statusText takes the second image.
   */
  public ItemLayoutBinding(CardView rootView, ImageView contentView, ImageView detailText,
      TextView titleText, TextView statusText, TextView actionView) {
    this.rootView = rootView;
    this.detailText = contentView;
    this.statusText = detailText;
    this.titleText = titleText;
    this.contentView = statusText;
    this.actionView = actionView;
  }

  /**
   * rootView holds the ToolbarDialogHolder, and every later argument moves up one field. titleText
   * ends up holding footerText, and actionView holds the RecyclerView.
   */
  public ItemLayoutBinding(LinearLayout rootView, ToolbarDialogHolder contentView,
      EditText detailText, ImageView statusText, ImageView actionView, RecyclerView titleText,
      TextView footerText) {
    this.rootView = contentView;
    this.contentView = detailText;
    this.detailText = statusText;
    this.statusText = actionView;
    this.actionView = titleText;
    this.titleText = footerText;
  }

  /**
   * rootView holds the fifth argument, a TextView, and titleText holds the second argument.
   */
  public ItemLayoutBinding(CardView rootView, TextView contentView, ImageView detailText,
      ImageView statusText, TextView actionView, TextView titleText, TextView footerText) {
    this.titleText = contentView;
    this.detailText = detailText;
    this.statusText = statusText;
    this.rootView = actionView;
    this.contentView = titleText;
    this.actionView = footerText;
  }

  public static ItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View inflated = inflater.inflate(2131558780, parent, false);
    LinearLayout rootLayout = (LinearLayout) inflated;
    TextView contentView = (TextView) AppUtils.findViewByIdInChildren(inflated, 2131364085);
    // Each required view is checked in turn. The first one missing throws a NullPointerException
    // that names its resource, so later views are not looked up.
    if (contentView == null) {
      String missingId = inflated.getResources().getResourceName(2131364085);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    TextView detailText = (TextView) AppUtils.findViewByIdInChildren(inflated, 2131364166);
    if (detailText == null) {
      String missingId = inflated.getResources().getResourceName(2131364166);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    TextView statusText = (TextView) AppUtils.findViewByIdInChildren(inflated, 2131364173);
    if (statusText == null) {
      String missingId = inflated.getResources().getResourceName(2131364173);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    TextView actionView = (TextView) AppUtils.findViewByIdInChildren(inflated, 2131364205);
    if (actionView == null) {
      String missingId = inflated.getResources().getResourceName(2131364205);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The inflated LinearLayout is passed both as rootView and as contentView, so both fields
    // point at the same view.
    return new ItemLayoutBinding(rootLayout, rootLayout, contentView, detailText, statusText, actionView);
  }
}
