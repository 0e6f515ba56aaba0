/*
 * Holds six views under shared names for two different screen layouts. The two constructors map
 * different concrete types onto fields typed as View, so callers must know which constructor built
 * an object before they cast a field.
 */
package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollLayoutBinding {
  public final TextView subtitleText;

  public final View saveButton;

  public final View searchField;

  public final View scrollView;

  public final View footerView;

  public final TextView titleText;

  /**
   * Neither constructor stores the first argument. Here saveButton holds the statusText
   * LinearLayout, searchField holds menuPanel, scrollView holds the NestedScrollView and
   * footerView holds dateText.
   */
  public ScrollLayoutBinding(LinearLayout rootLayout, TextView titleText, TextView subtitleText,
      LinearLayout statusText, LinearLayout menuPanel, NestedScrollView menuList, TextView dateText) {
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.saveButton = statusText;
    this.searchField = menuPanel;
    this.scrollView = menuList;
    this.footerView = dateText;
  }

  /**
   * Arguments map onto the fields by name. In this form scrollView holds an ImageView and
   * footerView holds a RecyclerView.
   */
  public ScrollLayoutBinding(LinearLayout rootLayout, Button subtitleText, Button saveButton,
      EditText searchField, ImageView scrollView, RecyclerView footerView, TextView titleText) {
    this.subtitleText = subtitleText;
    this.saveButton = saveButton;
    this.searchField = searchField;
    this.scrollView = scrollView;
    this.footerView = footerView;
    this.titleText = titleText;
  }
}
