/*
 * Checkbox that can replace its button tint with a four-state tint list resolved from theme
 * colors. The list is built lazily on first use and cached. It is applied through CheckBoxTinter
 * when setUseMaterialThemeColors(true) is called, and again on attach while the flag is on and
 * getTintList returns null.
 */
package app.ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import app.ui.color.Preconditions;
import app.ui.compat.CheckBoxTinter;
import app.ui.widget.CompatCheckBox;

public final class MaterialCheckBox extends CompatCheckBox
{
  /**
   * Each row pairs two state attributes; a negative value means that state must be absent.
   * ColorStateList uses the first row that matches, and row i gets colors[i].
   */
  public static final int[][] CHECKED_STATES = { { 16842910, 16842912 }, { 16842910, -16842912 }, { -16842910, 16842912 }, { -16842910, -16842912 } };
  public ColorStateList materialTintList;
  public boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Built once and then reused, so the resolved theme colors do not change if the theme changes
   * afterwards.
   */
  private ColorStateList getMaterialThemeColorsTintList()
  {
    if (this.materialTintList == null)
    {
      int checkedColor = Preconditions.resolveColor(this, 2130968900);
      int uncheckedColor = Preconditions.resolveColor(this, 2130968919);
      int baseColor = Preconditions.resolveColor(this, 2130968942);
      int[] colors = new int[4];
      colors[0] = Preconditions.layer(1.0F, baseColor, checkedColor);
      colors[1] = Preconditions.layer(0.54F, baseColor, uncheckedColor);
      // The last two state rows get identical inputs, so they resolve to the same color.
      colors[2] = Preconditions.layer(0.38F, baseColor, uncheckedColor);
      colors[3] = Preconditions.layer(0.38F, baseColor, uncheckedColor);
      this.materialTintList = new ColorStateList(CHECKED_STATES, colors);
    }
    return this.materialTintList;
  }

  @Override
  public final void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if ((this.useMaterialThemeColors) && (CheckBoxTinter.CheckBoxTint.getTintList(this) == null))
      setUseMaterialThemeColors(true);
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
  {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors)
    {
      CheckBoxTinter.CheckBoxTint.setTintList(this, getMaterialThemeColorsTintList());
      return;
    }
    // Turning the flag off clears the tint by passing null, which also removes a tint that was set
    // through other means.
    CheckBoxTinter.CheckBoxTint.setTintList(this, null);
  }
}
