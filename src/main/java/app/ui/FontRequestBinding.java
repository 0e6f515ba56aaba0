/*
 * Packs several unrelated holders into one class, chosen by the kind field: kind 3 holds a row's
 * root layout, two image views and a name label; kind 2 holds views of an image-adding layout;
 * kind 1 holds a font provider request; and kind 0 serves timed cues from a CueStore. The five
 * Object fields change meaning with each kind, so every reader must cast them to what its
 * constructor stored. For kind 0 the constructor precomputes a sorted array of event times, which
 * findIndex, getTime and size read. getCues asks the store for image and text cues at one time and
 * finishes them with region styles.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import arrays.ArraySearch;

import v3.Cue;
import v3.CueSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

public final class FontRequestBinding implements CueSource {
    /**
     * Selects the layout of the fields below (0 cue source, 1 font request, 2 image-adding views,
     * 3 row views); toString branches on it.
     */
    public final int kind;

    /**
     * Kind 0: the CueStore; kind 1: provider authority; kind 2: add button; kind 3: root layout.
     */
    public final Object first;

    /**
     * Kind 0: sorted event times in microseconds as a long[]; kind 1: provider package; kind 2:
     * image layout; kind 3: edit image view.
     */
    public final Object second;

    /**
     * Kind 0: map from image id to Base64 image data; kind 1: the joined identifier string; kind
     * 2: add_text label; kind 3: name label.
     */
    public final Object fourth;

    /**
     * Kind 0: region map whose values are SpanStyle; kind 1: certificate lists; kind 2: info
     * label; kind 3: the root layout again.
     */
    public final Object third;

    /**
     * Kind 0: unmodifiable view of the header map, used as styles; kind 1: query; kind 2: recycler
     * view; kind 3: second image view.
     */
    public final Object fifth;

    @NonNull
    public static FontRequestBinding bind(@NonNull View view) {
        // id is updated before each lookup, so when a lookup returns null the exception names the
        // missing resource. All three views must be present, and the root view itself must be a
        // RelativeLayout or the cast fails.
        int id = 2131362901;
        ImageView ivEdit = (ImageView) AppUtils.findViewByIdInChildren(view, 2131362901);
        if (ivEdit != null) {
            id = 2131362909;
            ImageView ivFreaturesMrore = (ImageView) AppUtils.findViewByIdInChildren(view, 2131362909);
            if (ivFreaturesMrore != null) {
                RelativeLayout rootView = (RelativeLayout) view;
                id = 2131364013;
                TextView tvCollectionName = (TextView) AppUtils.findViewByIdInChildren(view, 2131364013);
                if (tvCollectionName != null) {
                    // The root layout is passed twice, so it fills both first and third.
                    return new FontRequestBinding(rootView, ivEdit, ivFreaturesMrore, rootView, tvCollectionName);
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    /**
     * Each parameter lands in the field of the same name, so fifth is the second image view even
     * though it is the third argument.
     */
    public FontRequestBinding(RelativeLayout first,
                              ImageView second,
                              ImageView fifth,
                              RelativeLayout third,
                              TextView fourth) {
        this.kind = 3;
        this.first = first;
        this.second = second;
        this.fifth = fifth;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Precondition for this and the next three methods: the instance was built by the CueStore
     * constructor. For other kinds these fields are not a long[] or a CueStore, and the casts
     * throw ClassCastException.
     */
    @Override
    public int findIndex(long timeUs) {
        long[] timesUs = (long[]) second;
        // A result equal to the array length is turned into -1; for example, times [10, 20] and a
        // result of 2 give -1.
        int index = ArraySearch.binarySearchCeil(timesUs, timeUs, false);
        return index < timesUs.length ? index : -1;
    }

    @Override
    public long getTime(int index) {
        long[] timesUs = (long[]) second;
        // No range check is made, so index must lie in 0..size()-1 or an
        // ArrayIndexOutOfBoundsException follows.
        return timesUs[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        CueStore store = (CueStore) first;
        // Image cues come back as (region id, image id) pairs. Text cues come back as builders in
        // a TreeMap keyed by region, so text cues are emitted in region-key order after all image
        // cues.
        List<Pair<String, String>> atlasesAtTime = new ArrayList<>();
        store.collectImageCues(timeUs, store.regionId, atlasesAtTime);
        TreeMap<String, Cue.Builder> cueStyles = new TreeMap<>();
        store.collectTextCues(timeUs, false, store.regionId, cueStyles);
        Map styles = (Map) fifth;
        Map regions = (Map) third;
        // Styles and regions are applied to the text builders before their text is cleaned up
        // below.
        store.applyStyles(
                timeUs,
                styles,
                regions,
                store.regionId,
                cueStyles);
        List<Cue> cues = new ArrayList<>();
        for (Pair<String, String> spriteSheetAtTime : atlasesAtTime) {
            String encodedBitmap = (String) ((Map) fourth).get(spriteSheetAtTime.second);
            // An image id with no entry in the image map is skipped, so the rest of the call still
            // runs.
            if (encodedBitmap == null) {
                continue;
            }
            // BitmapFactory returns null when the decoded bytes are not an image it can read, and
            // the cue then carries a null bitmap.
            byte[] decodedBitmap = Base64.decode(encodedBitmap, Base64.DEFAULT);
            Bitmap cueBitmap =
                    BitmapFactory.decodeByteArray(decodedBitmap, /* offset= */ 0, decodedBitmap.length);
            SpanStyle cueStyle = (SpanStyle) regions.get(spriteSheetAtTime.first);
            // Every image cue's region must exist in the region map; a missing one throws
            // NullPointerException.
            Objects.requireNonNull(cueStyle);
            Cue.Builder imageCue = new Cue.Builder();
            imageCue.bitmap = cueBitmap;
            imageCue.position = cueStyle.position;
            // Anchor and line type are fixed at 0 for image cues, while line, position, size and
            // height come from the region.
            imageCue.positionAnchor = 0;
            imageCue.line = cueStyle.line;
            imageCue.lineType = 0;
            imageCue.lineAnchor = cueStyle.lineAnchor;
            imageCue.size = cueStyle.width;
            imageCue.bitmapHeight = cueStyle.height;
            imageCue.verticalType = cueStyle.verticalType;
            cues.add(imageCue.build());
        }
        for (Map.Entry<String, Cue.Builder> cueEntry : cueStyles.entrySet()) {
            SpanStyle style = (SpanStyle) regions.get(cueEntry.getKey());
            // Throws NullPointerException when the text cue's region is missing from the map,
            // before any style field is read.
            style.getClass();
            Cue.Builder cue = cueEntry.getValue();
            CharSequence cueText = cue.text;
            Objects.requireNonNull(cueText);
            SpannableStringBuilder cueTextBuilder = (SpannableStringBuilder) cueText;
            // Marker spans are removed together with the text they cover. Each replace shortens
            // the builder, which is why start and end are re-read for every span.
            MarkerSpan[] spans = cueTextBuilder.getSpans(0, cueTextBuilder.length(), MarkerSpan.class);
            for (MarkerSpan span : spans) {
                int spanStart = cueTextBuilder.getSpanStart(span);
                int spanEnd = cueTextBuilder.getSpanEnd(span);
                cueTextBuilder.replace(spanStart, spanEnd, "");
            }

            // Collapse runs of spaces into a single space
            for (int i = 0; i < cueTextBuilder.length(); i++) {
                if (cueTextBuilder.charAt(i) == ' ') {
                    int spanStart = i + 1;
                    int spanEnd = spanStart;
                    while (spanEnd < cueTextBuilder.length() && cueTextBuilder.charAt(spanEnd) == ' ') {
                        spanEnd++;
                    }

                    // For "a   b", i=1 finds spaces at 2 and 3, so deletions=2 and delete(1,3)
                    // leaves "a b"; one space of each run always remains.
                    int deletions = spanEnd - spanStart;
                    if (deletions > 0) {
                        cueTextBuilder.delete(i, i + deletions);
                    }
                }
            }

            // After collapsing, at most one leading space can remain, so a single deletion is
            // enough.
            if (cueTextBuilder.length() > 0 && cueTextBuilder.charAt(0) == ' ') {
                cueTextBuilder.delete(0, 1);
            }

            // Drops a space that directly follows a newline; the bound length()-1 keeps
            // charAt(i+1) in range.
            for (int i = 0; i < cueTextBuilder.length() - 1; i++) {
                if (cueTextBuilder.charAt(i) == '\n') {
                    int nextCharIndex = i + 1;
                    if (cueTextBuilder.charAt(nextCharIndex) == ' ') {
                        cueTextBuilder.delete(nextCharIndex, i + 2);
                    }
                }
            }

            if (cueTextBuilder.length() > 0 && cueTextBuilder.charAt(cueTextBuilder.length() - 1) == ' ') {
                cueTextBuilder.delete(cueTextBuilder.length() - 1, cueTextBuilder.length());
            }

            // Drops a space that directly precedes a newline, so "a \nb" becomes "a\nb".
            for (int i = 0; i < cueTextBuilder.length() - 1; i++) {
                if (cueTextBuilder.charAt(i) == ' ') {
                    int nextCharIndex = i + 1;
                    if (cueTextBuilder.charAt(nextCharIndex) == '\n') {
                        cueTextBuilder.delete(i, nextCharIndex);
                    }
                }
            }

            // Only one trailing newline is removed, so "a\n\n" ends as "a\n".
            if (cueTextBuilder.length() > 0 && cueTextBuilder.charAt(cueTextBuilder.length() - 1) == '\n') {
                cueTextBuilder.delete(cueTextBuilder.length() - 1, cueTextBuilder.length());
            }

            // Text cues take their line type, text size and size type from the region, whereas
            // image cues fix the line type at 0.
            cue.line = style.line;
            cue.lineType = style.lineType;
            cue.lineAnchor = style.lineAnchor;
            cue.position = style.position;
            cue.size = style.width;
            cue.textSize = style.textSize;
            cue.textSizeType = style.textSizeType;
            cue.verticalType = style.verticalType;

            cues.add(cue.build());
        }

        // A new list is built on each call, with image cues first and then text cues.
        return cues;
    }

    @Override
    public int size() {
        // The number of distinct event times collected by the constructor.
        return ((long[]) second).length;
    }

    public FontRequestBinding(LinearLayout linearLayout,
                              Button mAddMainImage,
                              LinearLayout mAddMainImgeLayout,
                              RecyclerView rvSelectedMultipleImages,
                              TextView text_info_multiple_image,
                              TextView add_text) {
        this.kind = 2;
        this.first = mAddMainImage;
        this.second = mAddMainImgeLayout;
        this.fifth = rvSelectedMultipleImages;
        this.third = text_info_multiple_image;
        this.fourth = add_text;
    }

    public FontRequestBinding(@NonNull String providerAuthority,
                              @NonNull String providerPackage,
                              @NonNull String query,
                              @NonNull List<List<byte[]>> certificates) {
        this.kind = 1;
        if (providerAuthority == null) {
            throw new NullPointerException();
        } else {
            this.first = providerAuthority;
            if (providerPackage == null) {
                throw new NullPointerException();
            } else {
                this.second = providerPackage;
                this.fifth = query;
                if (certificates == null) {
                    throw new NullPointerException();
                } else {
                    this.third = certificates;
                    // The identifier joins the three strings with hyphens: authority "a", package
                    // "b" and query "c" give "a-b-c".
                    this.fourth = providerAuthority + "-" + providerPackage + "-" + query;
                }
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 1 has its own text; every other kind falls back to Object.toString.
        switch(this.kind){
            case 0:
                return super.toString();
            case 1:
                StringBuilder builder = new StringBuilder();
                builder.append("FontRequest {mProviderAuthority: " + (String)this.first + ", mProviderPackage: " + (String)this.second + ", mQuery: " + (String)this.fifth + ", mCertificates:");

                // Each inner list is printed as one bracketed group, and each certificate in it as
                // quoted Base64 with default flags (0).
                for(int i = 0; i < ((List)this.third).size(); ++i) {
                    builder.append(" [");
                    List certificateSet = (List)((List)this.third).get(i);

                    for(int j = 0; j < certificateSet.size(); ++j) {
                        builder.append(" \"");
                        builder.append(Base64.encodeToString((byte[])certificateSet.get(j), 0));
                        builder.append("\"");
                    }

                    builder.append(" ]");
                }

                builder.append("}");
                builder.append("mCertificatesArray: 0");
                return builder.toString();
            case 2:
                return super.toString();
            case 3:
                return super.toString();
            default:
                return super.toString();
        }
    }

    /**
     * The first HashMap becomes fifth as an unmodifiable view, the second becomes third (regions)
     * and the third becomes fourth (images), so the argument names do not match the fields.
     */
    public FontRequestBinding(CueStore store,
                              HashMap header,
                              HashMap second,
                              HashMap third) {
        this.kind = 0;
        this.first = store;
        this.third = second;
        this.fourth = third;
        this.fifth = Collections.unmodifiableMap(header);
        // The TreeSet sorts event times ascending and drops duplicates, so times {5, 1, 5} become
        // [1, 5]; findIndex depends on this order for its binary search.
        TreeSet<Long> startTimesUsSet = new TreeSet<>();
        store.collectEventTimes(startTimesUsSet, false);
        long[] timesUs = new long[startTimesUsSet.size()];
        int i = 0;

        for(Iterator<Long> iterator = startTimesUsSet.iterator(); iterator.hasNext(); ++i) {
            timesUs[i] = iterator.next();
        }

        this.second = timesUs;
    }
}
