/*
 * Answers the app's order requests from the company store. register first merges orders-seed.json
 * into the store, then maps each endpoint name to a handler; most handlers go through the company
 * and user check. Placing an order copies the user's cart rows into a new entry of the company's
 * orders list and then removes those cart rows. Reorder copies an order's rows back, and the list,
 * grouped and detail endpoints read that same orders list. Confirming a bulk order moves the
 * user's temporary lines into bulk_orders in the same way, and replies carry weights and amounts
 * as formatted strings.
 */
package backend;

import static backend.Endpoints.byKey;
import static backend.Endpoints.intParam;
import static backend.Endpoints.num;
import static backend.Endpoints.removeRows;
import static backend.Endpoints.rowsOf;
import static backend.Reply.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints of the orders part: the finalize form and order placing (Finalize/*), order sessions
 * with visiting cards, the review summary, the order lists and details (Orders/*), cancel and
 * reorder, the estimate slip (PrintSlip), BLE scanners (BleScanner/*) and bulk orders
 * (Bulk_order/*).
 *
 * Company data: lists "finalize_fields", "retailers", "distributors", "order_statuses",
 * "bulk_categories", "bulk_clients" (filled from orders-seed.json when absent), and the lists this
 * file keeps: "orders", "sessions" (the cart sessions, also picked at login, with their visiting cards), "ble_scanners",
 * "bulk_items" (temporary lines), "bulk_orders". The user's cart is the company list "cart" (rows
 * with user_id, product_id, product_name, search_item_code, which_master, quantity, gross_wt,
 * net_wt, stone_wt); an order takes the user's rows and empties the cart, a reorder copies an
 * order's rows back.
 */
final class OrdersEndpoints implements Endpoints {
    static final String BAD_COMPANY = "Invalid company code";
    static final String BAD_USER = "Invalid user";

    @Override
    public void register(Backend b) {
        seed(b.store());
        on(b, "Finalize/get_parameters", OrdersEndpoints::parameters);
        on(b, "Finalize/get_retailer", (req, c) -> clients(req, c, "retailers"));
        on(b, "Finalize/get_distributor", (req, c) -> clients(req, c, "distributors"));
        b.on("Finalize/upload_visiting_card", OrdersEndpoints::uploadCards);
        on(b, "Finalize", OrdersEndpoints::placeOrder);
        on(b, "Finalize/update_session_user_id", OrdersEndpoints::placeOrder);
        on(b, "Finalize/add_update_session", OrdersEndpoints::saveSession);
        on(b, "Finalize/session_remove_visiting_card_image", OrdersEndpoints::removeCard);
        on(b, "Finalize/review_order", OrdersEndpoints::reviewOrder);
        on(b, "Orders/get_order_count", OrdersEndpoints::orderCount);
        on(b, "Orders", OrdersEndpoints::orders);
        on(b, "Orders/order_list", OrdersEndpoints::orderList);
        on(b, "Orders/FetchOrderListGrouped", OrdersEndpoints::orderGrouped);
        on(b, "Orders/OrderDetails", OrdersEndpoints::orderDetails);
        on(b, "Orders/cancel_order", OrdersEndpoints::cancelOrder);
        on(b, "Cart/reorder", OrdersEndpoints::reorder);
        b.on("PrintSlip", OrdersEndpoints::printSlip);
        b.onPrefix("order_pdf/", OrdersEndpoints::orderPdf);
        b.on("BleScanner/get_ble_scanner_list", OrdersEndpoints::scanners);
        on(b, "BleScanner/add_ble_scanner", OrdersEndpoints::addScanner);
        b.on("Bulk_order/fetch_categories", req -> bulkList(req, "bulk_categories"));
        b.on("Bulk_order/fetch_clients", req -> bulkList(req, "bulk_clients"));
        on(b, "Bulk_order/temp_bulk_order_list", OrdersEndpoints::bulkItems);
        on(b, "Bulk_order/save_temp_bulk_item", OrdersEndpoints::saveBulkItem);
        on(b, "Bulk_order/delete_temp_bulk_item", OrdersEndpoints::deleteBulkItem);
        on(b, "Bulk_order/confirm_bulk_order", OrdersEndpoints::confirmBulkOrder);
        on(b, "Bulk_order/past_bulk_order_list", OrdersEndpoints::pastBulkOrders);
    }

    // ---- seed ----

    /** orders-seed.json: {"all_companies": {list: [...]}, "settings": {...}}, copied into companies lacking them. */
    static void seed(Store store) {
        store.mergeSeed("orders-seed.json");
    }


    // ---- helpers ----

    /** The company named by company_code; requests without one (bulk orders) use the company holding the user. */
    static Store.Company company(Request req) {
        Store.Company c = req.company();
        if (c != null || req.has("company_code")) return c;
        for (Store.Company any : req.store().companies()) {
            if (any.userById(req.param("user_id")) != null) return any;
        }
        return null;
    }

    /** Registers the handler behind the company (company(req)) and user check: a failed check answers with its error reply. */
    static void on(Backend b, String endpoint, Checked handler) {
        b.on(endpoint, Endpoints.checked(OrdersEndpoints::company, handler));
    }

    static String fmt(double d) {
        return String.format(Locale.US, "%.3f", d);
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static JsonObject ack(String ack) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", ack);
        return o;
    }

    /** The user's rows of the company cart. */
    static JsonArray cartOf(Store.Company c, String userId) {
        return rowsOf(c.list("cart"), userId);
    }

    // ---- Finalize ----

    /** The form fields; in edit_session mode a field's value is the session's stored value. */
    static Reply parameters(Request req, Store.Company c) {
        JsonObject session = null;
        if (req.param("mode").equals("edit_session")) {
            session = byKey(c.list("sessions"), "id", req.param("sess_id"));
            if (session == null) return Reply.error("Session not found");
        }
        JsonArray out = new JsonArray();
        if (req.param("mode").endsWith("_session")) {
            // a session form starts with its name (the app gives session_name its own keyboard)
            JsonObject name = new JsonObject();
            for (String[] kv : new String[][]{{"field_name", "Session Name"}, {"short_code", "session_name"}, {"required", "1"},
                    {"control_type", "Textfield"}, {"validation_options", ""}, {"value", ""}, {"control_value", ""}}) {
                name.addProperty(kv[0], kv[1]);
            }
            if (session != null) name.addProperty("value", Store.str(session, "session_name"));
            if (session != null) name.addProperty("control_value", Store.str(session, "session_name"));
            out.add(name);
        }
        for (JsonElement e : c.list("finalize_fields")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            if (session != null && session.has(Store.str(f, "short_code"))) {
                f.addProperty("value", Store.str(session, Store.str(f, "short_code")));
                // a text field shows its stored value as its control value (the app's prefill)
                if (!f.has("control_value") || f.get("control_value").isJsonPrimitive()) f.addProperty("control_value", Store.str(f, "value"));
            }
            out.add(f);
        }
        return Reply.json(out);
    }

    /** The distributor whose retailers are listed: the one picked (distributor_client_master_id), else a distributor user's (client_type 3) own client_id. */
    static String distributorOf(Request req, Store.Company c) {
        String picked = req.param("distributor_client_master_id");
        JsonObject user = c == null ? null : c.userById(req.param("user_id"));
        return picked.isEmpty() && Store.str(user, "client_type").equals("3") ? Store.str(user, "client_id") : picked;
    }

    /** A retailer row that names a distributor other than the one whose retailers are listed (none: every row shows). */
    static boolean ofAnotherDistributor(String list, JsonObject r, String distributor) {
        return list.equals("retailers") && !distributor.isEmpty() && r.has("distributor_id")
                && !Store.str(r, "distributor_id").equals(distributor);
    }

    /** Retailers or distributors; a client_type 4 user sees the retailers of the distributor picked, a distributor (client_type 3) its own. */
    static Reply clients(Request req, Store.Company c, String list) {
        String distributor = distributorOf(req, c);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list(list)) {
            JsonObject r = e.getAsJsonObject();
            if (ofAnotherDistributor(list, r, distributor)) continue;
            out.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("final_result", out);
        return Reply.json(o);
    }

    static final Pattern PART = Pattern.compile("name=\"(card1|card2)\"; filename=\"([^\"]+)\"");

    /** Multipart card1/card2: each file is kept under a new name, which the reply gives back. */
    static Reply uploadCards(Request req) {
        if (req.company() == null) return Reply.error(BAD_COMPANY);
        String body = req.body == null ? "" : req.body;
        Matcher m = PART.matcher(body);
        JsonObject o = ack("0");
        while (m.find()) {
            String stored = "vc_" + req.store().newId() + "_" + m.group(2);
            req.store().files.put(stored, m.group(2).getBytes(StandardCharsets.UTF_8));
            o.addProperty(m.group(1).equals("card1") ? "return_card_1" : "return_card_2", stored);
            o.addProperty("ack", "1");
        }
        if (!o.has("return_card_1")) o.addProperty("return_card_1", "");
        if (!o.has("return_card_2")) o.addProperty("return_card_2", "");
        return Reply.json(o);
    }

    /**
     * Places the order: every required field of the form must be sent; the user's cart must hold
     * something; the cart rows move into the order. A refusal is {"error"} without ack: the three
     * readers (the finalize form, the review, the signature pad) show error only when ack is absent.
     */
    static Reply placeOrder(Request req, Store.Company c) {
        String userId = req.param("user_id");
        JsonArray fields = new JsonArray();
        for (JsonElement e : c.list("finalize_fields")) {
            JsonObject f = e.getAsJsonObject();
            String code = Store.str(f, "short_code");
            // a field shown only for another field's option (condition_shortcode / condition_option) is required only then
            String cond = Store.str(f, "condition_shortcode");
            boolean shown = cond.isEmpty() || req.param(cond).equalsIgnoreCase(Store.str(f, "condition_option"));
            String sentAs = code.equals("client_master") ? "client_user_id" : code; // the client picked is sent by its id
            if (Store.str(f, "required").equals("1") && shown && req.param(sentAs).trim().isEmpty()
                    && Store.str(c.settings(), "show_finalise_fields").equalsIgnoreCase("Yes")) {
                return Reply.error("Please enter " + Store.str(f, "field_name"));
            }
            if (req.has(code)) {
                JsonObject kv = new JsonObject();
                kv.addProperty("key", Store.str(f, "field_name"));
                kv.addProperty("value", req.param(code));
                kv.addProperty("visible_allorder_list", "1");
                fields.add(kv);
            }
        }
        JsonArray cart = cartOf(c, userId);
        if (cart.size() == 0) return Reply.error("Your cart is empty");
        JsonArray orders = c.list("orders");
        String id = req.store().newId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("voucher_no", "ORD-" + (1000 + orders.size() + 1));
        order.addProperty("random_string", Integer.toHexString(id.hashCode()));
        order.addProperty("user_id", userId);
        order.addProperty("order_date", Store.now());
        order.addProperty("order_url", req.backend.baseUrl() + "order_pdf/" + c.code + "/" + id); // the order's PDF, served below
        order.addProperty("status_id", "1");
        order.addProperty("can_cancel_order", "Yes");
        order.addProperty("is_default_status", "Yes");
        order.addProperty("client_type", req.param("client_type"));
        order.addProperty("retailer", req.param("retailer"));
        order.addProperty("distributor", req.param("distributor"));
        order.addProperty("card1", req.param("card1"));
        order.addProperty("card2", req.param("card2"));
        order.addProperty("signature_image_name", req.param("signature_image_name"));
        order.addProperty("voucher_type", "Order");
        JsonObject user = c.userById(userId);
        String client = pickedClientName(c, req.param("client_user_id")); // the client the form's client search gave
        order.addProperty("client_name", client != null ? client : Store.str(user, "company_name"));
        order.addProperty("person_name", Store.str(user, "full_name"));
        order.add("fields", fields);
        order.add("items", cart.deepCopy());
        orders.add(order);
        removeRows(c.list("cart"), userId, r -> true);
        JsonObject o = ack("1");
        o.addProperty("order_id", id);
        o.addProperty("voucher_no", Store.str(order, "voucher_no"));
        o.addProperty("title", "Order placed");
        o.addProperty("msg", "Order placed successfully");
        // the order's distributor (picked, else the picked retailer's): its number, which the feedback screen's subtitle offers to call
        JsonObject dist = byKey(c.list("distributors"), "id", req.param("distributor"));
        JsonObject ret = byKey(c.list("retailers"), "id", req.param("retailer"));
        if (dist == null && ret != null) dist = byKey(c.list("distributors"), "id", Store.str(ret, "distributor_id"));
        String[] phone = dist == null ? new String[0] : Store.str(dist, "contact_person_number").split("-", 2);
        o.addProperty("subtitle", "Your order " + Store.str(order, "voucher_no") + " is placed"
                + (phone.length == 2 ? ". For queries call {distributor_contact_number}" : ""));
        o.addProperty("order_url", Store.str(order, "order_url"));
        o.addProperty("distributor_primary_mobile_no", phone.length == 2 ? phone[1] : "");
        o.addProperty("distributor_primary_mobile_no_country_code", phone.length == 2 ? phone[0] : "");
        // the feedback form the company asks for after an order (store part's "feedback_fields")
        o.add("feedback_data", "Yes".equalsIgnoreCase(Store.str(c.settings(), "show_order_feedback"))
                ? c.list("feedback_fields").deepCopy() : new JsonArray());
        return Reply.json(o);
    }

    /**
     * Creates (no sess_id or add_edit_mode add) or edits a session with its form values and cards.
     * A refusal is {"final_result": {}, "error"} without ack: the form reads final_result first and
     * shows error only when ack is absent.
     */
    static Reply saveSession(Request req, Store.Company c) {
        JsonArray sessions = c.list("sessions");
        JsonObject s;
        if (req.param("add_edit_mode").equals("edit")) {
            s = byKey(sessions, "id", req.param("sess_id"));
            if (s == null) return refuseSession("Session not found");
        } else {
            s = new JsonObject();
            s.addProperty("id", req.store().newId());
            s.addProperty("user_id", req.param("user_id"));
            s.addProperty("time_stamp", Store.now()); // the login's session list reads it
            sessions.add(s);
        }
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (p.getKey().equals("company_code") || p.getKey().equals("add_edit_mode") || p.getKey().equals("sess_id")) continue;
            s.addProperty(p.getKey(), p.getValue());
        }
        if (Store.str(s, "session_name").isEmpty()) return refuseSession("Please enter the session name");
        JsonObject o = ack("1");
        JsonObject r = new JsonObject();
        r.addProperty("id", Store.str(s, "id"));
        r.addProperty("session_name", Store.str(s, "session_name"));
        r.addProperty("card1", Store.str(s, "card1"));
        r.addProperty("card2", Store.str(s, "card2"));
        o.add("final_result", r);
        return Reply.json(o);
    }

    /** The name of the client or retailer the client search lists under this user_id (its user_id, else its id), or null. */
    static String pickedClientName(Store.Company c, String userId) {
        for (String list : new String[]{"clients", "retailers"}) {
            for (JsonElement e : c.list(list)) {
                JsonObject r = e.getAsJsonObject();
                if (!userId.isEmpty() && StoreEndpoints.clientUserId(r).equals(userId)) return StoreEndpoints.clientCompany(r);
            }
        }
        return null;
    }

    static Reply refuseSession(String message) {
        JsonObject o = new JsonObject();
        o.add("final_result", new JsonObject());
        o.addProperty("error", message);
        return Reply.json(o);
    }

    static Reply removeCard(Request req, Store.Company c) {
        JsonObject s = byKey(c.list("sessions"), "id", req.param("sess_id"));
        if (s == null) return fail("Session not found");
        String file = req.param("file_name");
        boolean removed = false;
        for (String card : new String[]{"card1", "card2"}) {
            if (!file.isEmpty() && Store.str(s, card).equals(file)) {
                s.addProperty(card, "");
                removed = true;
            }
        }
        if (!removed) return fail("Image not found");
        req.store().files.remove(file);
        return Reply.ack("1", "Image removed");
    }

    /** Totals of the user's cart, split into design and inventory rows. */
    static Reply reviewOrder(Request req, Store.Company c) {
        JsonObject o = new JsonObject();
        o.add("design_master", summary(cartOf(c, req.param("user_id")), "design_master", "Design"));
        o.add("inventory_master", summary(cartOf(c, req.param("user_id")), "inventory_master", "Inventory"));
        return Reply.json(o);
    }

    static JsonArray summary(JsonArray rows, String master, String title) {
        int pcs = 0;
        double gross = 0, net = 0, stone = 0;
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            String m = Store.str(r, "which_master");
            if (master != null && !(m.isEmpty() ? "design_master" : m).equals(master)) continue; // null: every row
            int q = (int) Math.max(1, num(r, "quantity"));
            pcs += q;
            gross += q * num(r, "gross_wt");
            net += q * num(r, "net_wt");
            stone += q * num(r, "stone_wt");
        }
        JsonObject s = new JsonObject();
        s.addProperty("title", title);
        s.addProperty("total_pcs", String.valueOf(pcs));
        // a weight the rows have none of is "0" (the review card leaves a row off only for "0")
        s.addProperty("total_gross_wt", gross == 0 ? "0" : fmt(gross));
        s.addProperty("total_net_wt", net == 0 ? "0" : fmt(net));
        s.addProperty("total_stone_wt", stone == 0 ? "0" : fmt(stone));
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    // ---- Orders ----

    static final long DAY = 24L * 60 * 60 * 1000;

    /** The user's orders, newest first; date_tab_index 0 keeps the last 30 days, 1 the older ones. */
    static JsonArray ordersOf(Store.Company c, String userId, String dateTab) {
        JsonArray out = new JsonArray();
        JsonArray all = c.list("orders");
        long now = System.currentTimeMillis();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (!Store.str(o, "user_id").equals(userId)) continue;
            long at = parseDate(Store.str(o, "order_date"));
            boolean recent = now - at <= 30 * DAY;
            if (dateTab.equals("0") && !recent || dateTab.equals("1") && recent) continue;
            out.add(o);
        }
        return out;
    }

    static long parseDate(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static JsonObject status(Store.Company c, JsonObject order) {
        JsonObject st = byKey(c.list("order_statuses"), "id", Store.str(order, "status_id"));
        return st == null ? new JsonObject() : st;
    }

    /** One order as the lists read it. */
    static JsonObject listRow(Store.Company c, JsonObject order) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "voucher_no", "random_string", "order_date", "order_url", "can_cancel_order",
                "is_default_status", "client_name", "voucher_type", "person_name", "order_name"}) {
            r.addProperty(k, Store.str(order, k));
        }
        // the order keeps the picked retailer / distributor id; the lists show its name
        r.addProperty("retailer", nameOf(c, "retailers", Store.str(order, "retailer")));
        r.addProperty("distributor", nameOf(c, "distributors", Store.str(order, "distributor")));
        r.addProperty("client_id", Store.str(order, "user_id"));
        r.addProperty("session_name", "");
        r.addProperty("product_count", String.valueOf(order.has("items") ? order.getAsJsonArray("items").size() : 0));
        r.addProperty("cri_number", Store.str(order, "voucher_no"));
        JsonObject st = status(c, order);
        r.addProperty("order_status_master_id", Store.str(order, "status_id"));
        r.addProperty("status_name", Store.str(st, "order_status"));
        r.addProperty("status_bg_color", Store.str(st, "bg_color"));
        r.addProperty("status_fg_color", Store.str(st, "fg_color"));
        r.add("finalize_fields_data", order.has("fields") ? order.getAsJsonArray("fields").deepCopy() : new JsonArray());
        JsonObject total = new JsonObject();
        JsonArray labels = new JsonArray();
        JsonArray values = new JsonArray();
        JsonArray sum = summary(order.has("items") ? order.getAsJsonArray("items") : new JsonArray(), null, "");
        JsonObject s = sum.get(0).getAsJsonObject();
        labels.add("Pcs");
        values.add(Store.str(s, "total_pcs"));
        labels.add("Gross Wt");
        values.add(Store.str(s, "total_gross_wt"));
        total.add("label", labels);
        total.add("values", values);
        r.add("total", total);
        return r;
    }

    /** The name of the retailer or distributor with this id, else the id as kept. */
    static String nameOf(Store.Company c, String list, String id) {
        JsonObject o = id.isEmpty() ? null : byKey(c.list(list), "id", id);
        return o == null ? id : Store.str(o, "name");
    }

    static Reply orderCount(Request req, Store.Company c) {
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(ordersOf(c, req.param("user_id"), req.param("date_tab_index")).size()));
        return Reply.json(o);
    }

    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        if (size <= 0) size = all.size();
        if (page < 0) page = 0;
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) out.add(all.get(i));
        return out;
    }

    /** Orders: a page (page counts from 0) of the user's orders. */
    static Reply orders(Request req, Store.Company c) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(ordersOf(c, req.param("user_id"), req.param("date_tab_index")), intParam(req, "page", 0), intParam(req, "page_size", 20))) {
            rows.add(listRow(c, e.getAsJsonObject()));
        }
        return Reply.json(rows);
    }

    /** Orders/order_list: the status tabs (with the picked one selected) and a page of the user's orders of that status and order number. */
    static Reply orderList(Request req, Store.Company c) {
        String statusId = req.param("status_id");
        String orderNo = req.param("order_no").trim().toLowerCase(Locale.US);
        JsonArray groups = new JsonArray();
        JsonObject allTab = new JsonObject();
        allTab.addProperty("id", "0");
        allTab.addProperty("order_status", "All");
        allTab.addProperty("is_selected", statusId.isEmpty() || statusId.equals("0") ? "1" : "0");
        groups.add(allTab);
        for (JsonElement e : c.list("order_statuses")) {
            JsonObject g = new JsonObject();
            g.addProperty("id", Store.str(e.getAsJsonObject(), "id"));
            g.addProperty("order_status", Store.str(e.getAsJsonObject(), "order_status"));
            g.addProperty("is_selected", Store.str(e.getAsJsonObject(), "id").equals(statusId) ? "1" : "0");
            groups.add(g);
        }
        JsonArray matching = new JsonArray();
        for (JsonElement e : ordersOf(c, req.param("user_id"), "")) {
            JsonObject o = e.getAsJsonObject();
            if (!statusId.isEmpty() && !statusId.equals("0") && !Store.str(o, "status_id").equals(statusId)) continue;
            if (!orderNo.isEmpty() && !Store.str(o, "voucher_no").toLowerCase(Locale.US).contains(orderNo)) continue;
            matching.add(listRow(c, o));
        }
        JsonObject out = new JsonObject();
        out.add("status_group", groups);
        out.add("order_list", page(matching, intParam(req, "page", 0), intParam(req, "page_size", 10)));
        if (matching.size() == 0) out.addProperty("error", "No orders found");
        return Reply.json(out);
    }

    /** One order's rows grouped by the chosen option (type: category or master), with totals. */
    static Reply orderGrouped(Request req, Store.Company c) {
        JsonObject order = byKey(c.list("orders"), "id", req.param("voucher_id"));
        if (order == null || !Store.str(order, "user_id").equals(req.param("user_id"))) return Reply.error("Order not found");
        String type = req.param("type").isEmpty() ? "which_master" : req.param("type");
        JsonArray groupBy = new JsonArray();
        for (String[] g : new String[][]{{"Master", "which_master"}, {"Category", "category_id"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("caption", g[0]);
            o.addProperty("short_code", g[1]);
            o.addProperty("is_selected", g[1].equals(type) ? "1" : "0");
            groupBy.add(o);
        }
        Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject r = e.getAsJsonObject();
            groups.computeIfAbsent(Store.str(r, type), k -> new JsonArray()).add(r);
        }
        JsonArray cartData = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            double gross = 0, net = 0;
            int qty = 0;
            JsonArray products = new JsonArray();
            for (JsonElement e : g.getValue()) {
                JsonObject r = e.getAsJsonObject();
                int q = (int) Math.max(1, num(r, "quantity"));
                qty += q;
                gross += q * num(r, "gross_wt");
                net += q * num(r, "net_wt");
                JsonObject p = new JsonObject();
                p.addProperty("id", Store.str(r, "id"));
                p.addProperty("which_master", Store.str(r, "which_master"));
                p.addProperty("design_master_id", Store.str(r, "product_id"));
                p.addProperty("inventory_master_id", "");
                p.addProperty("search_item_code", Store.str(r, "search_item_code"));
                p.addProperty("mfg_code", Store.str(r, "search_item_code"));
                p.addProperty("product_name", Store.str(r, "product_name"));
                // the detail row shows cdn + image_path + design_files: the product picture's folder and file name
                JsonObject product = CartEndpoints.product(c, Store.str(r, "product_id"));
                String image = product == null ? "" : Store.str(product, "image_path");
                p.addProperty("design_files", CatalogueEndpoints.fileName(image));
                p.addProperty("image_path", image.substring(0, image.lastIndexOf('/') + 1));
                p.addProperty("dia_wt", "0");
                p.addProperty("remarks", Store.str(r, "remarks"));
                p.addProperty("min_order_quantity", String.valueOf(q));
                p.addProperty("stone_wt", Store.str(r, "stone_wt"));
                p.addProperty("stone_amt", r.has("stone_amt") ? Store.str(r, "stone_amt") : "0"); // the row's stone amount, if it keeps one
                p.add("checkboxes", new JsonArray());
                p.add("default_selection_id", new JsonObject());
                p.addProperty("parent_id", "0");
                p.addProperty("cat_name", Store.str(r, "category_name"));
                p.addProperty("user_expired", c.userExpired(req.param("user_id")));
                p.addProperty("quantity", String.valueOf(q));
                p.addProperty("gross_wt", Store.str(r, "gross_wt"));
                p.addProperty("nwt_wt", Store.str(r, "net_wt"));
                JsonObject st = status(c, order);
                JsonObject sd = new JsonObject();
                sd.addProperty("status_name", Store.str(st, "order_status"));
                sd.addProperty("background_color", Store.str(st, "bg_color"));
                sd.addProperty("foreground_color", Store.str(st, "fg_color"));
                p.add("status_details", sd);
                JsonArray params = new JsonArray();
                JsonObject one = new JsonObject();
                one.add("1", CartEndpoints.param("Gross Wt", Store.str(r, "gross_wt"), "gross_wt", "1"));
                // the row's variant picks as the cart kept them (<kind>_param, or size / color as added), and its material percent
                for (String[] k : new String[][]{{"size", "Size"}, {"tone", "Tone"}, {"karat", "Karat"}, {"color", "Color"}, {"material_percent", "Material %"}}) {
                    String pick = r.has(k[0] + "_param") ? Store.str(r, k[0] + "_param") : Store.str(r, k[0]);
                    if (!pick.isEmpty()) one.add(String.valueOf(one.size() + 1), CartEndpoints.param(k[1], pick, k[0] + "_param", "1"));
                }
                params.add(one);
                p.add("params", params);
                products.add(p);
            }
            JsonObject cd = new JsonObject();
            cd.addProperty("total_gross_wt", fmt(gross));
            cd.addProperty("total_net_wt", fmt(net));
            cd.addProperty("total_quantity", String.valueOf(qty));
            cd.addProperty("labour_type", g.getKey());
            // grouped by master, the group's title is the master's name, not its key
            cd.addProperty("labour_type_name", !type.equals("which_master") ? g.getKey() : g.getKey().equals("inventory_master") ? "Inventory" : "Design");
            cd.addProperty("cart_count", String.valueOf(g.getValue().size()));
            cd.addProperty("wastage", "0");
            cd.add("product_details", products);
            cartData.add(cd);
        }
        JsonObject out = new JsonObject();
        out.add("group_by", groupBy);
        out.add("cart_data", cartData);
        out.addProperty("user_expired", c.userExpired(req.param("user_id")));
        return Reply.json(out);
    }

    /** order_pdf/COMPANY/ID (an order's order_url): the order's PDF, served as the stored placeholder PDF. */
    static Reply orderPdf(Request req) {
        String[] part = req.endpoint.split("/");
        Store.Company c = part.length == 3 ? req.store().company(part[1]) : null;
        if (c == null || byKey(c.list("orders"), "id", part[2]) == null) return Reply.status(404, "no order " + req.endpoint);
        return CatalogueEndpoints.stored("placeholder.pdf");
    }

    /** One order's status and items, each with label/value columns (gross and net weight, quantity). */
    static Reply orderDetails(Request req, Store.Company c) {
        JsonObject order = byKey(c.list("orders"), "id", req.param("voucher_id"));
        if (order == null || !Store.str(order, "user_id").equals(req.param("user_id"))) return Reply.error("Order not found");
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject it = new JsonObject();
            it.addProperty("id", Store.str(r, "id"));
            it.addProperty("product_id", Store.str(r, "product_id"));
            it.addProperty("product_name", Store.str(r, "product_name"));
            it.addProperty("search_item_code", Store.str(r, "search_item_code"));
            // the detail row shows cdn + uploads/design_uploads/large_image/ + image_path: the product picture's file name
            JsonObject p = CartEndpoints.product(c, Store.str(r, "product_id"));
            String image = p == null ? "" : Store.str(p, "image_path");
            it.addProperty("image_path", CatalogueEndpoints.fileName(image));
            it.addProperty("remarks", Store.str(r, "remarks"));
            JsonArray labels = new JsonArray();
            JsonArray values = new JsonArray();
            labels.add("Gross Wt");
            values.add(Store.str(r, "gross_wt"));
            labels.add("Net Wt");
            values.add(Store.str(r, "net_wt"));
            labels.add("Qty");
            values.add(Store.str(r, "quantity"));
            it.add("labels", labels);
            it.add("values", values);
            it.addProperty("gwt_index", "0");
            it.addProperty("nwt_index", "1");
            it.addProperty("plain_index", "2");
            items.add(it);
        }
        JsonObject out = ack("1");
        out.addProperty("status", Store.str(status(c, order), "order_status"));
        out.add("item_list", items);
        return Reply.json(out);
    }

    /** Cancels the user's order while it may still be cancelled; a reason is required. */
    static Reply cancelOrder(Request req, Store.Company c) {
        JsonObject order = byKey(c.list("orders"), "id", req.param("order_id"));
        if (order == null || !Store.str(order, "user_id").equals(req.param("user_id"))) return fail("Order not found");
        if (req.param("reason").trim().isEmpty()) return fail("Enter Reason for cancellation");
        if (!Store.str(order, "can_cancel_order").equalsIgnoreCase("Yes")) {
            // a refused cancel carries its reason as msg too (OrderDetailV2's listener shows msg on ack 0)
            JsonObject o = ack("0");
            o.addProperty("msg", "This order can no longer be cancelled");
            o.addProperty("error", "This order can no longer be cancelled");
            return Reply.json(o);
        }
        order.addProperty("status_id", "3");
        order.addProperty("can_cancel_order", "No");
        order.addProperty("is_default_status", "No");
        order.addProperty("cancel_reason", req.param("reason").trim());
        JsonObject o = ack("1");
        o.addProperty("msg", "Order cancelled");
        return Reply.json(o);
    }

    /** Copies an order's rows back into the user's cart. */
    static Reply reorder(Request req, Store.Company c) {
        String userId = req.param("user_id");
        JsonObject order = byKey(c.list("orders"), "id", req.param("voucher_id"));
        if (order == null || !Store.str(order, "user_id").equals(userId)) return fail("Order not found");
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (CartEndpoints.product(c, Store.str(e.getAsJsonObject(), "product_id")) == null) continue; // removed since: not offered any more (as Named_wishlist/add_all_to_cart skips it)
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("id", req.store().newId());
            row.addProperty("user_id", userId);
            c.list("cart").add(row);
        }
        JsonObject o = ack("1");
        // the app shows key as its message (CartAddListener)
        o.addProperty("key", "Products added to cart");
        o.addProperty("msg", "Products added to cart");
        // the cart badge counts and weight the app keeps (count, shortlist_count, total_weight)
        o.add("cart_total", CartEndpoints.totals(c, userId));
        return Reply.json(o);
    }

    // ---- PrintSlip ----

    /** The company's gold sell rate of that karat (rates "gold", short_code ending in it), per gram (the rate is per 10 g); 0 for none. */
    static double goldRatePerGram(Store.Company c, String karat) {
        double rate = 0;
        if (c.object("rates").has("gold")) {
            for (JsonElement e : c.object("rates").getAsJsonArray("gold")) {
                JsonObject r = e.getAsJsonObject();
                if (Store.str(r, "short_code").endsWith(karat)) rate = num(r, "sellRate") / 10.0;
            }
        }
        return rate;
    }

    /**
     * The estimate of one product: metal value from the company rate of its karat, making, tax; with the
     * company's slip settings "va_percent" (value addition, a percent of the metal's value) and
     * "lumsum_label"/"lumsum_amount" (a fixed charge) those sections, and with the product's "materials"
     * (group, material_name, short_code, material_type, calc_type, piece, cts, wt, rate) its "mats" by group,
     * each priced at its rate per carat, gram, piece or once (Lumsum). Slip setting "visible" (key: "1"/"0")
     * overrides the rows shown.
     */
    static Reply printSlip(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        JsonObject p = null;
        for (JsonElement e : c.list("products")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "design_master_id").equals(req.param("product_id"))) p = o;
        }
        if (p == null) return fail("Product not found");
        double net = num(p, "net_wt");
        double gross = num(p, "gross_wt");
        String karat = Store.str(p, "karat").isEmpty() ? "22K" : Store.str(p, "karat");
        double rate = goldRatePerGram(c, karat);
        JsonObject settings = c.object("slip_settings");
        double makingRate = settings.has("making_rate") ? num(settings, "making_rate") : 500;
        double taxPercent = settings.has("tax_percent") ? num(settings, "tax_percent") : 3;
        double metalAmount = net * rate;
        double making = net * makingRate;
        double vaPercent = num(settings, "va_percent");
        double va = vaPercent / 100 * net * rate;
        double lumsum = num(settings, "lumsum_amount");
        JsonObject mats = new JsonObject();
        double matsTotal = 0;
        if (p.has("materials")) {
            for (JsonElement e : p.getAsJsonArray("materials")) {
                JsonObject s = e.getAsJsonObject(), r = new JsonObject();
                String calc = Store.str(s, "calc_type");
                double amount = num(s, "rate") * (calc.equals("Carat") ? num(s, "cts") : calc.equals("Weight") ? num(s, "wt") : calc.equals("Pieces") ? num(s, "piece") : 1);
                for (String k : new String[]{"material_name", "short_code", "material_type", "calc_type", "piece", "cts", "wt"}) r.addProperty(k, Store.str(s, k));
                r.addProperty("display_string", Store.str(s, "material_name"));
                for (String k : new String[]{"rate", "change_rate"}) r.addProperty(k, money(num(s, "rate")));
                for (String k : new String[]{"amount", "change_amount"}) r.addProperty(k, money(amount));
                if (!mats.has(Store.str(s, "group"))) mats.add(Store.str(s, "group"), new JsonArray());
                mats.getAsJsonArray(Store.str(s, "group")).add(r);
                matsTotal += amount;
            }
        }
        double subtotal = metalAmount + making + va + lumsum + matsTotal;
        double tax = subtotal * taxPercent / 100;
        JsonObject o = ack("1");
        JsonObject cat = CatalogueEndpoints.byId(c.list("categories"), Store.str(p, "category_id"));
        o.addProperty("category", cat == null ? "" : Store.str(cat, "name")); // the slip prints the category's name
        o.addProperty("stock_no", Store.str(p, "search_item_code"));
        o.addProperty("desc", Store.str(p, "product_name"));
        o.addProperty("gross_wt", fmt(gross));
        o.addProperty("net_wt", fmt(net));
        o.addProperty("subtotal", money(subtotal));
        o.addProperty("tax", money(tax));
        o.addProperty("tax_percent", money(taxPercent));
        o.addProperty("change_tax_percent", money(taxPercent));
        o.addProperty("grand_total", money(subtotal + tax));
        JsonObject m = new JsonObject();
        m.addProperty("display_string", "Making");
        m.addProperty("rate", money(makingRate));
        m.addProperty("weight", fmt(net));
        m.addProperty("amount", money(making));
        m.addProperty("change_rate", money(makingRate));
        m.addProperty("change_amount", money(making));
        o.add("making", m);
        JsonArray metals = new JsonArray();
        JsonObject metal = new JsonObject();
        metal.addProperty("label", "Gold " + karat);
        metal.addProperty("value", karat);
        metal.addProperty("rate", money(rate));
        metal.addProperty("weight", fmt(net));
        metal.addProperty("total_amount", money(metalAmount));
        metal.addProperty("change_rate", money(rate));
        metal.addProperty("change_amount", money(metalAmount));
        for (String k : new String[]{"va_rate", "change_va_rate"}) metal.addProperty(k, money(vaPercent));
        for (String k : new String[]{"va_amount", "change_va_amount"}) metal.addProperty(k, money(va));
        metals.add(metal);
        o.add("metals", metals);
        o.add("mats", mats);
        if (vaPercent > 0) {
            JsonObject v = new JsonObject();
            v.addProperty("display_string", "VA");
            for (String k : new String[]{"rate", "change_rate"}) v.addProperty(k, money(vaPercent));
            for (String k : new String[]{"metal_rate", "change_metal_rate"}) v.addProperty(k, money(rate));
            v.addProperty("weight", fmt(net));
            for (String k : new String[]{"amount", "change_amount"}) v.addProperty(k, money(va));
            JsonArray vas = new JsonArray();
            vas.add(v);
            o.add("va", vas);
        }
        if (settings.has("lumsum_amount")) {
            JsonObject l = new JsonObject();
            l.addProperty("display_string", Store.str(settings, "lumsum_label"));
            for (String k : new String[]{"rate", "amount", "change_rate", "change_amount"}) l.addProperty(k, money(lumsum));
            o.add("lumsum", l);
        }
        JsonObject visible = new JsonObject();
        for (String k : new String[]{"date", "category", "stock_no", "desc", "gross_wt", "net_wt", "metals", "making", "lumsum", "mats",
                "mats_name", "mats_pcs", "mats_wt_cts", "mats_rate", "mats_amount", "va", "subtotal", "tax", "tax_percent", "grand_total"}) {
            JsonObject v = new JsonObject();
            v.addProperty("visible", settings.has("visible") && settings.getAsJsonObject("visible").has(k) ? Store.str(settings.getAsJsonObject("visible"), k)
                    : k.startsWith("mats") || k.equals("lumsum") || k.equals("va") ? "0" : "1");
            v.addProperty("custom_label", k.substring(0, 1).toUpperCase(Locale.US) + k.substring(1).replace('_', ' '));
            visible.add(k, v);
        }
        o.add("visible_settings", visible);
        return Reply.json(o);
    }

    // ---- BLE scanners ----

    static Reply scanners(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list("ble_scanners")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("name", Store.str(s, "device_name"));
            r.addProperty("address", Store.str(s, "android_udid"));
            out.add(r);
        }
        return Reply.json(out);
    }

    /** Registers a scanner by its BLE address; a name and an address are required and an address is registered once. */
    static Reply addScanner(Request req, Store.Company c) {
        String name = req.param("device_name").trim();
        String address = req.param("android_udid").trim();
        if (name.isEmpty() || address.isEmpty()) return fail("Device name and address are required");
        if (byKey(c.list("ble_scanners"), "android_udid", address) != null) return fail("This scanner is already registered");
        JsonObject s = new JsonObject();
        s.addProperty("id", req.store().newId());
        s.addProperty("device_name", name);
        s.addProperty("android_udid", address);
        s.addProperty("ios_udid", req.param("ios_udid"));
        s.addProperty("user_id", req.param("user_id"));
        c.list("ble_scanners").add(s);
        return Reply.ack("1", "Scanner added");
    }

    // ---- Bulk orders ----

    static Reply bulkList(Request req, String list) {
        Store.Company c = company(req);
        if (c == null) c = req.store().defaultCompany();
        return Reply.json(c.list(list));
    }

    static JsonObject bulkTotal(JsonArray rows) {
        int pieces = 0;
        double wt = 0;
        for (JsonElement e : rows) {
            pieces += (int) num(e.getAsJsonObject(), "pieces");
            wt += num(e.getAsJsonObject(), "total_wt");
        }
        JsonObject t = new JsonObject();
        t.addProperty("total_pieces", String.valueOf(pieces));
        t.addProperty("total_wt", fmt(wt));
        return t;
    }

    static JsonArray bulkRows(Store.Company c, String userId) {
        return rowsOf(c.list("bulk_items"), userId);
    }

    static Reply bulkItems(Request req, Store.Company c) {
        JsonArray rows = bulkRows(c, req.param("user_id"));
        JsonObject o = new JsonObject();
        o.add("total", bulkTotal(rows));
        o.add("item_list", rows);
        if (rows.size() == 0) o.addProperty("error", "No items in the bulk order");
        return Reply.json(o);
    }

    static JsonObject findCategory(JsonArray tree, String id) {
        for (JsonElement e : tree) {
            JsonObject cat = e.getAsJsonObject();
            if (Store.str(cat, "id").equals(id)) return cat;
            if (cat.has("subcategory")) {
                JsonObject found = findCategory(cat.getAsJsonArray("subcategory"), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Adds (mode add) or edits (mode edit, item_id) a temporary line; the category must exist and the weight range be ordered. */
    static Reply saveBulkItem(Request req, Store.Company c) {
        JsonObject cat = findCategory(c.list("bulk_categories"), req.param("cat_id"));
        if (cat == null) return fail("Please select a category");
        double from, to;
        try {
            from = Double.parseDouble(req.param("wt_range_from"));
            to = Double.parseDouble(req.param("wt_range_to"));
            Double.parseDouble(req.param("total_wt"));
        } catch (NumberFormatException e) {
            return fail("Please enter the weights as numbers");
        }
        if (from > to) return fail("Weight from must not be more than weight to");
        JsonObject item;
        if (req.param("mode").equals("edit")) {
            item = byKey(c.list("bulk_items"), "id", req.param("item_id"));
            if (item == null || !Store.str(item, "user_id").equals(req.param("user_id"))) return fail("Item not found");
        } else {
            item = new JsonObject();
            item.addProperty("id", req.store().newId());
            item.addProperty("user_id", req.param("user_id"));
            c.list("bulk_items").add(item);
        }
        item.addProperty("cat_id", req.param("cat_id"));
        item.addProperty("cat_name", Store.str(cat, "cat_name"));
        item.addProperty("pieces", req.param("pieces").isEmpty() ? "0" : req.param("pieces"));
        item.addProperty("wt_range_from", req.param("wt_range_from"));
        item.addProperty("wt_range_to", req.param("wt_range_to"));
        item.addProperty("cat_hierarchy", req.param("cat_hierarchy"));
        item.addProperty("item_remark", req.param("item_remark"));
        item.addProperty("total_wt", req.param("total_wt"));
        return Reply.ack("1", req.param("mode").equals("edit") ? "Item updated" : "Item added");
    }

    static Reply deleteBulkItem(Request req, Store.Company c) {
        JsonArray items = c.list("bulk_items");
        for (int i = 0; i < items.size(); i++) {
            JsonObject it = items.get(i).getAsJsonObject();
            if (Store.str(it, "id").equals(req.param("bulk_item_id")) && Store.str(it, "user_id").equals(req.param("user_id"))) {
                items.remove(i);
                JsonObject o = ack("1");
                o.addProperty("msg", "Item deleted");
                o.add("total", bulkTotal(bulkRows(c, req.param("user_id"))));
                return Reply.json(o);
            }
        }
        return fail("Item not found");
    }

    /** The user's confirmed bulk orders, newest first. */
    static Reply pastBulkOrders(Request req, Store.Company c) {
        JsonArray out = new JsonArray();
        JsonArray all = c.list("bulk_orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (Store.str(o, "user_id").equals(req.param("user_id"))) out.add(o);
        }
        return Reply.json(out);
    }

    /** Turns the user's temporary lines into a bulk order; remarks and at least one line are required. */
    static Reply confirmBulkOrder(Request req, Store.Company c) {
        String userId = req.param("user_id");
        JsonArray rows = bulkRows(c, userId);
        if (rows.size() == 0) return fail("Add at least one item to the bulk order");
        if (req.param("voucher_date").trim().isEmpty()) return fail("Please select a date");
        if (req.has("party_id") && byKey(c.list("bulk_clients"), "id", req.param("party_id")) == null) return fail("Please select a client");
        JsonObject order = new JsonObject();
        String id = req.store().newId();
        order.addProperty("id", id);
        order.addProperty("voucher_no", "BLK-" + (100 + c.list("bulk_orders").size() + 1));
        order.addProperty("user_id", userId);
        order.addProperty("voucher_date", req.param("voucher_date"));
        order.addProperty("client_id", req.param("client_id"));
        order.addProperty("party_id", req.param("party_id"));
        order.addProperty("remarks", req.param("remarks"));
        JsonObject party = byKey(c.list("bulk_clients"), "id", req.param("party_id"));
        JsonObject user = c.userById(userId);
        order.addProperty("customer", party != null ? Store.str(party, "name") : Store.str(user, "company_name"));
        order.addProperty("status", "Confirmed");
        order.addProperty("print_url", "https://orders.example/" + c.code + "/bulk/" + id);
        order.add("total", bulkTotal(rows));
        order.add("items", rows.deepCopy());
        c.list("bulk_orders").add(order);
        removeRows(c.list("bulk_items"), userId, r -> true);
        JsonObject o = ack("1");
        o.addProperty("msg", "Bulk order " + Store.str(order, "voucher_no") + " placed");
        return Reply.json(o);
    }
}
