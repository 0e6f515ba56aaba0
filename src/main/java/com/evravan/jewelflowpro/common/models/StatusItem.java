package com.evravan.jewelflowpro.common.models;

/** One status tab of the KAM order list (status_group entry of kam_order_list). */
public class StatusItem {
    public String id = "";
    public String orderStatus = "";
    public String isSelected = "0";
    public int orderCount = 0;
    public String badgeBgColor = "0";
    public String badgeFgColor = "0";
}
