package analytics;

/** Playback analytics listener: the notifications dispatched by TaskDispatcher. */
public interface PlaybackAnalytics {

    /** Time and position information attached to an analytics event. */
    final class EventInfo {
        public final long realtimeMs;

        public EventInfo(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    void onNotify();
    void onRefresh();
    void onFlagChanged();
    void onToggle();
    void onReset();
    void onPrepare();
    void onStart();
    void onFinish();
    void onItemChanged();
    void onTrackEvent();
    void onSample();
    void onSeek();
    void onStop();
    void onRender();
    void onDefault();
}
