package com.evravan.jewelflowpro.common.models;

import app.catalogue.AppState;

public final class CurrencyRate {
    public String code;
    public String currencyName;
    public String symbol;
    public String rate;
    public String updatedAt;

    public CurrencyRate() {
    }

    // Divides by the rate of the currently selected entry; uses 1 when there is none or it is zero.
    public static double divideByRate(double d) {
        double parseDouble = 1.0d;
        // A null list, or a pageIndex at or past the end of the list, keeps the divisor at 1.
        if (AppState.getInstance().addresses != null && AppState.getInstance().addresses.size() > AppState.getInstance().pageIndex) {
            // For example, a rate of "80" with d = 400 gives 5.0, and a rate of "0" returns d
            // unchanged.
            double parseDouble2 = Double.parseDouble(AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).rate);
            parseDouble = Double.parseDouble(AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).rate) != 0.0d ? parseDouble2 : 1.0d;
        }
        return d / parseDouble;
    }
}
