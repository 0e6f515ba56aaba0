/*
 * Abstract base for choosing tracks. setSelectionInfo hands a subclass its selection info, and
 * selectTracks turns the renderers, their streams, a period callback and a renderer context into a
 * TrackSelectorResult.
 */
package app.player.track;

import app.player.core.Renderer;
import app.player.core.RendererContext;
import app.player.source.MediaPeriodSource;
import app.player.source.RendererStreams;
import app.player.upstream.TrackSelectorListener;

import com.google.android.exoplayer2.ExoPlaybackException;

public abstract class TrackSelector
{
  public TrackSelectorListener listener;

  public abstract void setSelectionInfo(MappingSelector.TrackSelectionInfo selectionInfo);

  public abstract TrackSelectorResult selectTracks(Renderer[] renderers, RendererStreams streams, MediaPeriodSource.MediaPeriodCallback periodCallback, RendererContext rendererContext)
    throws ExoPlaybackException;
}
