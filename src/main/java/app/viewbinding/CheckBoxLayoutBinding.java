/*
 * Groups six views of several different layouts under shared names. Four constructors map their
 * arguments onto the same final fields in different orders, so a field's actual type depends on
 * the constructor used. For example, actionButton may be a CheckBox, button or RecyclerView. Only
 * inflate, for the invitation screen, sets root. Objects from the other constructors report a null
 * root.
 */
package app.viewbinding;

import android.view.LayoutInflater;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

public final class CheckBoxLayoutBinding {
  public final View actionButton;

  public final TextView labelText;

  public final View iconView;

  public final LinearLayout headerLayout;

  public final View bodyLayout;

  public final View footerView;

  /**
   * The first argument becomes headerLayout. checkBoxLayout becomes bodyLayout and
   * companyDetailsLayout becomes footerView.
   */
  public CheckBoxLayoutBinding(LinearLayout rootLayout, CheckBox actionButton, View iconView,
      LinearLayout checkBoxLayout, LinearLayout companyDetailsLayout, TextView checkBoxText) {
    this.headerLayout = rootLayout;
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.bodyLayout = checkBoxLayout;
    this.footerView = companyDetailsLayout;
    this.labelText = checkBoxText;
  }

  /**
   * headerLayout comes from labelDivider, and the first argument is not stored. bodyLayout and
   * footerView hold TextViews here.
   */
  public CheckBoxLayoutBinding(LinearLayout rootLayout, AppCompatButton actionButton,
      ImageView iconView, LinearLayout labelDivider, TextView headerText, TextView bodyLayout,
      TextView footerView) {
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.headerLayout = labelDivider;
    this.labelText = headerText;
    this.bodyLayout = bodyLayout;
    this.footerView = footerView;
  }

  /**
   * Arguments map onto the fields by name. This is the form that inflate uses, with footerView
   * holding the invitation RecyclerView.
   */
  public CheckBoxLayoutBinding(LinearLayout rootLayout, Button actionButton, EditText labelText,
      ImageView iconView, LinearLayout headerLayout, LinearLayout bodyLayout, RecyclerView footerView) {
    this.actionButton = actionButton;
    this.labelText = labelText;
    this.iconView = iconView;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerView = footerView;
  }

  /**
   * The types cross over: the RecyclerView becomes actionButton, the Button becomes iconView, and
   * the three texts fill labelText, bodyLayout and footerView in that order.
   */
  public CheckBoxLayoutBinding(RelativeLayout rootLayout, LinearLayout headerLayout,
      RecyclerView actionButton, TextView txtSelCompanyName, TextView txtSelCompanyAddress,
      TextView tvCategoryHeading, Button iconView) {
    this.headerLayout = headerLayout;
    this.actionButton = actionButton;
    this.labelText = txtSelCompanyName;
    this.bodyLayout = txtSelCompanyAddress;
    this.footerView = tvCategoryHeading;
    this.iconView = iconView;
  }

  /** The inflated root; set only by inflate. */
  public View root;

  /**
   * Returns null unless the object was made by inflate.
   */
  public View getRoot() {
    return root;
  }

  /** Inflates the invitation list screen (InvitationActivity). */
  public static CheckBoxLayoutBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the inflated layout's own root, so the caller
    // is responsible for adding it to a window or parent.
    View root = inflater.inflate(com.evravan.jewelflowpro.R.layout.activity_invitation, null, false);
    // Each lookup is only cast, so a missing ID gives a null field instead of an error. The root
    // must be a LinearLayout or the cast throws.
    CheckBoxLayoutBinding binding = new CheckBoxLayoutBinding((LinearLayout) root,
        (Button) root.findViewById(com.evravan.jewelflowpro.R.id.invitation_add_btn),
        (EditText) root.findViewById(com.evravan.jewelflowpro.R.id.invitation_search),
        (ImageView) root.findViewById(com.evravan.jewelflowpro.R.id.invitation_search_clear),
        (LinearLayout) root.findViewById(com.evravan.jewelflowpro.R.id.invitation_bottom_bar),
        (LinearLayout) root.findViewById(com.evravan.jewelflowpro.R.id.invitation_empty),
        (RecyclerView) root.findViewById(com.evravan.jewelflowpro.R.id.invitation_list));
    binding.root = root;
    return binding;
  }
}
