/*
 * A plain View subclass that adds nothing beyond its one-argument Context constructor.
 */
package tabs;

import android.content.Context;
import android.view.View;

public final class PlaceholderView extends View {
  public PlaceholderView(Context context) {
    super(context);
  }
}
