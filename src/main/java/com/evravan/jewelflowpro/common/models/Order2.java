/*
 * Holds one order or enquiry from the order lists: identifiers, names, a status with its badge
 * colours, cancel and track flags, and lists of key/value fields and totals. Every string starts
 * as "", except the three yes/no flags. canCancelOrder, canTrack and isDefaultStatus start as
 * "No", so an order filled without those keys holds "No" for each of them, not an empty string.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

/** An order (or enquiry) of the order lists, with its finalize/info fields and totals. */
public final class Order2 {

    /** One key/value field of an order; show tells whether the list shows it. */
    public static final class OrderField {
        public String key = "";
        public String value = "";
        public String label = "";
        public String show = "";
    }

    public String id = "";
    public String orderId_No = "";
    public String orderName = "";
    public String voucherNo = "";
    public String voucherType = "";
    public String orderDate = "";
    public String date = "";
    public String orderUrl = "";
    public String randomString = "";
    public String random_string = "";
    public String clientName = "";
    public String customerName = "";
    public String contactName = "";
    public String personName = "";
    public String sessionName = "";
    public String distributor = "";
    public String retailer = "";
    public String remarks = "";
    public String status = "";
    public String status_ID = "";
    public String statusBgColor = "";
    public String statusFgColor = "";
    public String CRI_Number = "";
    public String canCancelOrder = "No";
    public String canTrack = "No";
    public String isDefaultStatus = "No";
    public ArrayList<OrderField> fields = new ArrayList<>();
    public ArrayList<OrderField> order_infoFields = new ArrayList<>();
    public ArrayList<String> totalLabels = new ArrayList<>();
    public ArrayList<String> totalValues = new ArrayList<>();
}
