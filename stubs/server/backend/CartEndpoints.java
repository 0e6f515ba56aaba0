package backend;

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
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Endpoints of the cart part: the cart and wishlist lists (Cart/*), the cart summary e-mail and
 * page, and the cart sessions list (Finalize/get_session_list, Finalize/delete_session).
 *
 * Company data: the app's table "temp_cart" is the company list "cart" (the one Finalize turns
 * into an order, rows {id, user_id, product_id, product_name, search_item_code, which_master,
 * quantity, gross_wt, net_wt, stone_wt}); "temp_wishlist" is the list "wishlist" (same rows).
 * Sessions are the list "sessions" (also picked at login). Summary e-mails sent are kept in
 * "cart_summary_emails". Settings the cart screens read are added from cart-seed.json where a
 * company lacks them.
 */
final class CartEndpoints implements Endpoints {
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    @Override
    public void register(Backend b) {
        seed(b.store());
        on(b, "Cart/FetchCartList", CartEndpoints::fetchList);
        on(b, "Cart/CartCount", CartEndpoints::count);
        on(b, "Cart/ClearCart", CartEndpoints::clear);
        on(b, "Cart/TransferAllProducts", CartEndpoints::transferAll);
        on(b, "Cart/TransferProduct", CartEndpoints::transferOne);
        on(b, "Cart/DeleteFromCart", CartEndpoints::delete);
        on(b, "Cart/SummaryEmail", CartEndpoints::summaryEmail);
        // the cart menus open the page with user_id and session_id only: the company is the user's
        b.on("Cart/CartSummary", Endpoints.checked(OrdersEndpoints::company, CartEndpoints::summaryPage));
        on(b, "Cart/AddToCartScan", CartEndpoints::addScanned);
        on(b, "Cart/CartTotal", CartEndpoints::cartTotal);
        on(b, "Finalize/get_session_list", CartEndpoints::sessions);
        on(b, "Finalize/delete_session", CartEndpoints::deleteSession);
        on(b, "Cart/FetchCartListGrouped", (req, c) -> grouped(req, c, true));
        on(b, "Cart/FetchCartListGroupedData", (req, c) -> grouped(req, c, false));
        on(b, "Cart/UpdateCartParams", CartEndpoints::updateParams);
        on(b, "Cart/DuplicateProduct", CartEndpoints::duplicate);
        on(b, "Finalize/check_only_availability", CartEndpoints::checkAvailability);
        on(b, "Finalize/update_inventory_cart", CartEndpoints::updateInventoryCart);
        on(b, "Cart/Convert_inventory_to_design", CartEndpoints::convertInventory);
        b.on("Cart/UpdateCart", CartEndpoints::updateCart);
        on(b, "Cart/DeleteFromCartFullscreen", CartEndpoints::deleteProduct);
        on(b, "Named_wishlist/remove_from_wishlist", CartEndpoints::removeFromWishlist);
        CatalogueEndpoints.onGuest(b, "Fullscreen", CartEndpoints::fullscreen); // a guest may see the product page (pre_login_open_fsv_or_login_from_matrix)
    }

    // ---- seed ----

    static void seed(Store store) {
        store.mergeSeed("cart-seed.json");
    }

    // ---- helpers ----

    /** Registers the handler behind the company and user check: a failed check answers with its error reply. */
    static void on(Backend b, String endpoint, Checked handler) {
        b.on(endpoint, Endpoints.checked(Request::company, handler));
    }

    /** The company list behind an app table name, or null for an unknown table. */
    static JsonArray table(Store.Company c, String table) {
        if (table.equalsIgnoreCase("temp_cart")) return c.list("cart");
        if (table.equalsIgnoreCase("temp_wishlist")) return c.list("wishlist");
        return null;
    }

    static double qty(JsonObject row) {
        double q = num(row, "quantity");
        return q <= 0 ? 1 : q;
    }

    static String two(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static JsonObject ack(String ack, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", ack);
        if (msg != null) o.addProperty("msg", msg);
        return o;
    }

    /** The user's counts: cart rows, wishlist rows, cart gross and net weight. */
    static JsonObject totals(Store.Company c, String userId) {
        JsonArray cart = rowsOf(c.list("cart"), userId);
        double gross = 0, net = 0, pcs = 0;
        for (JsonElement e : cart) {
            JsonObject r = e.getAsJsonObject();
            gross += num(r, "gross_wt") * qty(r);
            net += num(r, "net_wt") * qty(r);
            pcs += qty(r);
        }
        JsonObject t = new JsonObject();
        t.addProperty("count", String.valueOf(cart.size()));
        t.addProperty("shortlist_count", String.valueOf(rowsOf(c.list("wishlist"), userId).size()));
        t.addProperty("total_weight", two(gross));
        t.addProperty("total_nwt", two(net));
        t.addProperty("total_pcs", String.valueOf((long) pcs));
        return t;
    }

    /** The totals left in the group (under group-by type) of a row that left the user's list (the grouped cart updates its group header from them). */
    static void groupTotals(JsonObject out, Store.Company c, JsonArray list, String userId, JsonObject left, String type) {
        String group = groupOf(c, left, type);
        double gross = 0, net = 0, pcs = 0;
        for (JsonElement e : rowsOf(list, userId)) {
            JsonObject r = e.getAsJsonObject();
            if (!groupOf(c, r, type).equals(group)) continue;
            gross += num(r, "gross_wt") * qty(r);
            net += num(r, "net_wt") * qty(r);
            pcs += qty(r);
        }
        out.addProperty("total_gross_wt", two(gross));
        out.addProperty("total_net_wt", two(net));
        out.addProperty("total_quantity", String.valueOf((long) pcs));
    }

    static JsonObject product(Store.Company c, String productId) {
        for (JsonElement e : c.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "design_master_id").equals(productId) || Store.str(p, "id").equals(productId)) return p;
        }
        return null;
    }

    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    // ---- Cart ----

    /** The user's rows of the table, in the row form the cart screens bind (labels/values with the weight indexes). */
    static Reply fetchList(Request req, Store.Company c) {
        JsonArray list = table(c, req.param("table"));
        if (list == null) return fail("Invalid table");
        String userId = req.param("user_id");
        JsonArray data = new JsonArray();
        for (JsonElement e : rowsOf(list, userId)) {
            JsonObject r = e.getAsJsonObject();
            JsonObject p = product(c, Store.str(r, "product_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(r, "id"));
            o.addProperty("product_id", Store.str(r, "product_id"));
            o.addProperty("code", Store.str(r, "search_item_code"));
            o.addProperty("name", Store.str(r, "product_name"));
            o.addProperty("item_code", Store.str(r, "search_item_code"));
            // the V1 cart shows cdn + uploads/design_uploads/large_image/ + image_path: the picture's file name
            String image = p == null ? "" : Store.str(p, "image_path");
            o.addProperty("image_path", CatalogueEndpoints.fileName(image));
            o.addProperty("which_master", Store.str(r, "which_master"));
            o.addProperty("remarks", Store.str(r, "remarks"));
            o.add("default_selection_id", defaultSelection(c, r, p)); // the row's own pick and quantity (its product page preloads it)
            // the product's status badge (status_details {status_name, foreground_color, background_color})
            JsonObject status = p != null && p.has("status_details") && p.get("status_details").isJsonObject()
                    ? p.getAsJsonObject("status_details") : new JsonObject();
            o.addProperty("status_label", Store.str(status, "status_name"));
            o.addProperty("status_text_color", Store.str(status, "foreground_color"));
            o.addProperty("status_background_color", Store.str(status, "background_color"));
            o.add("labels", strings("Gross Wt", "Net Wt", "Qty"));
            o.add("values", strings(Store.str(r, "gross_wt"), Store.str(r, "net_wt"), String.valueOf((long) qty(r))));
            o.addProperty("gross_weight_index", "0");
            o.addProperty("net_weight_index", "1");
            for (String k : new String[]{"sub_total_index", "rate_index", "barcode_index", "mrp_index", "base_price_index", "net_amount_index"}) {
                o.addProperty(k, "");
            }
            data.add(o);
        }
        JsonObject out = ack("1", null);
        out.add("data", data);
        out.add("cart_total", totals(c, userId));
        return Reply.json(out);
    }

    static Reply count(Request req, Store.Company c) {
        JsonObject t = totals(c, req.param("user_id"));
        JsonObject out = t.deepCopy();
        out.add("cart_total", t);
        return Reply.json(out);
    }

    static Reply clear(Request req, Store.Company c) {
        JsonArray list = table(c, req.param("table"));
        if (list == null) return fail("Invalid table");
        String userId = req.param("user_id");
        if (removeRows(list, userId, r -> true) == 0) return Reply.error("No products to remove"); // the cart screens read a refusal's error from a reply without ack
        JsonObject out = ack("1", "Products removed");
        out.add("cart_total", totals(c, userId));
        return Reply.json(out);
    }

    /** Moves one row (id) or all the user's rows from table_from to table_to; a product already in the target only adds its quantity. */
    static Reply move(Request req, Store.Company c, boolean all) {
        JsonArray from = table(c, req.param("table_from"));
        JsonArray to = table(c, req.param("table_to"));
        if (from == null || to == null || from == to) return fail("Invalid table");
        String userId = req.param("user_id");
        int moved = 0;
        JsonObject movedRow = null;
        for (int i = from.size() - 1; i >= 0; i--) {
            JsonObject r = from.get(i).getAsJsonObject();
            if (!Store.str(r, "user_id").equals(userId)) continue;
            if (!all && !Store.str(r, "id").equals(req.param("id"))) continue;
            JsonObject same = null;
            for (JsonElement e : rowsOf(to, userId)) {
                if (Store.str(e.getAsJsonObject(), "product_id").equals(Store.str(r, "product_id"))) same = e.getAsJsonObject();
            }
            if (same != null) {
                same.addProperty("quantity", String.valueOf((long) (qty(same) + qty(r))));
            } else {
                to.add(r.deepCopy());
            }
            from.remove(i);
            movedRow = r;
            moved++;
        }
        if (moved == 0) return all ? fail("No products to move") : Reply.error("Product not found");
        JsonObject out = ack("1", moved == 1 ? "Product moved" : moved + " products moved");
        out.add("cart_total", totals(c, userId));
        if (!all) groupTotals(out, c, from, userId, movedRow, req.param("type"));
        return Reply.json(out);
    }

    static Reply transferAll(Request req, Store.Company c) {
        return move(req, c, true);
    }

    static Reply transferOne(Request req, Store.Company c) {
        return move(req, c, false);
    }

    static Reply delete(Request req, Store.Company c) {
        JsonArray list = table(c, req.param("table"));
        if (list == null) return fail("Invalid table");
        String userId = req.param("user_id");
        for (int i = 0; i < list.size(); i++) {
            JsonObject r = list.get(i).getAsJsonObject();
            if (Store.str(r, "user_id").equals(userId) && Store.str(r, "id").equals(req.param("id"))) {
                list.remove(i);
                JsonObject out = ack("1", "Product deleted");
                out.add("cart_total", totals(c, userId));
                groupTotals(out, c, list, userId, r, req.param("type"));
                return Reply.json(out);
            }
        }
        return Reply.error("Product not found");
    }

    /** Records a summary of the user's cart sent to email_id; the cart must not be empty. */
    static Reply summaryEmail(Request req, Store.Company c) {
        String email = req.param("email_id").trim();
        if (!EMAIL.matcher(email).matches()) return fail("Please enter a valid email");
        JsonArray rows = rowsOf(c.list("cart"), req.param("user_id"));
        if (rows.size() == 0) return fail("Your cart is empty");
        JsonObject sent = new JsonObject();
        sent.addProperty("user_id", req.param("user_id"));
        sent.addProperty("session_id", req.param("session_id"));
        sent.addProperty("email_id", email);
        sent.addProperty("sent_at", Store.now());
        sent.add("items", rows.deepCopy());
        c.list("cart_summary_emails").add(sent);
        return Reply.json(ack("1", "Cart summary sent to " + email));
    }

    /** The cart summary page (HTML) of the user's cart. */
    static Reply summaryPage(Request req, Store.Company c) {
        StringBuilder html = new StringBuilder("<html><body><h3>Cart Summary</h3><table>");
        html.append("<tr><th>Code</th><th>Product</th><th>Qty</th><th>Gross Wt</th></tr>");
        for (JsonElement e : rowsOf(c.list("cart"), req.param("user_id"))) {
            JsonObject r = e.getAsJsonObject();
            html.append("<tr><td>").append(Store.str(r, "search_item_code")).append("</td><td>")
                    .append(Store.str(r, "product_name")).append("</td><td>").append((long) qty(r))
                    .append("</td><td>").append(Store.str(r, "gross_wt")).append("</td></tr>");
        }
        JsonObject t = totals(c, req.param("user_id"));
        html.append("</table><p>Total weight: ").append(Store.str(t, "total_weight")).append("</p></body></html>");
        return Reply.html(html.toString());
    }

    /**
     * Adds the products whose scan column (setting offline_scan_table_columnname, e.g.
     * search_item_code) matches one of the comma-joined scanned codes; a product already in the
     * cart gets one more piece. Codes that match no product are named in the message.
     */
    static Reply addScanned(Request req, Store.Company c) {
        JsonArray list = table(c, req.param("table"));
        if (list == null) return fail("Invalid table");
        String column = Store.str(c.settings(), "offline_scan_table_columnname");
        if (column.isEmpty() || !req.has(column)) return fail("No products scanned");
        String userId = req.param("user_id");
        String whichMaster = req.param("order_from").isEmpty() ? "design_master" : req.param("order_from");
        int added = 0;
        JsonObject lastRow = null, lastProduct = null;
        StringBuilder unknown = new StringBuilder();
        for (String code : req.param(column).split(",")) {
            code = code.trim();
            if (code.isEmpty()) continue;
            JsonObject product = null;
            for (JsonElement e : c.list("products")) {
                if (Store.str(e.getAsJsonObject(), column).equalsIgnoreCase(code)) product = e.getAsJsonObject();
            }
            if (product == null) {
                unknown.append(unknown.length() == 0 ? "" : ", ").append(code);
                continue;
            }
            String productId = Store.str(product, "design_master_id");
            JsonObject row = null;
            for (JsonElement e : rowsOf(list, userId)) {
                if (Store.str(e.getAsJsonObject(), "product_id").equals(productId)) row = e.getAsJsonObject();
            }
            // The POS scanner's auto-add (auto_add=1) reports a product already listed as a
            // duplicate (ack 3) unless it resends with force_add=1.
            if (row != null && req.param("auto_add").equals("1") && !req.param("force_add").equals("1")) {
                return Reply.json(ack("3", "This product is already in the cart"));
            }
            if (row != null) {
                row.addProperty("quantity", String.valueOf((long) qty(row) + 1));
            } else {
                row = new JsonObject();
                row.addProperty("id", req.store().newId());
                row.addProperty("user_id", userId);
                row.addProperty("product_id", productId);
                row.addProperty("product_name", Store.str(product, "product_name"));
                row.addProperty("search_item_code", Store.str(product, "search_item_code"));
                row.addProperty("which_master", whichMaster);
                row.addProperty("quantity", "1");
                row.addProperty("gross_wt", Store.str(product, "gross_wt"));
                row.addProperty("net_wt", Store.str(product, "net_wt"));
                row.addProperty("stone_wt", Store.str(product, "stone_wt"));
                list.add(row);
            }
            added++;
            lastRow = row;
            lastProduct = product;
        }
        if (added == 0) return fail("Product not found: " + unknown);
        JsonObject out = ack("1", added + (added == 1 ? " product" : " products") + " added to cart"
                + (unknown.length() == 0 ? "" : "; not found: " + unknown));
        out.add("cart_total", totals(c, userId));
        if (req.param("auto_add").equals("1")) out.add("cart_summary", summary(c, userId));
        // the POS scanner's auto-add of one product: the cart line it made or bumped, so "View Product" opens it for update
        if (req.param("auto_add").equals("1") && added == 1) out.add("default_selection_id", defaultSelection(c, lastRow, lastProduct));
        return Reply.json(out);
    }

    /**
     * A cart row as the cart replies' default_selection_id carry it: {product id (the checkbox /
     * variant id): [{id = the cart row id, product_id, in_cart "1", the row's quantity, weights and
     * variant picks (else the product's values), ...}]}.
     */
    static JsonObject defaultSelection(Store.Company c, JsonObject row, JsonObject product) {
        JsonObject sel = new JsonObject();
        sel.addProperty("id", Store.str(row, "id"));
        sel.addProperty("product_id", Store.str(row, "product_id"));
        sel.addProperty("in_cart", "1");
        sel.addProperty("cat_name", groupOf(c, row));
        sel.addProperty("search_item_code", Store.str(row, "search_item_code"));
        sel.addProperty("random", Store.str(row, "random"));
        sel.addProperty("selected_gross_wt", Store.str(row, "gross_wt"));
        sel.addProperty("net_wt", Store.str(row, "net_wt"));
        for (String k : new String[]{"size", "karat", "piece", "tone", "certification", "hallmarking", "diamond_catalogue_id"}) {
            String v = Store.str(row, k + "_param");
            if (v.isEmpty()) v = Store.str(row, k.equals("tone") ? "color" : k); // Cart/UpdateCart keeps the page's tone as color
            if (v.isEmpty()) v = Store.str(product, k);
            sel.addProperty(k, v);
        }
        sel.addProperty("price", Store.str(product, "price"));
        sel.addProperty("quantity", String.valueOf((long) qty(row)));
        sel.addProperty("remarks", Store.str(row, "remarks"));
        JsonArray entries = new JsonArray();
        entries.add(sel);
        JsonObject out = new JsonObject();
        out.add(Store.str(row, "product_id"), entries);
        return out;
    }

    /** The user's cart totals as parallel label / values arrays (POS totals grid, cart total dialog). */
    static JsonObject summary(Store.Company c, String userId) {
        JsonObject t = totals(c, userId);
        JsonObject o = new JsonObject();
        o.add("label", strings("Items", "Pcs", "Gross Wt", "Net Wt"));
        o.add("values", strings(Store.str(t, "count"), Store.str(t, "total_pcs"), Store.str(t, "total_weight"),
                Store.str(t, "total_nwt")));
        return o;
    }

    /**
     * Cart/CartTotal: user_id, session_id, company_code; replies label[] and values[], and the
     * metal of the user's cart by karat in material_total (name, cts, weight = net weight, pieces,
     * total = weight at the company's gold sell rate of that karat, a rate per 10 g).
     */
    static Reply cartTotal(Request req, Store.Company c) {
        JsonObject out = summary(c, req.param("user_id"));
        java.util.LinkedHashMap<String, double[]> metals = new java.util.LinkedHashMap<>();
        for (JsonElement e : rowsOf(c.list("cart"), req.param("user_id"))) {
            JsonObject r = e.getAsJsonObject();
            JsonObject p = product(c, Store.str(r, "product_id"));
            String karat = p == null || Store.str(p, "karat").isEmpty() ? "22K" : Store.str(p, "karat");
            double[] m = metals.computeIfAbsent(karat, k -> new double[2]);
            m[0] += num(r, "net_wt") * qty(r);
            m[1] += qty(r);
        }
        JsonArray materials = new JsonArray();
        for (Map.Entry<String, double[]> m : metals.entrySet()) {
            double rate = OrdersEndpoints.goldRatePerGram(c, m.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("name", "Gold " + m.getKey());
            o.addProperty("cts", "0");
            o.addProperty("weight", String.format(Locale.US, "%.3f", m.getValue()[0]));
            o.addProperty("pieces", String.valueOf((long) m.getValue()[1]));
            o.addProperty("total", two(m.getValue()[0] * rate));
            materials.add(o);
        }
        out.add("material_total", materials);
        return Reply.json(out);
    }

    // ---- full-screen product page ----

    /**
     * Adds or updates the items of Update_Cart (a JSON array of {user_id, table, product_id, quantity, ...})
     * in their table: a product already listed for the user takes the new quantity.
     */
    static Reply updateCart(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error("Invalid company code");
        JsonArray items;
        try {
            items = JsonParser.parseString(req.param("Update_Cart")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("Invalid cart data");
        }
        if (items.size() == 0) return fail("No products to add");
        String userId = req.param("user_id");
        int added = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String uid = userId.isEmpty() ? Store.str(item, "user_id") : userId;
            if (c.userById(uid) == null) return Reply.error("Invalid user");
            userId = uid;
            String tableName = Store.str(item, "table").isEmpty() ? req.param("table") : Store.str(item, "table");
            JsonArray list = table(c, tableName.isEmpty() ? "temp_cart" : tableName);
            if (list == null) return fail("Invalid table");
            String productId = Store.str(item, "product_id");
            JsonObject product = product(c, productId);
            if (product == null) return fail("Product not found");
            double q = num(item, "quantity");
            String quantity = String.valueOf((long) (q <= 0 ? 1 : q));
            JsonObject row = null;
            for (JsonElement r : rowsOf(list, uid)) {
                if (Store.str(r.getAsJsonObject(), "product_id").equals(productId)) row = r.getAsJsonObject();
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", req.store().newId());
                row.addProperty("user_id", uid);
                row.addProperty("product_id", productId);
                row.addProperty("product_name", Store.str(product, "product_name"));
                row.addProperty("search_item_code", Store.str(product, "search_item_code"));
                row.addProperty("which_master", "design_master");
                row.addProperty("gross_wt", Store.str(product, "gross_wt"));
                row.addProperty("net_wt", Store.str(product, "net_wt"));
                row.addProperty("stone_wt", Store.str(product, "stone_wt"));
                list.add(row);
            }
            row.addProperty("quantity", quantity);
            for (String key : new String[]{"size", "color", "remarks", "custom_text"}) {
                if (!Store.str(item, key).isEmpty()) row.addProperty(key, Store.str(item, key));
            }
            added++;
        }
        JsonObject out = ack("1", added + (added == 1 ? " product" : " products") + " updated");
        out.add("cart_total", totals(c, userId));
        return Reply.json(out);
    }

    /** Removes the user's cart rows of product_id. */
    static Reply deleteProduct(Request req, Store.Company c) {
        return removeProduct(req, c, "cart");
    }

    /** Removes the user's wishlist rows of product_id. */
    static Reply removeFromWishlist(Request req, Store.Company c) {
        return removeProduct(req, c, "wishlist");
    }

    static Reply removeProduct(Request req, Store.Company c, String listName) {
        JsonArray list = c.list(listName);
        String userId = req.param("user_id");
        if (removeRows(list, userId, r -> Store.str(r, "product_id").equals(req.param("product_id"))) == 0) return fail("Product not found");
        JsonObject out = ack("1", "Product removed");
        out.add("cart_total", totals(c, userId));
        return Reply.json(out);
    }

    // ---- sessions ----

    /** The user's cart sessions (the "sessions" picked at login). */
    static Reply sessions(Request req, Store.Company c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rowsOf(c.list("sessions"), req.param("user_id"))) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "session_name", "card1", "card2", "name", "contact_person_name",
                    "contact_person_number", "city", "created_by", "distributor_name"}) {
                o.addProperty(k, Store.str(s, k));
            }
            // the session form keeps the picked retailer / distributor as ids and the client search's pick as client_user_id:
            // the list shows their names (and the retailer's city)
            JsonObject ret = Endpoints.byKey(c.list("retailers"), "id", Store.str(s, "retailer")), dist = Endpoints.byKey(c.list("distributors"), "id", Store.str(s, "distributor"));
            if (ret != null) for (String k : new String[]{"name", "city"}) o.addProperty(k, Store.str(ret, k));
            if (dist != null) o.addProperty("distributor_name", Store.str(dist, "name"));
            String client = OrdersEndpoints.pickedClientName(c, Store.str(s, "client_user_id"));
            if (client != null) o.addProperty("name", client);
            out.add(o);
        }
        JsonObject o = ack("1", null);
        o.add("final_result", out);
        return Reply.json(o);
    }

    static Reply deleteSession(Request req, Store.Company c) {
        JsonArray sessions = c.list("sessions");
        for (int i = 0; i < sessions.size(); i++) {
            JsonObject s = sessions.get(i).getAsJsonObject();
            if (Store.str(s, "id").equals(req.param("sess_id")) && Store.str(s, "user_id").equals(req.param("user_id"))) {
                sessions.remove(i);
                return Reply.json(ack("1", "Session deleted"));
            }
        }
        return fail("Session not found");
    }

    // ---- grouped cart (V2 / V3 screens) ----

    /** One param a grouped row shows (CartParam: label, selected_value, short_code, display_width). */
    static JsonObject param(String label, String value, String shortCode, String width) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("selected_value", value);
        o.addProperty("short_code", shortCode);
        o.addProperty("display_width", width);
        return o;
    }

    /** The group-by choices of the grouped cart: short_code (sent back as type), caption. */
    static final String[][] GROUP_BY = {{"labour_type", "Labour Type"}, {"category", "Category"}};

    static String groupOf(Store.Company c, JsonObject row) {
        return groupOf(c, row, "");
    }

    /**
     * The group a cart row falls in: by type "category" the name of the product's category, else
     * the product's labour type, else its category name, else "General".
     */
    static String groupOf(Store.Company c, JsonObject row, String type) {
        JsonObject p = product(c, Store.str(row, "product_id"));
        JsonObject cat = p == null || !type.equals("category") ? null : CatalogueEndpoints.byId(c.list("categories"), Store.str(p, "category_id"));
        if (cat != null) return Store.str(cat, "name");
        for (String k : new String[]{"labour_type", "cat_name", "category_name"}) {
            if (p != null && !Store.str(p, k).isEmpty()) return Store.str(p, k);
        }
        return "General";
    }

    /** One row of a group's product_details, in the form the grouped cart parses. */
    static JsonObject groupedRow(Store.Company c, JsonObject r) {
        JsonObject p = product(c, Store.str(r, "product_id"));
        JsonObject o = new JsonObject();
        String master = Store.str(r, "which_master").isEmpty() ? "design_master" : Store.str(r, "which_master");
        o.addProperty("id", Store.str(r, "id"));
        o.addProperty("which_master", master);
        o.addProperty(master.equals("inventory_master") ? "inventory_master_id" : "design_master_id", Store.str(r, "product_id"));
        o.addProperty("parent_id", "0");
        o.addProperty("cat_name", groupOf(c, r));
        o.addProperty("search_item_code", Store.str(r, "search_item_code"));
        o.addProperty("mfg_code", Store.str(r, "search_item_code"));
        o.addProperty("product_name", Store.str(r, "product_name"));
        o.addProperty("design_files", p == null ? "" : Store.str(p, "design_files"));
        o.addProperty("image_path", p == null ? "" : Store.str(p, "image_path"));
        o.addProperty("user_expired", "0");
        o.addProperty("quantity", String.valueOf((long) qty(r)));
        o.addProperty("gross_wt", Store.str(r, "gross_wt"));
        o.addProperty("nwt_wt", Store.str(r, "net_wt"));
        o.addProperty("remarks", Store.str(r, "remarks"));
        o.addProperty("dia_wt", Store.str(r, "stone_wt").isEmpty() ? "0.0" : two(num(r, "stone_wt") * qty(r))); // all the row's pieces, as total_diamond_wt counts them
        o.addProperty("min_order_quantity", "1");
        o.addProperty("max_order_quantity", "0");
        o.add("labour_details", new JsonArray());
        o.add("checkboxes", new JsonArray());
        o.add("default_selection_id", defaultSelection(c, r, p)); // the row's own pick and quantity (the product page's update mode preloads it)
        JsonObject set = new JsonObject();
        set.add("1", param("Remarks", Store.str(r, "remarks"), "remarks", "b"));
        // a variant the product offers a choice of ("<kind>_catalogue", else the product page's list: sizes, tones, ...): its
        // choices and the row's pick (set in the cart, else on the product page: Cart/UpdateCart's size / color), else the product's value
        String[][] kinds = {{"size", "Size", "sizes", "size"}, {"tone", "Tone", "tones", "color"}, {"karat", "Karat", "karats", ""},
                {"piece", "Pieces", "pieces", ""}, {"hallmarking", "Hallmark", "", ""}, {"gross_wt", "Gross Wt", "gross_weights", ""},
                {"diamond_group", "Diamond", "", ""}};
        for (String[] k : kinds) {
            String choices = p != null && p.has(k[0] + "_catalogue") ? k[0] + "_catalogue" : k[2];
            if (p == null || !p.has(choices)) continue;
            String picked = r.has(k[0] + "_param") ? Store.str(r, k[0] + "_param")
                    : !Store.str(r, k[3]).isEmpty() ? Store.str(r, k[3]) : Store.str(p, k[0]);
            set.add(String.valueOf(set.size() + 1), param(k[1], picked, k[0] + "_param", "s"));
            o.add(k[0] + "_param_catalogue", p.get(choices).deepCopy());
            o.addProperty("show_custom_input_for_" + k[0] + "_param", "0");
            o.addProperty("custom_input_placeholder_for_" + k[0] + "_param", "Enter");
        }
        JsonArray params = new JsonArray();
        params.add(set);
        o.add("params", params);
        return o;
    }

    /**
     * The user's rows of the table grouped (Cart/FetchCartListGrouped with product_details when
     * withProducts, Cart/FetchCartListGroupedData with group totals only).
     */
    static Reply grouped(Request req, Store.Company c, boolean withProducts) {
        JsonArray list = table(c, req.param("table"));
        if (list == null) return fail("Invalid table");
        java.util.LinkedHashMap<String, JsonArray> groups = new java.util.LinkedHashMap<>();
        for (JsonElement e : rowsOf(list, req.param("user_id"))) {
            groups.computeIfAbsent(groupOf(c, e.getAsJsonObject(), req.param("type")), k -> new JsonArray()).add(e);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            double gross = 0, net = 0, dia = 0, pcs = 0;
            JsonArray products = new JsonArray();
            for (JsonElement e : g.getValue()) {
                JsonObject r = e.getAsJsonObject();
                gross += num(r, "gross_wt") * qty(r);
                net += num(r, "net_wt") * qty(r);
                dia += num(r, "stone_wt") * qty(r);
                pcs += qty(r);
                products.add(groupedRow(c, r));
            }
            JsonObject o = new JsonObject();
            o.addProperty("labour_type", g.getKey());
            o.addProperty("labour_type_name", g.getKey());
            o.addProperty("total_gross_wt", two(gross));
            o.addProperty("total_net_wt", two(net));
            o.addProperty("total_fine_wt", two(net));
            o.addProperty("total_diamond_wt", two(dia));
            o.addProperty("total_quantity", String.valueOf((long) pcs));
            o.addProperty("cart_count", String.valueOf(g.getValue().size()));
            o.addProperty("wastage", "");
            if (withProducts) o.add("product_details", products);
            data.add(o);
        }
        JsonObject out = ack("1", null);
        // the choices, the type asked for selected (labour type when none or an unknown one is asked)
        String selected = req.param("type").equals("category") ? "category" : "labour_type";
        JsonArray groupBy = new JsonArray();
        for (String[] g : GROUP_BY) {
            JsonObject by = new JsonObject();
            by.addProperty("caption", g[1]);
            by.addProperty("short_code", g[0]);
            by.addProperty("is_selected", g[0].equals(selected) ? "1" : "0");
            groupBy.add(by);
        }
        out.add("group_by", groupBy);
        out.add("cart_data", data);
        out.add("cart_total", totals(c, req.param("user_id")));
        return Reply.json(out);
    }

    /** Sets one field (quantity or remarks) of a row of the user's table. */
    static Reply updateParams(Request req, Store.Company c) {
        JsonArray list = table(c, req.param("table"));
        if (list == null) return fail("Invalid table");
        String param = req.param("update_param");
        String value = req.param("update_value");
        for (JsonElement e : rowsOf(list, req.param("user_id"))) {
            JsonObject r = e.getAsJsonObject();
            if (!Store.str(r, "id").equals(req.param("row_id"))) continue;
            if (param.equals("quantity")) {
                try {
                    if (Long.parseLong(value.trim()) < 1) return fail("Quantity must be at least 1");
                } catch (NumberFormatException ex) {
                    return fail("Invalid quantity");
                }
                r.addProperty("quantity", value.trim());
            } else {
                r.addProperty(param, value);
            }
            JsonObject out = ack("1", "Cart updated");
            out.add("cart_total", totals(c, req.param("user_id")));
            // the row's group with its new totals and the row itself (the V2 cart refreshes the row from it)
            JsonObject group = new JsonObject();
            groupTotals(group, c, list, req.param("user_id"), r, req.param("type"));
            group.add("product_details", groupedRow(c, r));
            JsonArray cartData = new JsonArray();
            cartData.add(group);
            out.add("cart_data", cartData);
            return Reply.json(out);
        }
        return fail("Product not found");
    }

    /** Adds a copy of a row of the user's table under a new id. */
    static Reply duplicate(Request req, Store.Company c) {
        JsonArray list = table(c, req.param("table"));
        if (list == null) return fail("Invalid table");
        for (JsonElement e : rowsOf(list, req.param("user_id"))) {
            if (!Store.str(e.getAsJsonObject(), "id").equals(req.param("id"))) continue;
            JsonObject copy = e.getAsJsonObject().deepCopy();
            copy.addProperty("id", req.store().newId());
            list.add(copy);
            JsonObject out = ack("1", "Product duplicated");
            out.add("cart_total", totals(c, req.param("user_id")));
            return Reply.json(out);
        }
        return fail("Product not found");
    }

    /** Before finalising: the cart must hold rows, and inventory rows must still be products of the company. */
    static Reply checkAvailability(Request req, Store.Company c) {
        JsonArray rows = rowsOf(c.list("cart"), req.param("user_id"));
        if (rows.size() == 0) return fail("Your cart is empty");
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (Store.str(r, "which_master").equals("inventory_master") && product(c, Store.str(r, "product_id")) == null) {
                return fail(Store.str(r, "search_item_code") + " is no longer available");
            }
        }
        return Reply.json(ack("1", null));
    }

    /**
     * After a failed availability check: the user's inventory rows whose product is gone are made
     * design rows of the same product (is_replace "1") or removed from the cart (else).
     */
    static Reply updateInventoryCart(Request req, Store.Company c) {
        JsonArray list = c.list("cart");
        boolean replace = req.param("is_replace").equals("1");
        int changed = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject r = list.get(i).getAsJsonObject();
            if (!Store.str(r, "user_id").equals(req.param("user_id")) || !Store.str(r, "which_master").equals("inventory_master")
                    || product(c, Store.str(r, "product_id")) != null) continue;
            if (replace) r.addProperty("which_master", "design_master"); else list.remove(i);
            changed++;
        }
        if (changed == 0) return fail("No unavailable products in the cart");
        JsonObject out = ack("1", changed + (replace ? " products replaced with designs" : " products removed"));
        out.add("cart_total", totals(c, req.param("user_id")));
        return Reply.json(out);
    }

    /** Turns every inventory row of the user's cart into a design row of the same product. */
    static Reply convertInventory(Request req, Store.Company c) {
        int changed = 0;
        for (JsonElement e : rowsOf(c.list("cart"), req.param("user_id"))) {
            JsonObject r = e.getAsJsonObject();
            if (!Store.str(r, "which_master").equals("inventory_master")) continue;
            r.addProperty("which_master", "design_master");
            changed++;
        }
        if (changed == 0) return fail("No inventory products in the cart");
        JsonObject out = ack("1", changed + " products converted to designs");
        out.add("cart_total", totals(c, req.param("user_id")));
        return Reply.json(out);
    }

    // ---- product page ----

    /**
     * The products of the full-screen product page (a JSON array): the one product_id names (in
     * mode product_search_via_qrcode a scanned code: its item code or scan column value), else
     * all the company's products; each with the user's in_cart / in_wishlist and expiry flag.
     */
    static Reply fullscreen(Request req, Store.Company c) {
        String userId = req.param("user_id");
        String wanted = req.param("product_id").trim();
        boolean byCode = req.param("mode").equals("product_search_via_qrcode");
        String scanColumn = Store.str(c.settings(), "offline_scan_table_columnname");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list("products")) {
            JsonObject p = e.getAsJsonObject();
            String id = Store.str(p, "design_master_id");
            boolean scanned = byCode && (Store.str(p, "search_item_code").equalsIgnoreCase(wanted)
                    || (!scanColumn.isEmpty() && Store.str(p, scanColumn).equalsIgnoreCase(wanted)));
            if (!wanted.isEmpty() && !id.equals(wanted) && !scanned) continue;
            JsonObject o = new JsonObject();
            o.addProperty("design_master_id", id);
            o.addProperty("inventory_master_id", id);
            o.addProperty("product_name", Store.str(p, "product_name"));
            o.addProperty("search_item_code", Store.str(p, "search_item_code"));
            o.addProperty("mfg_code", Store.str(p, "search_item_code"));
            // all of a product's images (image_paths: a product added with several), else its one image
            o.add("design_files", p.has("image_paths") ? p.get("image_paths") : strings(Store.str(p, "image_path")));
            o.addProperty("image_path", Store.str(p, "image_path"));
            o.addProperty("large_image_path", Store.str(p, "image_path"));
            o.addProperty("small_image_path", Store.str(p, "image_path"));
            o.addProperty("user_expired", c.userExpired(userId));
            o.addProperty("min_order_quantity", "1");
            JsonObject cat = CatalogueEndpoints.byId(c.list("categories"), Store.str(p, "category_id"));
            o.addProperty("category_name", cat == null ? "" : Store.str(cat, "name"));
            o.addProperty("cat_alias", cat == null ? "" : Store.str(cat, "name"));
            o.addProperty("video_url", Store.str(p, "video_url"));
            o.add("label", strings("Item Code", "Name"));
            o.add("short_code", strings("search_item_code", "product_name"));
            o.add("values", strings(Store.str(p, "search_item_code"), Store.str(p, "product_name")));
            o.add("selection_multiple_grosswt", list(p, "gross_weights"));
            o.add("selection_karat_catalogue", list(p, "karats"));
            o.add("other_label", new JsonArray());
            o.add("other_values", new JsonArray());
            o.add("selection_size_catalogue", list(p, "sizes"));
            o.add("selection_piece_catalogue", list(p, "pieces"));
            o.add("selection_tone_catalogue", list(p, "tones"));
            o.add("material", new JsonArray());
            for (String k : new String[]{"karat_rate_change", "recommended_products"}) if (p.has(k)) o.add(k, p.get(k).deepCopy()); // a product's rate changes by karat and its recommended sections, where it has them
            JsonObject defaults = new JsonObject();
            for (String k : new String[]{"gross_wt", "net_wt", "karat", "piece", "size", "tone", "certification", "hallmarking", "diamond_group"}) {
                defaults.addProperty(k, Store.str(p, k));
            }
            o.add("defaults", defaults);
            o.addProperty("in_cart", rowsOf(c.list("cart"), userId).toString().contains("\"product_id\":\"" + id + "\"") ? "1" : "0");
            o.addProperty("in_wishlist", rowsOf(c.list("wishlist"), userId).toString().contains("\"product_id\":\"" + id + "\"") ? "1" : "0");
            out.add(o);
        }
        return Reply.json(out);
    }

    /** The product's own choices of one kind (sizes, tones, karats, pieces, gross weights), or none. */
    static JsonArray list(JsonObject product, String key) {
        return product.has(key) ? product.get(key).deepCopy().getAsJsonArray() : new JsonArray();
    }

}
