/*
 * Holds the live-rate screen's views, all passed to the constructor; the class name aside, it
 * carries no product data and looks nothing up. The fields cover the refresh button and
 * pull-to-refresh, the rate list with its buy, sell and high-low headers, and the updated-time
 * bar. They also cover the contact block and the disclaimer block.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Views of the live-rate screen (layout 2131558476), looked up by GoldRateNewActivity.
 */
public final class ProductInfo {
    public final LinearLayout rootLayout;
    public final ImageButton refreshButton;
    /**
     * hairline is a plain View, so any view type may fill it.
     */
    public final View hairline;
    public final LinearLayout contactLayout;
    public final LinearLayout disclaimerLayout;
    public final LinearLayout mainLayout;
    public final LinearLayout headerLayout;
    public final LinearLayout timeBarLayout;
    /**
     * rateList shows nothing until it is given an adapter and a layout manager.
     */
    public final RecyclerView rateList;
    /**
     * swipeRefresh and refreshButton are separate controls; nothing here links them.
     */
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView buyTitle;
    public final TextView contactTitle;
    public final TextView updatedTime;
    public final TextView highLowTitle;
    public final TextView sellTitle;
    public final TextView extraTitle;
    public final TextView disclaimerTitle;
    public final TextView disclaimerContent;

    /**
     * Eighteen positional arguments ending in eight TextViews in a row. Swapping two titles
     * compiles and shows them under the wrong heading, and none is checked for null.
     */
    public ProductInfo(LinearLayout rootLayout, ImageButton refreshButton, View hairline, LinearLayout contactLayout,
                       LinearLayout disclaimerLayout, LinearLayout mainLayout, LinearLayout headerLayout,
                       LinearLayout timeBarLayout, RecyclerView rateList, SwipeRefreshLayout swipeRefresh,
                       TextView buyTitle, TextView contactTitle, TextView updatedTime, TextView highLowTitle,
                       TextView sellTitle, TextView extraTitle, TextView disclaimerTitle, TextView disclaimerContent) {
        this.rootLayout = rootLayout;
        this.refreshButton = refreshButton;
        this.hairline = hairline;
        this.contactLayout = contactLayout;
        this.disclaimerLayout = disclaimerLayout;
        this.mainLayout = mainLayout;
        this.headerLayout = headerLayout;
        this.timeBarLayout = timeBarLayout;
        this.rateList = rateList;
        this.swipeRefresh = swipeRefresh;
        this.buyTitle = buyTitle;
        this.contactTitle = contactTitle;
        this.updatedTime = updatedTime;
        this.highLowTitle = highLowTitle;
        this.sellTitle = sellTitle;
        this.extraTitle = extraTitle;
        this.disclaimerTitle = disclaimerTitle;
        this.disclaimerContent = disclaimerContent;
    }
}
