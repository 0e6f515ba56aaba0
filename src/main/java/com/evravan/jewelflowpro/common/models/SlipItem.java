package com.evravan.jewelflowpro.common.models;

/** One row of the estimate screen: a title, its amount and whether it counts as picked. */
public class SlipItem {
    public String title;
    public String amount;
    public boolean selected;

    public SlipItem(String title, String amount, boolean selected) {
        this.title = title;
        this.amount = amount;
        this.selected = selected;
    }
}
