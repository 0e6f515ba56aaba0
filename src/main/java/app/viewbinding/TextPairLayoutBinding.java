/*
 * Keeps a container and two texts. The first constructor stores displayArea, not its first
 * argument, as rootLayout, while the second stores rootLayout as given.
 */
package app.viewbinding;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class TextPairLayoutBinding {
  public final LinearLayout rootLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * actualValue becomes titleText and description becomes subtitleText.
   */
  public TextPairLayoutBinding(LinearLayout rootLayout, LinearLayout displayArea,
      TextView actualValue, TextView description) {
    this.rootLayout = displayArea;
    this.titleText = actualValue;
    this.subtitleText = description;
  }

  public TextPairLayoutBinding(LinearLayout rootLayout, TextView searchHint, TextView viewAll) {
    this.rootLayout = rootLayout;
    this.titleText = searchHint;
    this.subtitleText = viewAll;
  }
}
