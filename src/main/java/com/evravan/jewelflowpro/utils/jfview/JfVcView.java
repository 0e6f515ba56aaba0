package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.twilio.video.I420Frame;
import com.twilio.video.VideoRenderer;
import com.twilio.video.VideoTrack;

/**
 * A participant's video tile in the call screen: remembers whose it is (identity), which track it
 * shows, and whether it is mirrored. attachTrack moves the tile from its previous track to the
 * new one as that track's renderer. Frames are handed back as they arrive (this tile draws no
 * pixels of its own).
 */
public class JfVcView extends FrameLayout implements VideoRenderer {
    public VideoTrack videoTrack;
    private String identity = "";
    private boolean mirror;

    public JfVcView(Context context) {
        super(context);
    }

    public JfVcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    public void attachTrack(VideoTrack track) {
        if (videoTrack == track) return;
        if (videoTrack != null) videoTrack.removeRenderer(this);
        videoTrack = track;
        if (track != null) track.addRenderer(this);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        setScaleX(mirror ? -1f : 1f);
    }

    public boolean isMirror() {
        return mirror;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity == null ? "" : identity;
    }

    @Override
    public void renderFrame(I420Frame frame) {
        frame.release();
    }
}
