/*
 * Keeps four views of a small row layout. The loader line becomes dividerView, the loader layout
 * becomes bodyLayout, and the country name text becomes titleText.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SimpleLayoutBinding {
  public final LinearLayout rootLayout;

  public final View dividerView;

  public final LinearLayout bodyLayout;

  public final TextView titleText;

  public SimpleLayoutBinding(LinearLayout rootLayout, View loaderLayoutLine,
      LinearLayout loaderLayout, TextView countryName) {
    this.rootLayout = rootLayout;
    this.dividerView = loaderLayoutLine;
    this.bodyLayout = loaderLayout;
    this.titleText = countryName;
  }
}
