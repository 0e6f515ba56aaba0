package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The product grid's actions (catalogue part, registered from CatalogueEndpoints): add to or remove
 * from the cart / wishlist from the grid, pin and unpin, mark sold or available, delete a product,
 * empty a catalogue, the product's share URL and a product image upload. Cart rows are the cart
 * part's lists ("cart" for temp_cart, "wishlist" for temp_wishlist); pins are the company list
 * "pinned_products" ({user_id, product_id}); a product's "sold" is "1" or "0".
 */
final class CatalogueMatrixEndpoints {
    private CatalogueMatrixEndpoints() {
    }

    static void register(Backend b) {
        CatalogueEndpoints.on(b, "Cart/AddToCartMatrix", CatalogueMatrixEndpoints::addToCart);
        CatalogueEndpoints.on(b, "Cart/Delete_From_Cart_Wishlist_Matrix", CatalogueMatrixEndpoints::removeFromCart);
        CatalogueEndpoints.on(b, "Pin_unpin/pin", (req, c) -> pin(req, c, true));
        CatalogueEndpoints.on(b, "Pin_unpin/unpin", (req, c) -> pin(req, c, false));
        b.on("ManageProduct/mark_as_sold", req -> markSold(req, "1"));
        b.on("ManageProduct/mark_as_available", req -> markSold(req, "0"));
        b.on("ManageProduct/deleteProduct", CatalogueMatrixEndpoints::deleteProduct);
        CatalogueEndpoints.on(b, "Matrix/delete_all", CatalogueMatrixEndpoints::deleteAll);
        b.on("Fullscreen/copy_url", CatalogueMatrixEndpoints::copyUrl);
        CatalogueEndpoints.on(b, "Inventory_img/upload_img", CatalogueMatrixEndpoints::uploadImage);
        CatalogueEndpoints.on(b, "Design_inventory_image_upload/upload_img", CatalogueMatrixEndpoints::uploadImage);
        CatalogueEndpoints.onGuest(b, "FetchParams", CatalogueMatrixEndpoints::fetchParams);
    }

    static JsonObject reply(String ack, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", ack);
        o.addProperty("msg", msg);
        return o;
    }

    /** The user's row for the product in a cart-like list, or null. */
    static JsonObject row(JsonArray list, String userId, String productId) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "user_id").equals(userId) && Store.str(o, "product_id").equals(productId)) return o;
        }
        return null;
    }

    /**
     * Adds the product to the table's list, or sets the quantity of the row it has (action 1 added,
     * 2 updated, 3 removed when the quantity is 0 or less); replies {user_expired, ack, action, msg,
     * cart_total}.
     */
    static Reply addToCart(Request req, Store.Company c) {
        String userId = req.param("user_id");
        JsonArray list = CartEndpoints.table(c, req.param("table"));
        if (list == null) return Reply.error("Invalid table");
        String productId = req.param("product_id");
        JsonObject p = CatalogueEndpoints.product(c, productId);
        JsonObject o;
        if (p == null || "Y".equals(c.userExpired(userId))) {
            o = reply("0", p == null ? "Product not found" : "Your account is not active");
            o.addProperty("action", 0);
        } else {
            int qty = CatalogueEndpoints.intParam(req, "quantity", 1);
            JsonObject r = row(list, userId, productId);
            int action;
            if (qty <= 0) {
                if (r != null) list.remove(r);
                action = 3;
            } else if (r != null) {
                r.addProperty("quantity", String.valueOf(qty));
                action = 2;
            } else {
                list.add(cartRow(req, userId, p, req.param("design_inventory"), qty));
                action = 1;
            }
            String where = list == c.list("cart") ? "cart" : "wishlist";
            o = reply("1", action == 3 ? "Removed from " + where : action == 2 ? "Quantity updated" : "Added to " + where);
            o.addProperty("action", action);
        }
        o.addProperty("user_expired", c.userExpired(userId));
        o.add("cart_total", CartEndpoints.totals(c, userId));
        return Reply.json(o);
    }

    /** A new cart-like row of the user for the product. */
    static JsonObject cartRow(Request req, String userId, JsonObject p, String whichMaster, int qty) {
        JsonObject r = new JsonObject();
        r.addProperty("id", req.store().newId());
        r.addProperty("user_id", userId);
        r.addProperty("product_id", Store.str(p, "design_master_id"));
        r.addProperty("product_name", Store.str(p, "product_name"));
        r.addProperty("search_item_code", Store.str(p, "search_item_code"));
        r.addProperty("which_master", whichMaster);
        r.addProperty("quantity", String.valueOf(qty));
        r.addProperty("gross_wt", Store.str(p, "gross_wt"));
        r.addProperty("net_wt", Store.str(p, "net_wt"));
        r.addProperty("stone_wt", Store.str(p, "stone_wt"));
        return r;
    }

    /** Removes the user's row of the product from the table's list (an expired user's is refused, ack "0"): {user_expired, ack, msg, cart_total}. */
    static Reply removeFromCart(Request req, Store.Company c) {
        String userId = req.param("user_id");
        JsonArray list = CartEndpoints.table(c, req.param("table"));
        if (list == null) return Reply.error("Invalid table");
        String productId = req.param("product_id").isEmpty() ? req.param("design_master_id") : req.param("product_id");
        JsonObject r = row(list, userId, productId);
        boolean expired = "Y".equals(c.userExpired(userId)); // refused as addToCart refuses: the row stays
        JsonObject o = expired ? reply("0", "Your account is not active") : r == null ? reply("0", "Product is not in the list") : reply("1", "Product removed");
        if (r != null && !expired) list.remove(r);
        o.addProperty("user_expired", c.userExpired(userId));
        o.add("cart_total", CartEndpoints.totals(c, userId));
        return Reply.json(o);
    }

    static boolean pinned(Store.Company c, String userId, String productId) {
        return row(c.list("pinned_products"), userId, productId) != null;
    }

    /** Pins or unpins the products (comma list of design_master_id) for the user: {ack, msg}. */
    static Reply pin(Request req, Store.Company c, boolean on) {
        String userId = req.param("user_id");
        List<String> wanted = CatalogueEndpoints.ids(req.param("design_master_id"));
        if (wanted.isEmpty()) return Reply.json(reply("0", "Please select products"));
        JsonArray pins = c.list("pinned_products");
        for (String id : wanted) {
            if (CatalogueEndpoints.product(c, id) == null) return Reply.json(reply("0", "Product " + id + " not found"));
        }
        for (String id : wanted) {
            JsonObject r = row(pins, userId, id);
            if (on && r == null) {
                r = new JsonObject();
                r.addProperty("user_id", userId);
                r.addProperty("product_id", id);
                pins.add(r);
            } else if (!on && r != null) {
                pins.remove(r);
            }
        }
        return Reply.json(reply("1", wanted.size() + (on ? " product(s) pinned" : " product(s) unpinned")));
    }

    /** Marks the products (comma list of design_master_id) sold ("1") or available ("0"): {ack, msg}. */
    static Reply markSold(Request req, String sold) {
        Store.Company c = req.company();
        List<String> wanted = CatalogueEndpoints.ids(req.param("design_master_id"));
        if (wanted.isEmpty()) return Reply.json(reply("0", "Please select products"));
        // The app sends only design_master_id here (no company_code): the company is the one holding the product.
        if (c == null) for (Store.Company any : req.store().companies()) if (CatalogueEndpoints.product(any, wanted.get(0)) != null) c = any;
        if (c == null) return Reply.error(CatalogueEndpoints.BAD_COMPANY);
        for (String id : wanted) {
            JsonObject p = CatalogueEndpoints.product(c, id);
            if (p == null) return Reply.json(reply("0", "Product " + id + " not found"));
        }
        for (String id : wanted) CatalogueEndpoints.product(c, id).addProperty("sold", sold);
        return Reply.json(reply("1", wanted.size() + (sold.equals("1") ? " product(s) marked as sold" : " product(s) marked as available")));
    }

    /** Deletes the products (comma list of design_master_id) from the company's products: {ack, msg}. */
    static Reply deleteProduct(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(CatalogueEndpoints.BAD_COMPANY);
        List<String> wanted = CatalogueEndpoints.ids(req.param("design_master_id"));
        JsonArray products = c.list("products");
        int removed = 0;
        for (String id : wanted) {
            JsonObject p = CatalogueEndpoints.product(c, id);
            if (p != null) {
                products.remove(p);
                removed++;
            }
        }
        return Reply.json(removed == 0 ? reply("0", "Product not found") : reply("1", removed + " product(s) deleted"));
    }

    /** Removes every product from one of the user's catalogues (delete_all=1): {ack, msg}. */
    static Reply deleteAll(Request req, Store.Company c) {
        JsonObject cat = CatalogueEndpoints.ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null) return Reply.json(reply("0", "Catalogue not found"));
        if (!req.param("delete_all").equals("1")) return Reply.json(reply("0", "Nothing to delete"));
        int count = cat.getAsJsonArray("products").size();
        cat.add("products", new JsonArray());
        return Reply.json(reply("1", count + " product(s) removed from catalogue"));
    }

    /** The product's page address to share: {ack, url}. */
    static Reply copyUrl(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(CatalogueEndpoints.BAD_COMPANY);
        JsonObject p = CatalogueEndpoints.product(c, req.param("product_id"));
        if (p == null) return Reply.json(reply("0", "Product not found"));
        JsonObject o = reply("1", "");
        String cdn = Store.str(c.settings(), "cdn");
        o.addProperty("url", cdn + "product/" + c.code + "/" + Store.str(p, "design_master_id"));
        return Reply.json(o);
    }

    /** Sets the product's image to the uploaded name: {ack, msg, img_name, img_path(_thumb/_large)}. */
    static Reply uploadImage(Request req, Store.Company c) {
        JsonObject p = CatalogueEndpoints.product(c, req.param("product_id"));
        if (p == null) return Reply.json(reply("0", "Product not found"));
        String name = req.param("img_name");
        if (name.isEmpty()) return Reply.json(reply("0", "Image name is missing"));
        String path = "uploads/products/" + name;
        p.addProperty("image_path", path);
        JsonObject o = reply("1", "Image uploaded");
        o.addProperty("img_name", name);
        // the viewer shows these as they are: addresses where the stand-in serves the uploaded picture
        String cdn = Store.str(c.settings(), "cdn");
        o.addProperty("img_path", cdn + path);
        o.addProperty("img_path_thumb", cdn + "uploads/design_uploads/thumb_image/" + name);
        o.addProperty("img_path_large", cdn + "uploads/design_uploads/large_image/" + name);
        return Reply.json(o);
    }

    /** The company's filter field of this name ({field, custom_label, is_multiselect, type, unit}), or null. */
    static JsonObject filterField(Store.Company c, String field) {
        for (JsonElement e : c.list("filter_fields")) {
            if (Store.str(e.getAsJsonObject(), "field").equalsIgnoreCase(field)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The filters of the listing the request describes (same parameters as Matrix, without its
     * filter): {ack, labels: [{field, custom_label, is_multiselect}], params: [{field, type, unit,
     * values: [{value, label}]} or {field, type "range", unit, min, max}]}, from the values the
     * listed products hold; a field no listed product has is left out.
     */
    static Reply fetchParams(Request req, Store.Company c) {
        List<JsonObject> products = CatalogueEndpoints.listing(req, c);
        JsonArray labels = new JsonArray();
        JsonArray params = new JsonArray();
        for (JsonElement e : c.list("filter_fields")) {
            JsonObject f = e.getAsJsonObject();
            String field = Store.str(f, "field");
            JsonObject label = new JsonObject();
            label.addProperty("field", field);
            label.addProperty("custom_label", Store.str(f, "custom_label"));
            label.addProperty("is_multiselect", Store.str(f, "is_multiselect"));
            labels.add(label);
            JsonObject param = new JsonObject();
            param.addProperty("field", field);
            param.addProperty("type", Store.str(f, "type"));
            param.addProperty("unit", Store.str(f, "unit"));
            if (Store.str(f, "type").equals("range")) {
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                for (JsonObject p : products) {
                    if (Store.str(p, field).isEmpty()) continue;
                    double v = CatalogueEndpoints.num(p, field);
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
                if (min > max) continue;
                param.addProperty("min", String.format(java.util.Locale.US, "%.3f", min));
                param.addProperty("max", String.format(java.util.Locale.US, "%.3f", max));
            } else {
                Set<String> seen = new LinkedHashSet<>();
                for (JsonObject p : products) if (!Store.str(p, field).isEmpty()) seen.add(Store.str(p, field));
                if (seen.isEmpty()) continue;
                JsonArray values = new JsonArray();
                for (String v : seen) {
                    JsonObject o = new JsonObject();
                    o.addProperty("value", v);
                    o.addProperty("label", v);
                    values.add(o);
                }
                param.add("values", values);
            }
            params.add(param);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.add("labels", labels);
        o.add("params", params);
        return Reply.json(o);
    }
}
