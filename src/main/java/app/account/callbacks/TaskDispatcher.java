/*
 * One class serves as a cursor-reading function, a Firebase component factory, an ExoPlayer
 * listener event and a DRM session reference, and the final type field chooses which behavior
 * create and invoke run. Each constructor only records a type code, some taking it from a
 * parameter and others fixing it by their parameter list. Callers pass the instance wherever the
 * matching interface is expected. It also carries small static helpers for coloring text, building
 * strings, sizing edit fields and tagging spinners.
 */
package app.account.callbacks;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import analytics.PlaybackAnalytics;
import app.helpers.AppUtils;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentContainer;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import storage.SqlStore;
import versions.VersionEntry;
import versions.VersionPublisher;
import versions.VersionRegistry;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.Set;

/**
 * Shared callback implementation for several single-method interfaces;
 * the {@code type} field selects which behaviour runs.
 * Also holds a few small static view and string helpers.
 */
public final class TaskDispatcher
        implements SqlStore.Function, ListenerSet.Event, ComponentFactory,
        com.google.android.exoplayer2.drm.DrmSessionManager.DrmSessionReference {

    /**
     * Case selector: 26 and 28 matter to create, and 11 through 24 matter to invoke; any other
     * value falls to each switch's default branch.
     */
    public final int type;

    // ── Constructors ────────────────────────────────────────────────────────

    public TaskDispatcher(int type) {
        this.type = type;
    }

    public TaskDispatcher(PlaybackAnalytics.EventInfo eventInfo, int type)                              { this.type = type; }
    /**
     * Fixes type 21, so invoke calls onSample.
     */
    public TaskDispatcher(PlaybackAnalytics.EventInfo eventInfo, int arg, long value, long value1)     { this.type = 21; }
    /**
     * Fixes type 19, so invoke calls onItemChanged.
     */
    public TaskDispatcher(PlaybackAnalytics.EventInfo eventInfo, MediaItem item, int arg)              { this.type = 19; }
    public TaskDispatcher(PlaybackAnalytics.EventInfo eventInfo, Object arg, int type)                 { this.type = type; }
    public TaskDispatcher(PlaybackAnalytics.EventInfo eventInfo, Object arg, Object arg1, int type)    { this.type = type; }
    /**
     * Fixes type 16, so invoke calls onToggle.
     */
    public TaskDispatcher(PlaybackAnalytics.EventInfo eventInfo, boolean arg)                          { this.type = 16; }
    /**
     * Fixes type 15, so invoke calls onFlagChanged.
     */
    public TaskDispatcher(PlaybackAnalytics.EventInfo eventInfo, boolean arg, int arg1)                { this.type = 15; }

    // ── Static helpers ──────────────────────────────────────────────────────

    /** Colors the text view with the configured color and returns the child view with the given id. */
    public static View colorTextAndFind(String colorKey, TextView textView, View root, int id) {
        textView.setTextColor(AppUtils.getConfigColor(colorKey));
        return root.findViewById(id);
    }

    /**
     * Puts the number between the two strings, so surround(5, "(", ")") gives "(5)".
     */
    public static String surround(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * Joins four strings in order; a null argument appears as "null".
     */
    public static String concat(String s, String s1, String s2, String s3) {
        return s + s1 + s2 + s3;
    }

    public static void setLayoutAndTextSize(int width, int height, float weight, MaterialEditText text, float textSize) {
        // Installs LinearLayout params, whose weight only takes part in layout inside a
        // LinearLayout parent; the text size uses TextView's default unit.
        text.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        text.setTextSize(textSize);
    }

    public static void applyLayoutAndSize(int width, int height, float weight, MaterialEditText text, float textSize) {
        // Delegates unchanged to setLayoutAndTextSize.
        setLayoutAndTextSize(width, height, weight, text, textSize);
    }

    public static void tagSpinner(StringBuilder builder, String prefix, int value, String suffix, Spinner spinner) {
        // Appends to whatever the builder already holds, so a builder holding "row" plus ("_", 3,
        // "_x") tags the spinner "row_3_x"; pass an empty builder to get just prefix, value and
        // suffix.
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        spinner.setTag(builder.toString());
    }

    public static void appendTagToSpinner(StringBuilder builder, String prefix, int value, String suffix, Spinner spinner) {
        tagSpinner(builder, prefix, value, suffix, spinner);
    }

    public static void setBuiltText(StringBuilder builder, String s, String s1, TextView view) {
        // Same rule of appending to existing content: builder "A" with "B" and "C" sets the text
        // "ABC".
        builder.append(s);
        builder.append(s1);
        view.setText(builder.toString());
    }

    public static boolean isEmpty(MaterialEditText text) {
        // Whitespace counts as content here, unlike the trimmed checks elsewhere: " " is not
        // empty.
        return text.getText().toString().isEmpty();
    }

    // ── Callbacks ───────────────────────────────────────────────────────────

    /** Reads the first column of the next row as a Long, or null when there is no row. */
    @Override
    public Object apply(Object o) {
        Cursor cursor = (Cursor) o;
        // moveToNext advances the cursor, so each call consumes one row and returns null after the
        // last one; the cursor is left open.
        return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public Object create(ComponentContainer source) {
        switch (type) {
            case 26: {
                // Collects every registered VersionEntry from the container for the publisher.
                Set set = source.setOf(VersionEntry.class);
                VersionRegistry registry = VersionRegistry.instance;
                if (registry == null) {
                    synchronized (VersionRegistry.class) {
                        registry = VersionRegistry.instance;
                        // The instance is read again under the class lock, so a registry set by
                        // another thread in the meantime is reused rather than replaced.
                        if (registry == null) {
                            registry = new VersionRegistry();
                            VersionRegistry.instance = registry;
                        }
                    }
                }
                return new VersionPublisher(set, registry);
            }
            case 28:
                // Type 28 delegates to the registrar; every type other than 26 and 28 takes the
                // default branch below.
                return FirebaseSessionsRegistrar.f(source);
            default:
                return FirebaseSessionsRegistrar.c(source);
        }
    }

    @Override
    public void invoke(Object o) {
        switch (type) {
            case 11: {
                Player.Listener listener = (Player.Listener) o;
                // Delivers a release-timeout error to the listener, wrapped as an unexpected
                // playback exception with code 1003.
                ExoTimeoutException e = new ExoTimeoutException(ExoTimeoutException.TIMEOUT_OPERATION_RELEASE);
                listener.onPlayerError(ExoPlaybackException.createForUnexpected(e, 1003));
                return;
            }
            case 12:
                ((Player.Listener) o).onRenderedFirstFrame();
                return;
            case 13:
                ((PlaybackAnalytics) o).onNotify();
                return;
            case 14:
                ((PlaybackAnalytics) o).onRefresh();
                return;
            case 15:
                ((PlaybackAnalytics) o).onFlagChanged();
                return;
            case 16:
                ((PlaybackAnalytics) o).onToggle();
                return;
            case 17:
                ((PlaybackAnalytics) o).onReset();
                return;
            // Type 18 runs three callbacks on the same analytics object in this order.
            case 18: {
                PlaybackAnalytics analytics = (PlaybackAnalytics) o;
                analytics.onPrepare();
                analytics.onStart();
                analytics.onFinish();
                return;
            }
            case 19:
                ((PlaybackAnalytics) o).onItemChanged();
                return;
            case 20:
                ((PlaybackAnalytics) o).onTrackEvent();
                return;
            case 21:
                ((PlaybackAnalytics) o).onSample();
                return;
            case 22:
                ((PlaybackAnalytics) o).onSeek();
                return;
            case 23:
                ((PlaybackAnalytics) o).onStop();
                return;
            case 24:
                ((PlaybackAnalytics) o).onRender();
                return;
            // Every type not listed, including values below 11 and above 24, reaches onDefault, so
            // the object must be a PlaybackAnalytics or the cast throws; types 11 and 12 instead
            // need a Player.Listener.
            default:
                ((PlaybackAnalytics) o).onDefault();
                return;
        }
    }

    /**
     * Releasing this DRM session reference has no effect.
     */
    @Override
    public void release() {
    }
}
