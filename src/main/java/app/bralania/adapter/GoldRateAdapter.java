/*
 * Binds a list of RateDetail entries to a RecyclerView of live metal rates and colors each buy and
 * sell value by whether it rose or fell against its previous value. onCreateViewHolder picks one
 * of three row layouts by view type. Each full-row holder applies the fixed settings from
 * AppState's settings map once, when it is created. onBindViewHolder then fills in text and
 * low/high markers and sets the change colors on every bind. While the static skipAnimations flag
 * is false, each highlighted cell gets a delayed main-thread task that runs 2000 ms later. Tapping
 * a full rate row opens GoldRateNewActivity through the registered click listener.
 */
package app.bralania.adapter;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.home.HomeFragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.InflateTextHelper;
import com.evravan.jewelflowpro.common.models.RateDetail;
import com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity;

import java.util.ArrayList;

public final class GoldRateAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every adapter instance. Both values color a changed rate the same way; only false
     * also posts the delayed task that resets the color.
     */
    public static boolean skipAnimations;
    /**
     * Backs every row lookup and the item count, so it must be assigned before the RecyclerView
     * asks for getItemCount.
     */
    public ArrayList<RateDetail> rates;
    /**
     * Read at tap time by each full row. Null makes taps do nothing; any other value is cast to
     * app.home.RateItemCallback.
     */
    public OnRateClickListener clickListener;

    @Override
    public final int getItemCount() {
        return this.rates.size();
    }

    /**
     * Entries whose isHeader() is true report type 20 and all others report type 10;
     * onCreateViewHolder chooses a layout from this number.
     */
    @Override
    public final int getItemViewType(int position) {
        if (this.rates.get(position).isHeader()) {
            return 20;
        }
        return 10;
    }

    /**
     * Dispatches on the holder's class, not on the view type. The item is read at
     * getBindingAdapterPosition() rather than at the position argument.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FullRateViewHolder) {
            FullRateViewHolder rateHolder = (FullRateViewHolder) holder;
            RateDetail rateDetail = this.rates.get(rateHolder.getBindingAdapterPosition());
            rateHolder.nameView.setText(rateDetail.getName());
            rateHolder.buyView.setText(rateDetail.getBuyRate());
            rateHolder.sellView.setText(rateDetail.getSellRate());
            // Low and high values get a text prefix; for example, a low rate of 5010 shows as
            // L:5010.
            rateHolder.buyLowView.setText("L:" + rateDetail.getLowRate());
            rateHolder.buyHighView.setText("H:" + rateDetail.getHighRate());
            // The sell-column markers get text only when this setting reads Yes. sellLowView is
            // made visible here, and the low-flag check below can hide it again in the same bind.
            if (AppState.getInstance().settingsMap.get("live_rate_show_low_high_rate_in_sell_column").equalsIgnoreCase("Yes")) {
                rateHolder.sellLowView.setVisibility(View.VISIBLE);
                rateHolder.sellLowView.setText("L:" + rateDetail.getLowRate());
                rateHolder.sellHighView.setText("H:" + rateDetail.getHighRate());
            }
            rateHolder.lowView.setText("L:" + rateDetail.getLowRate());
            rateHolder.highView.setText("H:" + rateDetail.getHighRate());
            // All colors are read from configuration on each bind, so a changed color setting
            // takes effect when a row is next bound.
            int cellTextColor = AppUtils.getConfigColor("live_rate_full_cell_fg_color");
            int boxBackgroundColor = AppUtils.getConfigColor("live_rate_boxed_default_bg_color");
            int greenBackgroundColor = AppUtils.getConfigColor("live_rate_boxed_green_bg_color");
            int greenTextColor = AppUtils.getConfigColor("live_rate_boxed_green_fg_color");
            int redBackgroundColor = AppUtils.getConfigColor("live_rate_boxed_red_bg_color");
            int redTextColor = AppUtils.getConfigColor("live_rate_boxed_red_fg_color");
            int lowTextColor = AppUtils.getConfigColor("live_rate_low_fg_color");
            int highTextColor = AppUtils.getConfigColor("live_rate_high_fg_color");
            rateHolder.buyLowView.setTextColor(lowTextColor);
            rateHolder.lowView.setTextColor(lowTextColor);
            rateHolder.sellLowView.setTextColor(lowTextColor);
            rateHolder.buyHighView.setTextColor(highTextColor);
            rateHolder.highView.setTextColor(highTextColor);
            rateHolder.sellHighView.setTextColor(highTextColor);
            // boxed records whether the box display style is active. Every background change in
            // this method depends on it, so the plain style never alters cell backgrounds.
            boolean boxed = false;
            // A flag of "0" hides the low marker in all three places. Any other value shows the
            // buy and middle markers and leaves sellLowView as the setting check above left it.
            if (rateDetail.getLowRateFlag().equalsIgnoreCase("0")) {
                rateHolder.buyLowView.setVisibility(View.GONE);
                rateHolder.lowView.setVisibility(View.GONE);
                rateHolder.sellLowView.setVisibility(View.GONE);
            } else {
                rateHolder.buyLowView.setVisibility(View.VISIBLE);
                rateHolder.lowView.setVisibility(View.VISIBLE);
            }
            // The high markers follow the same rule, except that sellHighView is also shown unless
            // the sell-column setting is No, compared case-insensitively.
            if (rateDetail.getHighRateFlag().equalsIgnoreCase("0")) {
                rateHolder.buyHighView.setVisibility(View.GONE);
                rateHolder.highView.setVisibility(View.GONE);
                rateHolder.sellHighView.setVisibility(View.GONE);
            } else {
                rateHolder.buyHighView.setVisibility(View.VISIBLE);
                rateHolder.highView.setVisibility(View.VISIBLE);
                if (!AppState.getInstance().settingsMap.get("live_rate_show_low_high_rate_in_sell_column").equalsIgnoreCase("No")) {
                    rateHolder.sellHighView.setVisibility(View.VISIBLE);
                }
            }
            int riseColor;
            int dropColor;
            // In box style the buy cell first gets the default box background, and the rise and
            // drop colors become the boxed green and red text colors. Otherwise the plain green
            // and red configured colors apply.
            if (AppState.getInstance().settingsMap.get("live_rate_rate_display_style").equalsIgnoreCase("box")) {
                rateHolder.buyView.setBackgroundColor(boxBackgroundColor);
                riseColor = greenTextColor;
                dropColor = redTextColor;
                boxed = true;
            } else {
                riseColor = AppUtils.getConfigColor("live_rate_green_color");
                dropColor = AppUtils.getConfigColor("live_rate_red_color");
            }
            // A null, empty, "0" or textually unchanged buy rate keeps the plain cell color. The
            // comparison is on strings, so "5000" against "5000.0" is not caught here and goes on
            // to the numeric compare.
            if (rateDetail.getBuyRate() == null || rateDetail.getBuyRate().isEmpty() || rateDetail.getBuyRate().equalsIgnoreCase("0") || rateDetail.getBuyRate().equalsIgnoreCase(rateDetail.getPreviousBuyRate())) {
                rateHolder.buyView.setTextColor(cellTextColor);
                if (boxed) {
                    rateHolder.buyView.setBackgroundColor(boxBackgroundColor);
                }
            } else {
                try {
                    // previous < current counts as a rise; for example, previous 5000 and current
                    // 5050 give the rise color, plus green text and background when boxed. A null
                    // or non-numeric previous rate makes parseDouble throw, which the catch below
                    // handles.
                    if (Double.parseDouble(rateDetail.getPreviousBuyRate()) < Double.parseDouble(rateDetail.getBuyRate())) {
                        // This branch and the else branch below set identical colors; only the
                        // else branch posts the delayed reset.
                        if (skipAnimations) {
                            rateHolder.buyView.setTextColor(riseColor);
                            if (boxed) {
                                rateHolder.buyView.setTextColor(greenTextColor);
                                rateHolder.buyView.setBackgroundColor(greenBackgroundColor);
                            }
                        } else {
                            rateHolder.buyView.setTextColor(riseColor);
                            if (boxed) {
                                rateHolder.buyView.setTextColor(greenTextColor);
                                rateHolder.buyView.setBackgroundColor(greenBackgroundColor);
                            }
                            // After 2000 ms the task sets the buy text back to the plain cell
                            // color, and the background to the default box color when boxed. It
                            // keeps the holder itself, so if the holder has been rebound to
                            // another row by then, the reset lands on that row.
                            new Handler(Looper.getMainLooper()).postDelayed(new DelayedBuyColorTask(rateHolder, cellTextColor, boxed, boxBackgroundColor), 2000L);
                        }
                    } else if (Double.parseDouble(rateDetail.getPreviousBuyRate()) > Double.parseDouble(rateDetail.getBuyRate())) {
                        if (skipAnimations) {
                            rateHolder.buyView.setTextColor(dropColor);
                            if (boxed) {
                                rateHolder.buyView.setTextColor(redTextColor);
                                rateHolder.buyView.setBackgroundColor(redBackgroundColor);
                            }
                        } else {
                            rateHolder.buyView.setTextColor(dropColor);
                            if (boxed) {
                                rateHolder.buyView.setTextColor(redTextColor);
                                rateHolder.buyView.setBackgroundColor(redBackgroundColor);
                            }
                            new Handler(Looper.getMainLooper()).postDelayed(new DelayedBuyColorTask(rateHolder, cellTextColor, boxed, boxBackgroundColor), 2000L);
                        }
                    } else {
                        // Numerically equal values written differently, such as 5000 and 5000.00,
                        // end up here with the plain text color. The box background set in the
                        // style branch above is left as it is.
                        rateHolder.buyView.setTextColor(cellTextColor);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    rateHolder.buyView.setTextColor(cellTextColor);
                    if (boxed) {
                        rateHolder.buyView.setBackgroundColor(boxBackgroundColor);
                    }
                }
            }
            // The sell cell uses the same rules as the buy cell. Its box background is not preset
            // by the style branch, so every outcome here sets the background itself when boxed.
            if (rateDetail.getSellRate() == null || rateDetail.getSellRate().isEmpty() || rateDetail.getSellRate().equalsIgnoreCase("0") || rateDetail.getSellRate().equalsIgnoreCase(rateDetail.getPreviousSellRate())) {
                rateHolder.sellView.setTextColor(cellTextColor);
                if (boxed) {
                    rateHolder.sellView.setBackgroundColor(boxBackgroundColor);
                }
            } else {
                try {
                    if (Double.parseDouble(rateDetail.getPreviousSellRate()) < Double.parseDouble(rateDetail.getSellRate())) {
                        if (skipAnimations) {
                            rateHolder.sellView.setTextColor(riseColor);
                            if (boxed) {
                                rateHolder.sellView.setBackgroundColor(greenBackgroundColor);
                            }
                        } else {
                            rateHolder.sellView.setTextColor(riseColor);
                            if (boxed) {
                                rateHolder.sellView.setBackgroundColor(greenBackgroundColor);
                            }
                            // The delayed sell task receives the plain text color, the boxed flag
                            // and the default box background, and runs 2000 ms later.
                            new Handler(Looper.getMainLooper()).postDelayed(new DelayedSellHighlightTask(rateHolder, cellTextColor, boxed, boxBackgroundColor), 2000L);
                        }
                    } else if (Double.parseDouble(rateDetail.getPreviousSellRate()) > Double.parseDouble(rateDetail.getSellRate())) {
                        if (skipAnimations) {
                            rateHolder.sellView.setTextColor(dropColor);
                            if (boxed) {
                                rateHolder.sellView.setBackgroundColor(redBackgroundColor);
                            }
                        } else {
                            rateHolder.sellView.setTextColor(dropColor);
                            if (boxed) {
                                rateHolder.sellView.setBackgroundColor(redBackgroundColor);
                            }
                            new Handler(Looper.getMainLooper()).postDelayed(new DelayedSellHighlightTask(rateHolder, cellTextColor, boxed, boxBackgroundColor), 2000L);
                        }
                    } else {
                        rateHolder.sellView.setTextColor(cellTextColor);
                        if (boxed) {
                            rateHolder.sellView.setBackgroundColor(boxBackgroundColor);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    rateHolder.sellView.setTextColor(cellTextColor);
                    if (boxed) {
                        rateHolder.sellView.setBackgroundColor(boxBackgroundColor);
                    }
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            // A header shows the sell rate as its single rate value and colors it against the
            // previous sell rate.
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            RateDetail rateDetail = this.rates.get(headerHolder.getBindingAdapterPosition());
            headerHolder.titleView.setText(rateDetail.getTitle());
            headerHolder.nameView.setText(rateDetail.getName());
            headerHolder.unitView.setText(rateDetail.getUnit());
            headerHolder.rateView.setText(rateDetail.getSellRate());
            // Only a non-zero sell rate that differs as text from the previous one is compared;
            // otherwise the text is black. getSellRate() must not be null here, because
            // equalsIgnoreCase is called on it.
            if (!(rateDetail.getSellRate().equalsIgnoreCase("0") || rateDetail.getSellRate().equalsIgnoreCase(rateDetail.getPreviousSellRate()))) {
                // Headers always use the plain green and red colors, whatever the display style
                // is.
                int riseColor = AppUtils.getConfigColor("live_rate_green_color");
                int dropColor = AppUtils.getConfigColor("live_rate_red_color");
                try {
                    if (Double.parseDouble(rateDetail.getPreviousSellRate()) < Double.parseDouble(rateDetail.getSellRate())) {
                        if (skipAnimations) {
                            headerHolder.rateView.setTextColor(riseColor);
                        } else {
                            headerHolder.rateView.setTextColor(riseColor);
                            // The same task type is posted after both a rise and a drop.
                            new Handler(Looper.getMainLooper()).postDelayed(new DelayedHeaderRiseTask(headerHolder), 2000L);
                        }
                    } else if (Double.parseDouble(rateDetail.getPreviousSellRate()) > Double.parseDouble(rateDetail.getSellRate())) {
                        if (skipAnimations) {
                            headerHolder.rateView.setTextColor(dropColor);
                        } else {
                            headerHolder.rateView.setTextColor(dropColor);
                            new Handler(Looper.getMainLooper()).postDelayed(new DelayedHeaderRiseTask(headerHolder), 2000L);
                        }
                    } else {
                        headerHolder.rateView.setTextColor(Color.BLACK);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    headerHolder.rateView.setTextColor(Color.BLACK);
                }
            } else {
                headerHolder.rateView.setTextColor(Color.BLACK);
            }
        } else {
            // Any other holder is cast to PlaceholderViewHolder and gets no data, so an unknown
            // holder class makes this cast throw ClassCastException.
            PlaceholderViewHolder placeholderViewHolder = (PlaceholderViewHolder) holder;
        }
    }

    /**
     * Type 10 gets the full rate row and type 30 the header row. Every other type gets the
     * placeholder layout, whose container is painted with the configured full background color.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 10) {
            View view = InflateTextHelper.inflate(viewGroup, 2131558734, viewGroup, false);
            return new FullRateViewHolder(view);
        }
        if (viewType == 30) {
            View view = InflateTextHelper.inflate(viewGroup, 2131558732, viewGroup, false);
            return new HeaderViewHolder(view);
        }
        View view = InflateTextHelper.inflate(viewGroup, 2131558735, viewGroup, false);
        PlaceholderViewHolder placeholderViewHolder = new PlaceholderViewHolder(view);
        view.findViewById(2131362309);
        ((LinearLayout) view.findViewById(2131362973)).setBackgroundColor(AppUtils.getConfigColor("live_rate_full_bg_color"));
        return placeholderViewHolder;
    }

    /**
     * Declares no methods; the full-row click handler casts a non-null instance to
     * app.home.RateItemCallback to reach the hosting fragment.
     */
    public interface OnRateClickListener {
    }

    /**
     * Looks up the nine rate text views once and applies the settings that stay with the holder
     * for its whole life. Column visibility and layout orientation are set only here, so changes
     * to those settings reach only holders created afterwards.
     */
    public final class FullRateViewHolder
            extends RecyclerView.ViewHolder {
        public final TextView buyHighView;
        public final TextView buyLowView;
        public final TextView buyView;
        public final TextView highView;
        public final TextView lowView;
        public final TextView nameView;
        public final TextView sellHighView;
        public final TextView sellLowView;
        public final TextView sellView;

        public FullRateViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(2131364466);
            this.buyView = (TextView) view.findViewById(2131364276);
            this.buyLowView = (TextView) view.findViewById(2131364412);
            this.sellLowView = (TextView) view.findViewById(2131364491);
            this.lowView = (TextView) view.findViewById(2131364413);
            this.highView = (TextView) view.findViewById(2131364381);
            this.sellHighView = (TextView) view.findViewById(2131364287);
            this.sellView = (TextView) view.findViewById(2131364277);
            this.buyHighView = (TextView) view.findViewById(2131364380);
            View view2 = view.findViewById(2131362309);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(2131363225);
            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(2131363165);
            LinearLayout linearLayout3 = (LinearLayout) view.findViewById(2131363358);
            LinearLayout linearLayout4 = (LinearLayout) view.findViewById(2131363237);
            LinearLayout linearLayout5 = (LinearLayout) view.findViewById(2131362970);
            LinearLayout linearLayout6 = (LinearLayout) view.findViewById(2131362969);
            // SRC_IN recolors the background drawable in the configured icon color and keeps its
            // shape. The layout must give nameView a background, or getBackground() returns null
            // and this call throws.
            this.nameView.getBackground().setColorFilter(AppUtils.getConfigColor("live_rate_full_icon_bg_color"), PorterDuff.Mode.SRC_IN);
            this.nameView.setTextColor(AppUtils.getConfigColor("live_rate_full_icon_fg_color"));
            view2.setBackgroundColor(AppUtils.getConfigColor("live_rate_hairline_color"));
            this.buyView.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
            this.sellView.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
            this.buyLowView.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
            this.buyHighView.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
            this.sellLowView.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
            linearLayout.setBackgroundColor(AppUtils.getConfigColor("live_rate_full_cell_bg_color"));
            // Only the value yes, in any case, shows the buy column; every other value hides it.
            // The sell column follows the same rule below.
            if (AppState.getInstance().settingsMap.get("live_rate_show_buy_rate").equalsIgnoreCase("yes")) {
                linearLayout2.setVisibility(View.VISIBLE);
            } else {
                linearLayout2.setVisibility(View.GONE);
            }
            if (AppState.getInstance().settingsMap.get("live_rate_show_sell_rate").equalsIgnoreCase("yes")) {
                linearLayout3.setVisibility(View.VISIBLE);
            } else {
                linearLayout3.setVisibility(View.GONE);
            }
            // The extra low/high column is shown only for the column display style.
            if (AppState.getInstance().settingsMap.get("high_low_rate_display_style").equalsIgnoreCase("column")) {
                linearLayout4.setVisibility(View.VISIBLE);
            } else {
                linearLayout4.setVisibility(View.GONE);
            }
            // Box style places the two groups side by side (horizontal); any other style stacks
            // them (vertical).
            if (AppState.getInstance().settingsMap.get("live_rate_rate_display_style").equalsIgnoreCase("box")) {
                linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout6.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                linearLayout5.setOrientation(LinearLayout.VERTICAL);
                linearLayout6.setOrientation(LinearLayout.VERTICAL);
            }
            // Only the value No hides the sell-column markers here. onBindViewHolder can make them
            // visible again when the setting is anything else.
            if (AppState.getInstance().settingsMap.get("live_rate_show_low_high_rate_in_sell_column").equalsIgnoreCase("No")) {
                this.sellHighView.setVisibility(View.GONE);
                this.sellLowView.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The field is read on each tap, so a listener assigned after the holder was
                    // created still takes effect.
                    OnRateClickListener listener = GoldRateAdapter.this.clickListener;
                    if (listener != null) {
                        // The listener belongs to the hosting fragment; open the live rate screen from it.
                        app.home.RateItemCallback callback = (app.home.RateItemCallback) listener;
                        // This chain reaches the MixedHomeFragment, which needs an activity at tap
                        // time to build the Intent and start GoldRateNewActivity.
                        app.home.MixedHomeFragment fragment = callback.ratesCallback.callback.fragment;
                        Intent intent = new Intent(fragment.getActivity(),
                                GoldRateNewActivity.class);
                        fragment.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Holds the title, name, unit and rate views of a header row. The title's background drawable
     * is tinted with the configured highlight color using SRC_IN.
     */
    public final class HeaderViewHolder
            extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView rateView;
        public final TextView titleView;
        public final TextView unitView;

        public HeaderViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(2131364498);
            this.nameView = (TextView) view.findViewById(2131364335);
            this.unitView = (TextView) view.findViewById(2131364326);
            this.rateView = (TextView) view.findViewById(2131364464);
            this.titleView.getBackground().setColorFilter(AppUtils.getConfigColor("highlight_color"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Keeps no view references; onBindViewHolder puts nothing into it.
     */
    public static final class PlaceholderViewHolder
            extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View view) {
            super(view);
        }
    }

}
