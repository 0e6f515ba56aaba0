/*
 * Full-screen viewer that pages through image or video names passed in the launching intent, with
 * a row of tappable thumbnails under the pager. onCreate reads the names and options into fields,
 * then builds the pager and one thumbnail per name; both choose how a name becomes a URL from the
 * same mode string. The nested adapter shows images in a zoomable view and creates an ExoPlayer
 * for each video page, kept in a map keyed by position. Page changes and onResume play only the
 * visible page's video, onPause pauses every player and onDestroy releases them.
 */
package com.evravan.jewelflowpro.feature_other;

import base.BaseActivity;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.DecodeFormat;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.bumptech.glide.request.RequestOptions;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.util.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.ui.PlayerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jfview.JfZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZoomImage extends BaseActivity {

    public ViewPager2 viewPager;
    public ImagePagerAdapter adapter;
    public LinearLayout thumb_images;
    public ArrayList<String> img_names;
    public ImageButton btn_back;

    /**
     * Decides how names become URLs in both the thumbnail strip and the pager; "def" matches none
     * of the named modes, so it takes the fallback prefix chain.
     */
    public String mode = "def";
    /**
     * -1 means no initial jump; any position_vp extra replaces it. The adapter also autoplays a
     * video only when its page equals this value.
     */
    public int startPosition = -1;
    /**
     * Overwritten in onCreate with the number of names, unless an offScreen_pages extra is given.
     */
    public int offScreenPages = 1;

    /**
     * One ImageView per name, in img_names order, so a thumbnail's index equals its page position.
     */
    public final ArrayList<ImageView> thumb_pagers = new ArrayList<>();

    /**
     * Resets every thumbnail to the unselected border and then gives the one at position the
     * selected border. A position at or past the list size changes nothing; for example, position
     * 3 with three thumbnails is ignored.
     */
    public final void setSelectedThumb(int position) {
        if (thumb_pagers.size() > position) {
            for (int i = 0; i < thumb_pagers.size(); i++) {
                thumb_pagers.get(i).setBackground(ContextCompat.getDrawable(this, R.drawable.border_with_round_unselected));
            }
            thumb_pagers.get(position).setBackground(ContextCompat.getDrawable(this, R.drawable.border_with_round_selected));
        }
    }

    /**
     * Prefixes put before each name: path_small for thumbnails and path_zoom for pages. When
     * empty, the code falls back to prefixes held in AppState.
     */
    public String path_small = "", path_zoom = "";
    /**
     * Only the value "VisitingCard" is tested: it swaps the back button for the toolbar and
     * changes how uri-mode thumbnails load.
     */
    public String isFrom = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared ViewUtils instance on first use so the static calls below have one;
        // the same check repeats before lockOrientationByScreenSize.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_zoom_image);
        // needsSetup below reads OrderFormatter's instance, so it is created first.
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // Block screenshots and screen recording when the app requires it
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.lockOrientationByScreenSize(this);
        Window window1 = getWindow();
        window1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // On Android M and above the status bar takes the configured colour; below M it is always
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window1.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else
            window1.setStatusBarColor(Color.BLACK);
        window1.setNavigationBarColor(Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status-bar icons are requested only on M and above and only in "light" mode.
            // The flag is OR-ed in so any system UI flags already set stay set.
            if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        if (getIntent() != null) {
            // img_names must be present: its size is read right away, and it feeds the adapter and
            // the thumbnail loop.
            img_names = getIntent().getStringArrayListExtra("img_names");
            Log.d("imgName", img_names + "");
            // By default the limit equals the page count, so ViewPager2 keeps every page, and so
            // every video player, alive on either side of the current one.
            offScreenPages = img_names.size();

            if (getIntent().hasExtra("mode")) {
                mode = getIntent().getStringExtra("mode");
            }

            if (getIntent().hasExtra("position_vp")) {
                // getIntExtra returns 0 when the extra exists but is not an int.
                startPosition = getIntent().getIntExtra("position_vp", 0);
            }
            if (getIntent().hasExtra("path_small")) {
                path_small = getIntent().getStringExtra("path_small");
            }

            if (getIntent().hasExtra("path_zoom")) {
                path_zoom = getIntent().getStringExtra("path_zoom");
            }

            if (getIntent().hasExtra("offScreen_pages"))
                offScreenPages = getIntent().getIntExtra("offScreen_pages", 1);

            if (getIntent().hasExtra("isFrom")) {
                isFrom = getIntent().getStringExtra("isFrom");
            }
        }

        btn_back = findViewById(R.id.btn_back);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        ImageButton imgBtnNotification = toolbar.findViewById(R.id.imgBtnNotification);
        // The title text is fixed, but the toolbar is only visible for the VisitingCard caller
        // (see below).
        txtTitle.setText("Visiting Card");
        txtTitle.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

        setSupportActionBar(toolbar);

        // The toolbar's notification button acts as a close button on this screen.
        imgBtnNotification.setOnClickListener(v -> finish());

        if (isFrom.equals("VisitingCard")) {
            toolbar.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.GONE);
            btn_back.setVisibility(View.VISIBLE);
        }
        viewPager = findViewById(R.id.view_pager);
        thumb_images = findViewById(R.id.thumb_images);
        thumb_images.setBackgroundColor(AppUtils.getConfigColor("body_background"));
        findViewById(R.id.ll_slider).setBackgroundColor(AppUtils.getConfigColor("body_background"));
        adapter = new ImagePagerAdapter(this, img_names);
        viewPager.setAdapter(adapter);
        viewPager.requestDisallowInterceptTouchEvent(false);
        // ViewPager2 accepts only a limit of at least 1 (or its default constant), so an empty
        // name list or an offScreen_pages of 0 is not expected here.
        viewPager.setOffscreenPageLimit(offScreenPages);


        // On each page change the adapter plays only that page's video, and the thumbnail with the
        // same index is highlighted.
        ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(int position) {
                if (adapter != null) {
                    adapter.setActivePosition(position);
                }
                setSelectedThumb(position);
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Clears the shared searching flag before leaving; onDestroy clears it again, which covers
        // other ways out of the screen.
        btn_back.setOnClickListener(view -> {
            AppState.getInstance().isSearching = false;
            finish();
        });
        // Builds one thumbnail per name; its index in thumb_pagers is the page it jumps to.
        for (int i = 0; i < img_names.size(); i++) {
            String imgName = img_names.get(i);
            // Thumbnail side fits the pager's bottom margin minus the strip's vertical padding
            int margin = thumb_images.getPaddingTop();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            // For example, a pager bottom margin of 120 px and strip padding of 10 px give 100 px
            // square thumbnails, 10 px apart.
            int moveSide = layoutParams.bottomMargin - (margin * 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(moveSide, moveSide);
            params.setMargins(0, 0, margin, 0);
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumb.setLayoutParams(params);
            // These are raw pixels, not dp, so the inset looks smaller on denser screens.
            thumb.setPadding(8, 8, 8, 8);
            thumb_pagers.add(thumb);
            // Only the first thumbnail starts highlighted; a different start position is applied
            // after the loop through setSelectedThumb.
            if (i == 0) {
                thumb.setBackground(ContextCompat.getDrawable(this, R.drawable.border_with_round_selected));
            }
            // Tapping moves the pager to this thumbnail's index and updates the borders at once.
            // When the page actually changes, the page callback also highlights it through
            // setSelectedThumb.
            thumb.setOnClickListener(view -> {
                if (thumb_pagers.contains(thumb)) {
                    viewPager.setCurrentItem(thumb_pagers.indexOf(thumb));
                    for (int ii = 0; ii < thumb_pagers.size(); ii++) {
                        thumb_pagers.get(ii).setBackground(ContextCompat.getDrawable(this, R.drawable.border_with_round_unselected));
                    }
                    thumb.setBackground(ContextCompat.getDrawable(this, R.drawable.border_with_round_selected));
                }
            });
            thumb_images.addView(thumb);
            // Video is detected by substring, not suffix: any name containing .mp4, .avi, .mkv,
            // .mov or .wmv in any case, such as "Ring.MP4", counts as video. The adapter uses the
            // same test, so the thumbnail and the page agree.
            String file_mp4 = imgName.toLowerCase();
            if (file_mp4.contains(".mp4") || file_mp4.contains(".avi") || file_mp4.contains(".mkv") || file_mp4.contains(".mov") || file_mp4.contains(".wmv")) {
                // A null model gives Glide nothing to fetch, so the video icon set as placeholder
                // and error is what appears.
                com.bumptech.glide.Glide.with(this).load((Object) null)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_video).error(R.drawable.ic_video)).into(thumb);

            } else if (mode.equalsIgnoreCase("syod")) {

                // syod URLs are the S3 public base, then AppState.searchQuery as a folder, then
                // custom_design/ and the name; the pager builds the same URL.
                String url = app.s3.S3TransferHelper.publicUrlBase() + AppState.getInstance().searchQuery + "/custom_design/" + imgName;
                com.bumptech.glide.Glide.with(this).load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.status_bg_no_image).error(R.drawable.status_bg_no_image)).into(thumb);

            } else if (mode.equalsIgnoreCase("kamOrder")) {
                RequestManager requests = com.bumptech.glide.Glide.with(this);
                if (OrderFormatter.instance == null) {
                    OrderFormatter.instance = new OrderFormatter();
                }
                // kamOrder passes the small-image prefix through OrderFormatter.buildS3Url; the
                // pager does the same with path_zoom.
                requests.load(OrderFormatter.buildS3Url(path_small) + imgName)
                        .apply(new RequestOptions().placeholder(R.drawable.status_bg_no_image).error(R.drawable.status_bg_no_image)).into(thumb);
            } else if (mode.equalsIgnoreCase("uri")) {
                // In uri mode a VisitingCard name is parsed as a URI string, and any other name is
                // loaded by Glide as a local file at 200x200. The pager uses setImageURI for both.
                if (isFrom.equals("VisitingCard")) {
                    Uri uri = Uri.parse(imgName);
                    thumb.setImageURI(uri);
                } else {
                    com.bumptech.glide.Glide.with(this).load(new File(imgName))
                            .apply(new RequestOptions().override(200, 200)).into(thumb);
                }
            } else if (mode.equalsIgnoreCase("url")) {
                com.bumptech.glide.Glide.with(this).load(imgName)
                        .apply(new RequestOptions().override(200, 200)).into(thumb);

            } else if (mode.equalsIgnoreCase("uri+url")) {
                // uri+url decides for each name: anything containing "http" is fetched as a URL,
                // and everything else is loaded as a local file.
                if (imgName.contains("http"))
                    com.bumptech.glide.Glide.with(this).load(imgName)
                            .apply(new RequestOptions().override(200, 200)).into(thumb);
                else {
                    com.bumptech.glide.Glide.with(this).load(new File(imgName))
                            .apply(new RequestOptions().override(200, 200)).into(thumb);
                }
            } else if (mode.equalsIgnoreCase("stock_order")) {
                // stock_order uses AppState.lastName as the prefix, both here and in the pager.
                com.bumptech.glide.Glide.with(this).load(AppState.getInstance().lastName + imgName)
                        .apply(new RequestOptions().placeholder(R.drawable.status_bg_no_image).error(R.drawable.status_bg_no_image)).into(thumb);

            } else if (!mode.equalsIgnoreCase("customer_order")) {
                // Reached for every mode not matched above except customer_order, whose thumbnails
                // get no image request. nb builds its URL like syod but with the necklace_builder
                // folder.
                if (mode.equalsIgnoreCase("nb")) {
                    com.bumptech.glide.Glide.with(this)
                            .load(app.s3.S3TransferHelper.publicUrlBase() + AppState.getInstance().searchQuery + "/necklace_builder/" + imgName)
                            .apply(new RequestOptions().placeholder(R.drawable.status_bg_no_image).error(R.drawable.status_bg_no_image)).into(thumb);
                } else if (path_small != null && !path_small.isEmpty()) {
                    // Thumbnail prefix order: path_small if given, then AppState.tagline, then
                    // AppState.firstName. Pages use path_zoom, then AppState.label, then
                    // AppState.mobile, so editing one chain does not change the other.
                    com.bumptech.glide.Glide.with(this)
                            .load(path_small + imgName)
                            .apply(new RequestOptions().placeholder(R.drawable.status_bg_no_image).error(R.drawable.status_bg_no_image)).into(thumb);
                } else if (AppState.getInstance().tagline != null && !AppState.getInstance().tagline.isEmpty()) {
                    com.bumptech.glide.Glide.with(this)
                            .load(AppState.getInstance().tagline + imgName)
                            .apply(new RequestOptions().placeholder(R.drawable.status_bg_no_image).error(R.drawable.status_bg_no_image)).into(thumb);
                } else
                    com.bumptech.glide.Glide.with(this)
                            .load(AppState.getInstance().firstName + imgName)
                            .apply(new RequestOptions().placeholder(R.drawable.status_bg_no_image).error(R.drawable.status_bg_no_image)).into(thumb);
            }
        }

        // Runs after all thumbnails exist, so setSelectedThumb has one to highlight for a valid
        // start position.
        if (startPosition > -1) {
            viewPager.setCurrentItem(startPosition);
            setSelectedThumb(startPosition);
        }
    }

    /**
     * Inner (non-static) class, so each bind reads the activity's current mode and path fields
     * through getZoomImage().
     */
    @SuppressLint("ClickableViewAccessibility")
    public final class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.PageViewHolder> {

        public final Context context;
        public final ArrayList<String> items;
        /**
         * Keyed by the adapter position of a video page; image pages have no entry. A player is
         * released when its position is rebound to a new player, or in onDestroy.
         */
        public final HashMap<Integer, ExoPlayer> players;


        public ImagePagerAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
            this.players = new HashMap<>();
        }

        // Plays the video on the visible page and pauses all others
        public final void setActivePosition(int position) {
            for (Map.Entry<Integer, ExoPlayer> mapElement : players.entrySet()) {
                if (mapElement.getValue() != null) {
                    // The Integer key is unboxed and compared by value, so exactly the entry for
                    // position is set to play, and every other entry is paused.
                    if (mapElement.getKey() == position) {
                        ExoPlayer player = mapElement.getValue();
                        if (player != null) {
                            player.setPlayWhenReady(true);
                            player.getPlaybackState();
                        }
                    } else {
                        ExoPlayer player = mapElement.getValue();
                        if (player != null) {
                            player.setPlayWhenReady(false);
                            player.getPlaybackState();
                        }
                    }
                }
            }
        }

        @NonNull
        @Override
        public final PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageViewHolder(getLayoutInflater().inflate(R.layout.item_viewpager_img, parent, false));
        }

        @Override
        public final void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            // Zoom limits and the touch listener are set again on every bind because holders are
            // reused across pages.
            holder.zoomView.setMinZoom(1);
            holder.zoomView.setMaxZoom(5);
            holder.zoomView.setOnTouchListener(new ZoomTouchListener(holder));
            String file_mp4 = items.get(position).toLowerCase();
            if (file_mp4.contains(".mp4") || file_mp4.contains(".avi") || file_mp4.contains(".mkv") || file_mp4.contains(".mov") || file_mp4.contains(".wmv")) {
                // A video page starts in a loading state: the spinner is shown, the player view is
                // invisible but still laid out, and the zoom view is gone.
                holder.zoomView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.playerView.setVisibility(View.INVISIBLE);

                ExoPlayer player = new ExoPlayer.Builder(context).build();
                DefaultTrackSelector.Parameters trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(context).build();
                DefaultDataSourceFactory mediaSourceFactory = new
                        DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));
                // Video URLs ignore mode and the path prefixes: always the cdn setting, then
                // uploads/design_video/, then the name.
                MediaItem mediaItem = MediaItem.fromUri(Uri.parse(AppState.getInstance().settingsMap.get("cdn")+"uploads/design_video/" + items.get(position)));
                ProgressiveMediaSource splitMediaSource = new ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(mediaItem);
                player.setMediaSource(splitMediaSource);
                player.prepare();
                player.setRepeatMode(2);
                // Autoplays only when this page is the intent's start position; otherwise playback
                // waits for setActivePosition from a page change or onResume.
                player.setPlayWhenReady(startPosition == holder.getBindingAdapterPosition());
                player.addListener(new PlayerEventListener(holder));
                holder.playerView.setPlayer(player);
                // Rebinding a position replaces its player, and the previous player is released so
                // only the newest one per position stays alive.
                ExoPlayer oldPlayer = players.put(position, player);
                if (oldPlayer != null && oldPlayer != player) {
                    oldPlayer.release();
                }

            } else {
                holder.zoomView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playerView.setVisibility(View.GONE);

                // Page loading follows the same mode branches as the thumbnails but uses path_zoom
                // and ARGB_8888 decoding without transforms, so zoomed images keep full colour
                // detail.
                if (getZoomImage().mode.equalsIgnoreCase("syod")) {
                    String url = app.s3.S3TransferHelper.publicUrlBase() + AppState.getInstance().searchQuery + "/custom_design/" + items.get(position);
                    com.bumptech.glide.Glide.with(context).load(url)
                            .apply(new RequestOptions().placeholder(2131230929).error(2131230929).centerInside()
                                            .format(DecodeFormat.PREFER_ARGB_8888))
                            .dontTransform().into(holder.zoomView);

                } else if (getZoomImage().mode.equalsIgnoreCase("kamOrder")) {
                    RequestManager requests = com.bumptech.glide.Glide.with(context);
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    requests.load(OrderFormatter.buildS3Url(getZoomImage().path_zoom) + items.get(position))
                            .apply(new RequestOptions().placeholder(2131230929).error(2131230929).centerInside()
                                            .format(DecodeFormat.PREFER_ARGB_8888))
                            .dontTransform().into(holder.zoomView);
                } else if (getZoomImage().mode.equalsIgnoreCase("uri")) {
                    // uri mode always uses setImageURI on pages, including names the thumbnail
                    // strip loaded as plain file paths.
                    holder.zoomView.setImageURI(Uri.parse(items.get(position)));
                } else if (getZoomImage().mode.equalsIgnoreCase("url")) {
                    com.bumptech.glide.Glide.with(context).load(items.get(position))
                            .apply(new RequestOptions().placeholder(2131230929).error(2131230929).centerInside()
                                            .format(DecodeFormat.PREFER_ARGB_8888))
                            .dontTransform().into(holder.zoomView);
                } else if (getZoomImage().mode.equalsIgnoreCase("uri+url")) {
                    if (items.get(position).contains("http"))
                        com.bumptech.glide.Glide.with(context).load(items.get(position))
                                .apply(new RequestOptions().placeholder(2131230929).error(2131230929).centerInside()
                                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .dontTransform().into(holder.zoomView);
                    else {
                        holder.zoomView.setImageURI(Uri.parse(items.get(position)));
                    }
                } else if (getZoomImage().mode.equalsIgnoreCase("stock_order")) {
                    com.bumptech.glide.Glide.with(context).load(AppState.getInstance().lastName + items.get(position))
                            .apply(new RequestOptions().placeholder(2131230929).error(2131230929).centerInside()
                                            .format(DecodeFormat.PREFER_ARGB_8888))
                            .dontTransform().into(holder.zoomView);
                } else if (!getZoomImage().mode.equalsIgnoreCase("customer_order")) {
                    // Reached for every mode not matched above except customer_order, whose pages
                    // get no image request. nb builds its URL like syod but with the
                    // necklace_builder folder.
                    if (getZoomImage().mode.equalsIgnoreCase("nb")) {
                        com.bumptech.glide.Glide.with(context)
                                .load(app.s3.S3TransferHelper.publicUrlBase() + AppState.getInstance().searchQuery + "/necklace_builder/" + items.get(position))
                                .apply(new RequestOptions().placeholder(2131230929).error(2131230929).centerInside()
                                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .dontTransform().into(holder.zoomView);
                    } else if (items.get(position) != null && !items.get(position).equalsIgnoreCase("")) {
                        // Blank or null names skip loading, and this check applies only in this
                        // fallback chain.
                        if (getZoomImage().path_zoom != null && !getZoomImage().path_zoom.isEmpty()) {
                            // Integer.MIN_VALUE is Glide's marker for the source's original size,
                            // so the zoomable view gets the image at full resolution instead of a
                            // scaled-down copy.
                            com.bumptech.glide.Glide.with(context)
                                    .load(getZoomImage().path_zoom + items.get(position))
                                    .placeholder(R.drawable.status_bg_no_image)
                                    .error(R.drawable.status_bg_no_image)
                                    .apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE).format(DecodeFormat.PREFER_ARGB_8888))
                                    .dontTransform().into(holder.zoomView);
                        } else if (AppState.getInstance().label != null && !AppState.getInstance().label.isEmpty()) {
                            com.bumptech.glide.Glide.with(context)
                                    .load(AppState.getInstance().label + items.get(position))
                                    .placeholder(R.drawable.status_bg_no_image)
                                    .error(R.drawable.status_bg_no_image)
                                    .apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE).format(DecodeFormat.PREFER_ARGB_8888))
                                    .dontTransform().into(holder.zoomView);
                        } else
                            com.bumptech.glide.Glide.with(context)
                                    .load(AppState.getInstance().mobile + items.get(position))
                                    .placeholder(R.drawable.status_bg_no_image)
                                    .error(R.drawable.status_bg_no_image)
                                    .apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE).format(DecodeFormat.PREFER_ARGB_8888))
                                    .dontTransform().into(holder.zoomView);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * Every page layout holds all three views; bind picks which one is visible, so each branch
         * sets all three visibilities.
         */
        public final class PageViewHolder extends RecyclerView.ViewHolder {

            public final JfZoomImageView zoomView;
            public final PlayerView playerView;
            public final ProgressBar progressBar;

            public PageViewHolder(View itemView) {
                super(itemView);
                zoomView = itemView.findViewById(R.id.zm_image);
                playerView = itemView.findViewById(R.id.player_video);
                progressBar = itemView.findViewById(R.id.progress_bar);
            }

        }

        /**
         * Returns the enclosing activity so the adapter can read its mode and path fields.
         */
        private ZoomImage getZoomImage() {
            return ZoomImage.this;
        }
    }

    /**
     * Pauses every known player without releasing it, so onResume can restart the current page.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (viewPager != null && adapter != null) {
            for (Map.Entry<Integer, ExoPlayer> mapElement : adapter.players.entrySet()) {
                if (mapElement.getValue() != null) {
                    ExoPlayer player = mapElement.getValue();
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        player.getPlaybackState();
                    }
                }
            }

        }

    }

    /**
     * Releases every player the adapter created. Clearing the searching flag here covers exits
     * other than the back button.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppState.getInstance().isSearching = false;
        if (viewPager != null && adapter != null) {

            if (adapter.players != null) {
                for (Map.Entry<Integer, ExoPlayer> mapElement : adapter.players.entrySet()) {
                    ExoPlayer player = mapElement.getValue();
                    if (player != null) {
                        player.release();
                    }

                }
            }

        }

    }

    /**
     * Resumes only the page visible now; players for the other pages stay paused after onPause.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (viewPager != null && adapter != null) {
            int currentPosition = viewPager.getCurrentItem();
            adapter.setActivePosition(currentPosition);
        }

    }

}
