package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.bralania.adapter.GoldRateAdapter;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.feature_bralania.GoldRateActivity;
import com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity;
import org.junit.Test;

/** Live gold rates (bottom-bar "Live Rate" tab): the rate groups with their header rows. */
public class GoldRateTest extends StoreTestBase {

    @Test
    public void liveRateTabShowsRatesUnderGroupHeaders() {
        setting("live_rate_call_label", "Sales@@Accounts"); // two call labels, one number: no call line can be paired
        setting("live_rate_call_mobilenumber", "+912240001111");
        tab(home(), NavigationTab.LIVE_RATE);
        GoldRateNewActivity g = openNext();
        assertEquals("Live Rates", ((android.widget.TextView) g.findViewById(com.evravan.jewelflowpro.R.id.title)).getText().toString()); // gold_rate_page_title
        assertEquals(View.VISIBLE, g.binding.refreshButton.getVisibility()); // polling mode
        assertEquals("HIGH / LOW", g.binding.highLowTitle.getText().toString()); // its column's title (high_low_rate_display_style "column")
        assertEquals(View.GONE, g.binding.buyTitle.getVisibility()); // live_rate_show_buy_title "No"
        assertEquals(View.GONE, g.binding.disclaimerLayout.getVisibility()); // no disclaimer set
        assertEquals(View.GONE, g.binding.contactLayout.getVisibility());
        g.binding.refreshButton.performClick();
        RecyclerView list = g.binding.rateList;
        waitUntil("rates", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int headers = 0, rows = list.getAdapter().getItemCount();
        for (int i = 0; i < rows; i++) if (list.getAdapter().getItemViewType(i) == 20) headers++;
        assertTrue(headers + " headers of " + rows, headers >= 1 && rows - headers == 3);
        assertEquals(View.VISIBLE, g.binding.refreshButton.getVisibility()); // back once the rates came
        assertTrue(backend.called("Live_rates"));
        assertTrue(g.binding.updatedTime.getText().toString().startsWith("Last updated: "));
        // live_rate_show_buy_rate and _sell_rate are "No" in the seed: their columns hide the rates
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        GoldRateAdapter.FullRateViewHolder first = (GoldRateAdapter.FullRateViewHolder) list.findViewHolderForAdapterPosition(0);
        assertFalse(first.buyView.isShown() || first.sellView.isShown());
        assertTrue(first.lowView.isShown() && first.highView.isShown());
        assertEquals("Gold 999 72400 L:71900 H:72600", first.nameView.getText() + " " + first.sellView.getText() + " " + first.lowView.getText() + " " + first.highView.getText());
    }

    /** With call labels and numbers set, each label is a line that dials its number; the disclaimer and the buy and sell columns' titles show when set. */
    @Test
    public void callLinesDialTheirNumbersAndTheDisclaimerShows() {
        setting("live_rate_call_label", "Sales@@Accounts");
        setting("live_rate_call_mobilenumber", "+912240001111@@+912240002222");
        setting("live_rate_disclamer_title", "Note");
        setting("live_rate_disclamer_content", "Rates are indicative");
        setting("live_rate_show_sell_title", "Yes");
        setting("live_rate_show_buy_title", "Yes");
        setting("show_gold_rate_homescreen_section", "Yes");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        waitUntil("rate section", () -> home.findViewById(com.evravan.jewelflowpro.R.id.tabContainerTop).isShown());
        assertTrue(home.findViewById(com.evravan.jewelflowpro.R.id.bralaNiaFullCellLabel).isShown() && home.findViewById(com.evravan.jewelflowpro.R.id.bralaNiaCellLabel).isShown()); // home's rate section shows both titles too
        tab(home, NavigationTab.LIVE_RATE);
        GoldRateNewActivity g = openNext();
        android.widget.TextView accounts = g.binding.contactLayout.getChildAt(g.binding.contactLayout.getChildCount() - 1).findViewById(com.evravan.jewelflowpro.R.id.text);
        assertEquals("Accounts", accounts.getText().toString());
        accounts.performClick();
        assertEquals("tel:+912240002222", nextStarted().getDataString());
        assertEquals("Note: Rates are indicative", g.binding.disclaimerTitle.getText() + ": " + g.binding.disclaimerContent.getText());
        assertTrue(g.binding.disclaimerLayout.isShown() && g.binding.contactLayout.isShown() && g.binding.sellTitle.isShown() && g.binding.buyTitle.isShown());
    }

    /** With live_rate_show_low_high_rate_in_sell_column on, the sell column shows the row's low and high rates too. */
    @Test
    public void sellColumnShowsLowAndHighWhenSwitchedOn() {
        setting("live_rate_show_low_high_rate_in_sell_column", "Yes");
        setting("live_rate_show_buy_rate", "Yes");
        setting("live_rate_show_sell_rate", "Yes");
        tab(home(), NavigationTab.LIVE_RATE);
        GoldRateNewActivity g = openNext();
        g.binding.refreshButton.performClick();
        RecyclerView list = g.binding.rateList;
        waitUntil("rates", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        GoldRateAdapter.FullRateViewHolder row = (GoldRateAdapter.FullRateViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(row.buyLowView.getText().toString(), row.sellLowView.getText().toString());
        assertEquals(row.buyHighView.getText().toString(), row.sellHighView.getText().toString());
        assertTrue(row.buyView.isShown() && row.sellView.isShown() && row.sellLowView.isShown()); // both rate columns switched on
        assertEquals("72150 72400", row.buyView.getText() + " " + row.sellView.getText()); // Gold 999's buy and sell rates, each in its column
    }

    /** With no title to show (buy and sell titles off, high / low not in a column of its own), the home rate section and the rate screen hide their title rows; a rate row of the section opens the rate screen. */
    @Test
    public void titleRowsHideWhenNoTitleShows() {
        setting("high_low_rate_display_style", "row");
        setting("show_gold_rate_homescreen_section", "Yes");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        waitUntil("rate section", () -> home.findViewById(com.evravan.jewelflowpro.R.id.tabContainerTop).isShown());
        assertEquals(View.GONE, home.findViewById(com.evravan.jewelflowpro.R.id.layoutBralaNia).getVisibility());
        RecyclerView rates = home.findViewById(com.evravan.jewelflowpro.R.id.subList);
        waitUntil("section rates", () -> rates.getAdapter() != null && rates.getAdapter().getItemCount() > 0);
        row(rates, 0).performClick();
        GoldRateNewActivity g = openNext();
        assertEquals(View.GONE, g.binding.headerLayout.getVisibility());
    }

    /** Left for another screen (paused), the rate screen asks for no more rates. */
    @Test
    public void pausedRateScreenStopsPolling() {
        setting("live_rate_refresh_time", "1");
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        tab(home, NavigationTab.LIVE_RATE);
        system.callActivityOnPause(home); // under the rate screen, home polls no more
        GoldRateNewActivity g = openNext();
        int before = calls("Live_rates");
        waitUntil("a poll", () -> calls("Live_rates") > before);
        system.callActivityOnPause(g);
        settle("the last poll's reply", this::repliesHandled);
        int paused = calls("Live_rates");
        long end = System.currentTimeMillis() + 2500;
        waitUntil("two poll periods", () -> System.currentTimeMillis() > end);
        assertEquals(paused, calls("Live_rates"));
    }

    /** The older rate screen (nothing in the program starts GoldRateActivity, so this opens it): a refresh lists the rates under the update time. */
    @Test
    public void olderRateScreenListsTheRatesUnderTheirUpdateTime() {
        loggedIn();
        GoldRateActivity g = open(new android.content.Intent(app, GoldRateActivity.class));
        g.refreshButton.performClick();
        waitUntil("rates", () -> g.ratesList.getAdapter().getItemCount() == 3);
        assertTrue(g.updatedLabel.getText().toString(), g.updatedLabel.getText().toString().startsWith("Last updated: "));
        app.bralania.adapter.RateComparisonAdapter.RateViewHolder first = (app.bralania.adapter.RateComparisonAdapter.RateViewHolder) g.ratesList.getChildViewHolder(row(g.ratesList, 0));
        assertEquals("Gold 999 72150 72400", first.titleView.getText() + " " + first.buyView.getText() + " " + first.sellView.getText()); // the first rate's buy and sell, each in its column
    }
}
