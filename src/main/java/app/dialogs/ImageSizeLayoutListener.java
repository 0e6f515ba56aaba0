/*
 * Runs after the popup container is laid out: sizes the image to full width and a height taken
 * from the aspect ratio, then loads the popup image with Glide from the app's base address plus
 * the image path.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.catalogue.AppState;
import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;

public final class ImageSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final double aspectRatio;
   public final ImageView imageView;
   public final HomeScreenPopup holder;
   public final View view;
	public ImageSizeLayoutListener(HomeScreenPopup holder, View view, double aspectRatio, ImageView imageView) {
      this.holder = holder;
	 this.view = view;
	this.aspectRatio = aspectRatio;
	this.imageView = imageView;
	
   }

   @Override
   public final void onGlobalLayout() {
	  
	  // Height is width divided by the ratio, truncated; a width of 1080 and a ratio of 0.75 give
	  // 1440.
	  int height = (int) ((double) this.view.getWidth() / this.aspectRatio);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
      this.imageView.setLayoutParams(params);
      StringBuilder urlBuilder = new StringBuilder();
      String baseAddress = AppState.getInstance().address;
      urlBuilder.append(baseAddress);
      urlBuilder.append(this.holder.popupData.image);
      String imageUrl = urlBuilder.toString();
      int placeholderRes;
      // The placeholder follows the popup's ratio text, compared case-insensitively, and also
      // serves as the error image.
      if (this.holder.popupData.aspectRatio.equalsIgnoreCase("4:3")) {
         placeholderRes = R.drawable.landscape;
      } else if (this.holder.popupData.aspectRatio.equalsIgnoreCase("9:16")) {
         placeholderRes = R.drawable.portrait;
      } else {
         placeholderRes = R.drawable.home_banner;
      }

      
      Glide.with(this.holder.activity)
	  .load(imageUrl)
	  .placeholder(placeholderRes)
	  .error(placeholderRes)
	  .into(this.imageView);
      // Unregistering stops later layout passes from resizing and reloading the image again.
      this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
	
   }
}
