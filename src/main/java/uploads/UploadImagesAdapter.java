package uploads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.PagedQuery;

import java.util.ArrayList;

/**
 * The upload screen's grid: each picked image with its upload status. In each PagedQuery,
 * pageSize holds the status (20 uploading, 30 uploaded, 40 failed) and source the picked image.
 */
public final class UploadImagesAdapter extends RecyclerView.Adapter<UploadImagesAdapter.ThumbViewHolder> {

    public Activity activity;
    public ArrayList<PagedQuery> items = new ArrayList<>();
    public OnItemClickListener clickCallback;

    /** Row clicks; the upload screen passes one with no methods. */
    public interface OnItemClickListener {
    }

    public static final class ThumbViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView statusView;

        public ThumbViewHolder(LinearLayout itemView, ImageView imageView, TextView statusView) {
            super(itemView);
            this.imageView = imageView;
            this.statusView = statusView;
        }
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = (int) (120 * parent.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        TextView statusView = new TextView(parent.getContext());
        statusView.setGravity(Gravity.CENTER);
        cell.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ThumbViewHolder(cell, imageView, statusView);
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        PagedQuery item = items.get(position);
        if (item.source != null) {
            holder.imageView.setImageURI(android.net.Uri.fromFile(new java.io.File(item.source.getPath())));
        }
        if (item.pageSize == 30) {
            holder.statusView.setText("Uploaded");
        } else if (item.pageSize == 40) {
            holder.statusView.setText("Failed");
        } else if (item.pageSize == 20) {
            holder.statusView.setText("Uploading...");
        } else {
            holder.statusView.setText("Waiting");
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
