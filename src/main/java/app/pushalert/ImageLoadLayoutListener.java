/*
 * Waits for the first global layout so the container's width is known, gives the image a
 * full-width, half-height box, and then loads the URL into it with Glide. Removing itself at the
 * end stops later layout passes from resizing the image or starting another load.
 */
package app.pushalert;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

public final class ImageLoadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PushAlertActivity activity;
    public final String imageUrl;
    public final ImageView imageView;
    public final View view;

    public ImageLoadLayoutListener(PushAlertActivity activity, View view, ImageView imageView, String imageUrl) {
        this.activity = activity;
        this.view = view;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onGlobalLayout() {
        int widthOfImage = view.getWidth();
        // A 720 px wide view yields a 360 px tall image; odd widths round down, so 721 px also
        // gives 360 px.
        int heightOfImage = (int) (widthOfImage / 2.0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                heightOfImage
        );
        imageView.setLayoutParams(lp);

        // The loading drawable is the placeholder and the error image. The image is requested only
        // after the size is set.
        Glide.with(activity).load(imageUrl)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(imageView);

        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
