package com.evravan.jewelflowpro.common.models;

/** One order status with its item count (Orders/get_order_status_count), a row of the order-status sheet. */
public final class SortLabelModel {
    public String statusName = "";
    public String count = "";
}
