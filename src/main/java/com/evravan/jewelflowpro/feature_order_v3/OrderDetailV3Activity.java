package com.evravan.jewelflowpro.feature_order_v3;

import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;

/**
 * The order detail screen opened when cart_style is "1" and show_cartVC_with_paging_options is
 * "yes" (OrderListAdapter, OrderListAdapter2, OrderDetailClickListener). Its openers send it the
 * same extras as OrderDetailV2Activity (order_id, voucher_no, voucher_type, can_cancel_order,
 * is_default_status, random_string, order_url, orderStatusId, retailer) and the code holds no
 * screen of its own for it, so it shows the order the way OrderDetailV2Activity does.
 */
public class OrderDetailV3Activity extends OrderDetailV2Activity {
}
