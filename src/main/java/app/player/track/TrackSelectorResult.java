/*
 * Holds one track-selection outcome as two index-aligned arrays: a renderer configuration and a
 * selection for each renderer. It lets callers check whether a renderer is enabled or unchanged
 * compared with another result.
 */
package app.player.track;

import app.player.core.RendererConfiguration;
import app.player.util.ArraySearch;

public final class TrackSelectorResult
{
  public final Object info;
  public final int length;
  public final TrackSelection[] selections;
  public final RendererConfiguration[] rendererConfigurations;

  /**
   * selections is a shallow clone, so later writes to the caller's array do not show here.
   * rendererConfigurations is kept as the same array, and length mirrors its size.
   */
  public TrackSelectorResult(RendererConfiguration[] rendererConfigurations, TrackSelection[] selections, MappingSelector.TrackSelectionInfo selectionInfo)
  {
    this.rendererConfigurations = rendererConfigurations;
    this.selections = ((TrackSelection[])selections.clone());
    this.info = selectionInfo;
    this.length = rendererConfigurations.length;
  }

  /**
   * A null other gives false. Otherwise the result is true only when both the configuration and
   * the selection at index are equal per ArraySearch.areEqual, and index must be valid in both
   * results.
   */
  public final boolean isEquivalent(TrackSelectorResult other, int index)
  {
    boolean equivalent = false;
    if (other == null)
      return false;
    return ArraySearch.areEqual(this.rendererConfigurations[index], other.rendererConfigurations[index])
        && ArraySearch.areEqual(this.selections[index], other.selections[index]) ? true : equivalent;
  }

  /**
   * A renderer counts as enabled exactly when its configuration entry is non-null.
   */
  public final boolean isRendererEnabled(int index)
  {
    if (this.rendererConfigurations[index] != null)
      return true;
    return false;
  }
}
