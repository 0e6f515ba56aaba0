/*
 * Fills a list of categories, each drawn from a Credentials entry whose username is the category
 * name and whose password is shown in a count badge. Badge and name colours come from app config
 * once per adapter, and a global setting decides whether the badge is shown at all.
 */
package app.adapters;

import app.helpers.AppUtils;

import app.catalogue.AppState;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evravan.jewelflowpro.common.models.Credentials;

import java.util.List;

public final class CategoryBadgeAdapter extends ArrayAdapter<Credentials> {
    /**
     * Field initialisers run when the adapter is built, so later config changes do not reach an
     * existing adapter.
     */
    public final int badgeBackground = AppUtils.getConfigColor("count_badge_background");
    public final int badgeForeground = AppUtils.getConfigColor("count_badge_foreground");
    public final Context context;
    public final List<Credentials> items;
    public final int layoutId;
    public final int menuBgColor = AppUtils.getConfigColor("menu_bg_color");

    public CategoryBadgeAdapter(Context context, List list) {
        super(context, 2131558583, list);
        this.context = context;
        this.items = list;
        this.layoutId = 2131558583;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            holder = new ViewHolder();
            rowView = inflater.inflate(this.layoutId, parent, false);
            holder.name = (TextView) rowView.findViewById(2131364429);
            holder.count = (TextView) rowView.findViewById(2131364309);
            // Colours and the badge background are set only when a row is inflated, since they are
            // the same for every row. The background drawable must be a GradientDrawable for the
            // cast below to work.
            holder.name.setTextColor(this.menuBgColor);
            holder.count.setTextColor(this.badgeForeground);
            holder.count.setBackgroundResource(2131231689);
            ((GradientDrawable) holder.count.getBackground()).setColor(this.badgeBackground);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Credentials category = this.items.get(position);
        holder.name.setText(category.username);
        holder.count.setText(category.password);
        // The setting must be present, because get's result is used directly. Any case of "no",
        // such as "No", hides the badge, and any other value shows it.
        if (AppState.getInstance().settingsMap.get("show_category_count").toLowerCase().equals("no")) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(category.password);
        }
        return rowView;
    }

    public static final class ViewHolder {
        public TextView count;
        public TextView name;
    }
}
