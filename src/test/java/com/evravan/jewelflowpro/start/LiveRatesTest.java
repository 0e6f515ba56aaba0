package com.evravan.jewelflowpro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.common.models.RateDetail;
import com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import java.util.List;
import org.junit.Test;

/** The live gold-rate repository: rates from the stand-in's socket, or by polling its rate endpoint. */
public class LiveRatesTest extends AppTestBase {

    private void companySetting(String key, String value) {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").settings().addProperty(key, value);
            return null;
        });
    }

    private static RateDetail rate(List<RateDetail> rates, String shortCode) {
        for (RateDetail r : rates) if (shortCode.equals(r.getShortCode())) return r;
        return null;
    }

    /** A socket message sets the row's timestamp (epoch ms, shown as MM/dd/yyyy hh:mm:ss a); HTTP rows have none. */
    private static boolean fromSocket(List<RateDetail> rates) {
        RateDetail r = rate(rates, "GOLD999");
        return r != null && r.getTimestamp() != null && r.getTimestamp().matches("\\d\\d/\\d\\d/\\d{4} .*");
    }

    /** Lays the screen out (the paused looper runs no frame) and looks for the text in it. */
    private static boolean shown(android.app.Activity a, String text) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return withText(root, text) != null;
    }

    /** Opens the gold-rate screen from the home side menu's gold-rate row. */
    private GoldRateNewActivity openGoldRates(MainActivity main) {
        main.findViewById(2131363226).performClick();
        return openNext();
    }

    @Test
    public void socketSettingStreamsRatesFromTheStandInsSocket() {
        companySetting("live_rate_based_on", "socket");
        companySetting("show_gold_rate_homescreen_bar", "Yes");
        companySetting("live_rate_homescreen_default_shortcode", "GOLD999");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn("9876543210", "asha@123");
        waitUntil("the home repository's socket rates", () -> main.bralaNiaRepository != null && fromSocket(main.bralaNiaRepository.rates));
        assertTrue(backend.rateSocketClients() >= 1);
        assertEquals("[GOLD999, GOLD22K, SILVER999]", main.bralaNiaRepository.rates.stream().map(RateDetail::getShortCode).filter(c -> c != null && !c.isEmpty())
                .collect(java.util.stream.Collectors.toList()).toString()); // each socket message replaces its own rate
        waitUntil("the home live-rate bar", () -> shown(main, "Gold 999 RATE: 72400"));
        assertEquals(View.GONE, ((app.home.MixedHomeFragment) main.getSupportFragmentManager().findFragmentById(2131363423)).bralaNiaRefresh.getVisibility()); // streamed rates: no refresh control

        GoldRateNewActivity gold = openGoldRates(main);
        waitUntil("the gold-rate screen's socket rates", () -> fromSocket(gold.rates));
        waitUntil("the rate rows shown", () -> shown(gold, "Gold 999"));
    }

    /** A home default short code that no loaded rate has: the home rate bar shows no rate. */
    @Test
    public void homeRateBarShowsNoRateForAShortCodeNoRateHas() {
        companySetting("show_gold_rate_homescreen_bar", "Yes");
        companySetting("live_rate_homescreen_default_shortcode", "PLATINUM");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn("9876543210", "asha@123");
        settle("the home rates", () -> main.bralaNiaRepository != null && rate(main.bralaNiaRepository.rates, "SILVER999") != null);
        assertEquals("", ((app.home.MixedHomeFragment) main.getSupportFragmentManager().findFragmentById(2131363423)).rateTextView.getText().toString());
    }

    @Test
    public void withoutSocketTheRateEndpointIsPolled() {
        companySetting("live_rate_refresh_time", "1");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn("9876543210", "asha@123");
        GoldRateNewActivity gold = openGoldRates(main);
        waitUntil("polled rates on the gold-rate screen", () -> rate(gold.rates, "SILVER999") != null);
        assertTrue(backend.called("Live_rates"));
        int polls = calls("Live_rates");
        waitUntil("polls each second", () -> calls("Live_rates") >= polls + 4);
        assertEquals(0, backend.rateSocketClients());
        // every rate on the one screen: a rate row (and the separator between groups) is as tall as its words
        waitUntil("the rate rows shown", () -> shown(gold, "Gold 999") && shown(gold, "Gold 22K") && shown(gold, "Silver 999"));
        assertTrue(shown(gold, "Last updated: 15/12/2026 10:00:00 AM")); // the first rate's time
        assertFalse("the separator between the gold and silver groups shows no rate", shown(gold, "0"));
    }
}
