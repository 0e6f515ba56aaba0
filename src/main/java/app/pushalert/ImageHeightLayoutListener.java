/*
 * Sizes an image to half the width of a measured view once layout is done. It reads the view's
 * width in the first global layout pass, gives the image full width and that height, then
 * unregisters itself so it runs only once.
 */
package app.pushalert;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ImageHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ImageView imageView;
    public final View view;

    public ImageHeightLayoutListener(View view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onGlobalLayout() {
        int widthOfImage = view.getWidth();
        // The height is half the width, rounded down: a 1081 px wide view gives 540 px.
        int heightOfImage = (int) (widthOfImage / 2.0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, heightOfImage);
        imageView.setLayoutParams(lp);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
