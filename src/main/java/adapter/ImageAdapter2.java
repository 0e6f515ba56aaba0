/*
 * Backs a grid of picked images followed by one trailing add tile. Tapping a bound image opens an
 * options sheet, and tapping the add tile opens a picker capped at remaining. Those listeners
 * share this adapter's public fields (images, activity, maxImages, remaining, listener). They
 * change images directly, call notifyDataSetChanged and report the new list through listener.
 * Positions travel as string tags on the image views, so a delete relies on the rebind after each
 * change to keep those tags current.
 */
package adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs2.ImagePickerManager;
import com.esafirm.imagepicker.model.Image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import android.view.LayoutInflater;
import com.evravan.jewelflowpro.R;

import java.util.ArrayList;

//------------------------------------------------------------------------------
public final class ImageAdapter2 extends RecyclerView.Adapter<ImageAdapter2.ImageViewHolder> {
	/**
	 * Upper bound on images; the add tile hides once the list size equals it.
	 */
	public int maxImages;
	/**
	 * Cap for the next pick, recomputed by the pick and delete handlers as maxImages minus the
	 * list size.
	 */
	public int remaining;
	/**
	 * When false, the add tile stays hidden even below maxImages.
	 */
	public boolean canAddMore;
	public ArrayList<Image> images;
	public Activity activity;
	/**
	 * Holds the picker most recently opened from the add tile.
	 */
	public ImagePickerManager picker;
	public ImageAdapterListener listener;

	//--------------------------------------
	//--------------------------------------
	public void setImages(ArrayList<Image> imgs) {
		// Created lazily, then cleared and refilled, so the adapter keeps its own list object
		// rather than holding imgs itself.
		if (images == null)
			images = new ArrayList<>();
		images.clear();
		images.addAll(imgs);
		notifyDataSetChanged();
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	public static final class ImageViewHolder extends RecyclerView.ViewHolder {
		public final ImageView imageView;
		public final ImageView deleteButton;

		public ImageViewHolder(@NonNull View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.itemImageView);
			deleteButton = itemView.findViewById(R.id.img_delete);
		}
	}

	//--------------------------------------
	public interface ImageAdapterListener {
		/** The picked list changed (an image added or removed). */
		void onImagesChanged(ArrayList<Image> images);
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	@NonNull
	@Override
	public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		int layout = R.layout.item_image_grid;
		View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		return new ImageViewHolder(view);
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	@Override
	public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
		// The position one past the last image is the add tile; e.g. with 3 images it is position
		// 3.
		if (images.size() == position) {
			// Shown only while the count differs from maxImages and canAddMore is set; GONE
			// otherwise.
			if (!(images.size() == maxImages) && canAddMore)
				holder.imageView.setVisibility(View.VISIBLE);
			else
				holder.imageView.setVisibility(View.GONE);
			int imgAdd = R.drawable.ic_add_photo_small;
			holder.imageView.setImageResource(imgAdd);
			holder.deleteButton.setVisibility(View.GONE);
			ImagePickerClickListener imagePicker = new ImagePickerClickListener(this);
			holder.imageView.setOnClickListener(imagePicker);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			// An id of -1 marks an image loaded by path string; any other id loads by URI.
			if (images.get(position).getId() == -1L) {
				RequestManager builder = Glide.with(activity);
				String obj = images.get(position).getPath();
				RequestBuilder<Drawable> load = builder.load(obj);
				RequestOptions options = new RequestOptions();
				// Glide is asked for a 200x200 pixel target size.
				RequestOptions override = options.override(200, 200);
				RequestBuilder<Drawable> apply = load.apply(override);
				apply.into(holder.imageView);
			} else {
				RequestManager builder = Glide.with(activity);
				Uri uri = images.get(position).getUri();
				RequestBuilder<Drawable> load = builder.load(uri);
				RequestOptions options = new RequestOptions();
				RequestOptions override = options.override(200, 200);
				RequestBuilder<Drawable> apply = load.apply(override);
				apply.into(holder.imageView);
			}
			// Position stored as a string tag; DeleteImageClickListener parses it back to remove
			// the entry, so it must be refreshed on every bind.
			holder.imageView.setTag("" + position);
			holder.deleteButton.setTag("" + position);
			// The per-row delete icon stays hidden and its click does nothing; deletion goes
			// through the options sheet instead.
			holder.deleteButton.setVisibility(View.GONE);
			holder.deleteButton.setOnClickListener(new NoOpClickListener());
			ImageOptionsClickListener click = new ImageOptionsClickListener(this);
			holder.imageView.setOnClickListener(click);
		}
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	@Override
	public int getItemCount() {
		// One extra item for the add tile, so an empty list still shows it; images must be
		// non-null before the RecyclerView asks for the count.
		int res = images.size();
		return res + 1;
	}
	//--------------------------------------
}
//------------------------------------------------------------------------------
