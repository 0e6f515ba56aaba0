/*
 * Fills a list of Credentials entries, showing each username beside a tinted icon in colours read
 * from app config. The row whose index was passed to the constructor gets a fixed highlight
 * colour, and every other row gets the configured background.
 */
package app.adapters;

import app.helpers.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravan.jewelflowpro.common.models.Credentials;

import java.util.List;

import androidx.core.content.ContextCompat;

public final class CatalogueCellAdapter extends ArrayAdapter<Credentials> {
    public final Context context;
    public final List<Credentials> items;
    public final int layoutId;
    /**
     * Index of the highlighted row, fixed for this adapter's life, so a different selection needs
     * a new adapter.
     */
    public final int selectedPosition;

    /**
     * The int argument is the selected row index. The layout id given to super is the same one
     * getView inflates, and context must be an Activity because getView takes its inflater from
     * it.
     */
    public CatalogueCellAdapter(Context context, int i, List list) {
        super(context, 2131558923, list);
        this.context = context;
        this.items = list;
        this.layoutId = 2131558923;
        this.selectedPosition = i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int i = position;
        ViewHolder viewHolder;
        View convertView2;
        // Views are looked up once per inflated row and kept in the tag, so reused rows skip
        // findViewById.
        if (convertView == null) {
            LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
            viewHolder = new ViewHolder();
            convertView2 = layoutInflater.inflate(this.layoutId, parent, false);
            viewHolder.row = (LinearLayout) convertView2.findViewById(2131363250);
            viewHolder.title = (TextView) convertView2.findViewById(2131364429);
            viewHolder.icon = (ImageView) convertView2.findViewById(2131362815);
            viewHolder.hairline = convertView2.findViewById(2131362309);
            convertView2.setTag(viewHolder);
        } else {
            convertView2 = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String username = this.items.get(i).username;
        viewHolder.title.setText(username);
        viewHolder.title.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        viewHolder.icon.setColorFilter(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        viewHolder.icon.setImageResource(2131231637);
        // Background is set in both branches because a reused row may have been the highlighted
        // one before.
        if (this.selectedPosition == i) {
            viewHolder.row.setBackgroundColor(ContextCompat.getColor(this.context, 2131099899));
        } else {
            viewHolder.row.setBackgroundColor(AppUtils.getConfigColor("mycatalogue_cell_bg_color"));
        }
        viewHolder.hairline.setBackgroundColor(AppUtils.getConfigColor("mycatalogue_cell_hairline_color"));
        return convertView2;
    }

    /**
     * Holds one row's views and is stored as that row's tag.
     */
    public static final class ViewHolder {
        public LinearLayout row;
        public ImageView icon;
        public TextView title;
        public View hairline;

    }
}
