package backend;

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
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the catalogue part: My Catalogue (list, add/edit, duplicate, products, share
 * images, message), PDF catalogues and their categories, the categories of a catalogue, keyword
 * search and the necklace builder (count, pages, saved orders). Company data lives in the
 * company's lists "products", "categories", "catalogues", "pdf_catalogues",
 * "pdf_catalogue_categories", "necklaces" and "necklace_orders"; catalogue-seed.json fills them
 * for every company that lacks them.
 */
final class CatalogueEndpoints implements Endpoints {
    static final String BAD_COMPANY = "Invalid company code";

    @Override
    public void register(Backend b) {
        seed(b.store());
        on(b, "MyCatalogue", CatalogueEndpoints::myCatalogue);
        on(b, "My_Catalogue/make_catalogue", CatalogueEndpoints::makeCatalogue);
        on(b, "My_Catalogue/update_catalogue_data", CatalogueEndpoints::catalogueData);
        on(b, "My_Catalogue/make_duplicate", CatalogueEndpoints::makeDuplicate);
        on(b, "My_Catalogue/add_catalogue_product", CatalogueEndpoints::addProducts);
        on(b, "My_Catalogue/delete_catalogue_product", CatalogueEndpoints::deleteProducts);
        on(b, "My_Catalogue/share_image_name", CatalogueEndpoints::shareImageNames);
        on(b, "My_Catalogue/get_product_count", CatalogueEndpoints::productCount);
        on(b, "My_Catalogue/send_message", CatalogueEndpoints::sendMessage);
        on(b, "My_Catalogue/delete_catalogue", CatalogueEndpoints::deleteCatalogue);
        on(b, "My_Catalogue/share_link", CatalogueEndpoints::shareLink);
        on(b, "Pdf_catalogue", CatalogueEndpoints::pdfCatalogue);
        on(b, "Pdf_catalogue/get_catalogue_category", CatalogueEndpoints::pdfCategories);
        on(b, "FetchCat/category_for_mycatalogue", CatalogueEndpoints::categoriesOfCatalogue);
        onGuest(b, "Search_keywords", CatalogueEndpoints::searchKeywords);
        onGuest(b, "Matrix", CatalogueEndpoints::matrix);
        onGuest(b, "Product_Matrix_Count", CatalogueEndpoints::matrixCount);
        onGuest(b, "SortParams", CatalogueEndpoints::sortParams);
        on(b, "Named_wishlist/list", CatalogueEndpoints::wishlistList);
        on(b, "Named_wishlist/manage", CatalogueEndpoints::wishlistManage);
        on(b, "Named_wishlist/update_product", CatalogueEndpoints::wishlistUpdateProduct);
        on(b, "Named_wishlist/add_all_to_cart", (req, c) -> wishlistToCart(req, c, false));
        on(b, "Named_wishlist/add_random_to_cart", (req, c) -> wishlistToCart(req, c, true));
        for (String tenant : new String[]{"solitaadiamonds", "acmejewels"}) {
            b.on(tenant + "/Necklace_Builder/count", CatalogueEndpoints::necklaceCount);
            b.on(tenant + "/Necklace_Builder/get_data", CatalogueEndpoints::necklaceData);
            on(b, tenant + "/Necklace_Builder/list_orders", CatalogueEndpoints::necklaceOrders);
        }
        b.onPrefix("uploads/design_uploads/", CatalogueEndpoints::designImage);
        b.onPrefix("uploads/products/", CatalogueEndpoints::productImage);
        b.onPrefix("uploads/pdf_catalogue/", CatalogueEndpoints::pdfFile);
        CatalogueMatrixEndpoints.register(b);
    }

    // ---- seed ----

    /** catalogue-seed.json: {"all_companies": {list: [...]}, "settings": {...}}; copied into companies lacking the list or setting key. */
    static void seed(Store store) {
        store.mergeSeed("catalogue-seed.json");
    }


    // ---- helpers ----

    static int intParam(Request req, String name, int dflt) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "id").equals(id)) return o;
        }
        return null;
    }

    /** The user's own catalogue with this id, or null. */
    static JsonObject ownCatalogue(Store.Company c, String userId, String catalogueId) {
        JsonObject cat = byId(c.list("catalogues"), catalogueId);
        return cat != null && Store.str(cat, "user_id").equals(userId) ? cat : null;
    }

    /** The user's own catalogue, or one sent to be shown in his app: send_whom "1" (all users) or "3" (the users of userlist). */
    static boolean sentTo(JsonObject cat, String userId) {
        String whom = Store.str(cat, "send_whom");
        return Store.str(cat, "user_id").equals(userId) || Store.str(cat, "show_catalogue_in_app").equals("1")
                && (whom.equals("1") || whom.equals("3") && ids(Store.str(cat, "userlist")).contains(userId));
    }

    /** Ids of a comma list ("12, 15" or "12,15"), trimmed, without empties. */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        if (size <= 0) size = all.size();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) out.add(all.get(i));
        return out;
    }

    /** Registers the handler behind the company and user check: a failed check answers with its error reply. */
    static void on(Backend b, String endpoint, Checked handler) {
        b.on(endpoint, Endpoints.checked(Request::company, handler));
    }

    /** A guest (user_id empty or "0"): the company-level endpoints answer for the company sent, else the seed's default company. */
    static boolean guest(Request req) {
        return req.param("user_id").isEmpty() || req.param("user_id").equals("0");
    }

    /** As on(), but a guest is answered too, as StartEndpoints.liveRates does (per-user data is empty for a guest). */
    static void onGuest(Backend b, String endpoint, Checked handler) {
        Handler checked = Endpoints.checked(Request::company, handler);
        b.on(endpoint, req -> {
            if (!guest(req)) return checked.handle(req);
            Store.Company c = req.has("company_code") ? req.company() : req.store().defaultCompany();
            return c == null ? Reply.error(BAD_COMPANY) : handler.handle(req, c);
        });
    }

    static JsonObject product(Store.Company c, String id) {
        for (JsonElement e : c.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "design_master_id").equals(id)) return p;
        }
        return null;
    }

    // ---- My Catalogue ----

    /** The user's catalogues and those sent to him (can_delete "0"), page by page (page from 0, page_size rows): "[]" past the end. */
    static Reply myCatalogue(Request req, Store.Company c) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : c.list("catalogues")) {
            JsonObject cat = e.getAsJsonObject();
            if (!sentTo(cat, req.param("user_id"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.str(cat, "id"));
            row.addProperty("catalogue_name", Store.str(cat, "catalogue_name"));
            JsonArray products = cat.has("products") ? cat.getAsJsonArray("products") : new JsonArray();
            row.addProperty("product_count", String.valueOf(products.size()));
            row.addProperty("which_master", Store.str(cat, "which_master"));
            row.addProperty("can_delete", Store.str(cat, "user_id").equals(req.param("user_id")) ? "1" : "0");
            JsonObject first = products.size() > 0 ? product(c, products.get(0).getAsString()) : null;
            row.addProperty("image", first == null ? "" : Store.str(c.settings(), "cdn") + Store.str(first, "image_path")); // shown as it is
            mine.add(row);
        }
        return Reply.json(page(mine, intParam(req, "page", 0), intParam(req, "page_size", 10)));
    }

    /** Adds (mode add) or changes (mode update, catalogue_id) a catalogue of the user; the name is required and unique per user. */
    static Reply makeCatalogue(Request req, Store.Company c) {
        String name = req.param("catalogue_name").trim();
        if (name.isEmpty()) return Reply.fail("Please enter catalogue name");
        String userId = req.param("user_id");
        JsonObject target = null;
        if (req.param("mode").equals("update")) {
            target = ownCatalogue(c, userId, req.param("catalogue_id"));
            if (target == null) return Reply.fail("Catalogue not found");
        }
        for (JsonElement e : c.list("catalogues")) {
            JsonObject o = e.getAsJsonObject();
            if (o != target && Store.str(o, "user_id").equals(userId) && Store.str(o, "catalogue_name").equalsIgnoreCase(name)) {
                return Reply.fail("Catalogue name already exists");
            }
        }
        boolean add = target == null;
        if (add) {
            target = new JsonObject();
            target.addProperty("id", req.store().newId());
            target.addProperty("user_id", userId);
            target.add("products", new JsonArray());
            target.addProperty("created", Store.now());
            c.list("catalogues").add(target);
        }
        target.addProperty("catalogue_name", name);
        target.addProperty("which_master", req.param("catalogue_type").equals("2") ? "inventory_master" : "design_master");
        for (String k : new String[]{"catalogue_type", "send_whom", "show_catalogue_in_app", "show_in_offline", "show_on_home_screen",
                "expiry_date", "mobile_no", "mobile_country_code", "is_secured", "allow_new_registration", "userlist", "clientlist"}) {
            if (req.has(k)) target.addProperty(k, req.param(k));
        }
        return Reply.ack("1", add ? "Catalogue created successfully" : "Catalogue updated successfully");
    }

    /** The stored form of one of the user's catalogues: {ack, data{...}}. */
    static Reply catalogueData(Request req, Store.Company c) {
        JsonObject cat = ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null) return Reply.ack("0", "Catalogue not found");
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        JsonObject data = cat.deepCopy();
        data.remove("products");
        o.add("data", data);
        return Reply.json(o);
    }

    /** Copies one of the user's catalogues, with its products, under a new unique name. */
    static Reply makeDuplicate(Request req, Store.Company c) {
        String userId = req.param("user_id");
        JsonObject cat = ownCatalogue(c, userId, req.param("catalogue_id"));
        if (cat == null) return Reply.fail("Catalogue not found");
        String name = req.param("catalogue_name").trim();
        if (name.isEmpty()) return Reply.fail("Please enter catalogue name");
        for (JsonElement e : c.list("catalogues")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "user_id").equals(userId) && Store.str(o, "catalogue_name").equalsIgnoreCase(name)) {
                return Reply.fail("Catalogue name already exists");
            }
        }
        JsonObject copy = cat.deepCopy();
        copy.addProperty("id", req.store().newId());
        copy.addProperty("catalogue_name", name);
        copy.addProperty("created", Store.now());
        c.list("catalogues").add(copy);
        return Reply.ack("1", "Catalogue duplicated successfully");
    }

    /** Adds the products (comma list) of the catalogue's table to one of the user's catalogues: {ack, data}. */
    static Reply addProducts(Request req, Store.Company c) {
        JsonObject cat = ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null) return ackData("0", "Catalogue not found");
        List<String> wanted = ids(req.param("product_id"));
        if (wanted.isEmpty()) return ackData("0", "Please select products");
        Set<String> have = new LinkedHashSet<>();
        for (JsonElement e : cat.getAsJsonArray("products")) have.add(e.getAsString());
        int added = 0;
        for (String id : wanted) {
            JsonObject p = product(c, id);
            if (p == null) return ackData("0", "Product " + id + " not found");
            if (have.add(id)) added++;
        }
        JsonArray list = new JsonArray();
        for (String id : have) list.add(id);
        cat.add("products", list);
        return ackData("1", added + " product(s) added to catalogue");
    }

    /** Removes the products (comma list) from one of the user's catalogues: {ack, data}. */
    static Reply deleteProducts(Request req, Store.Company c) {
        JsonObject cat = ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null) return ackData("0", "Catalogue not found");
        List<String> gone = ids(req.param("product_id"));
        JsonArray list = new JsonArray();
        int removed = 0;
        for (JsonElement e : cat.getAsJsonArray("products")) {
            if (gone.contains(e.getAsString())) removed++;
            else list.add(e);
        }
        cat.add("products", list);
        return ackData("1", removed + " product(s) removed from catalogue");
    }

    static Reply ackData(String ack, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", ack);
        o.addProperty("data", data);
        return Reply.json(o);
    }

    /** {ack 0, err}. */
    static Reply refusal(String err) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", "0");
        o.addProperty("err", err);
        return Reply.json(o);
    }

    /** One page of a catalogue's product images: {ack, image_list[{image_name, image_url}]} or {ack 0, err}. */
    static Reply shareImageNames(Request req, Store.Company c) {
        JsonObject cat = ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null) return refusal("Catalogue not found");
        JsonArray images = new JsonArray();
        for (JsonElement e : page(cat.getAsJsonArray("products"), intParam(req, "page", 0), intParam(req, "page_size", 10))) {
            JsonObject p = product(c, e.getAsString());
            if (p == null) continue;
            String path = Store.str(p, "image_path");
            JsonObject img = new JsonObject();
            int slash = path.lastIndexOf('/');
            img.addProperty("image_name", path.substring(slash + 1));
            img.addProperty("image_url", Store.str(c.settings(), "cdn") + path.substring(0, Math.max(slash, 0)));
            images.add(img);
        }
        if (images.size() == 0) return refusal("No images in this catalogue");
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.add("image_list", images);
        return Reply.json(o);
    }

    /** {ack 1, product_count} of one of the user's catalogues. */
    static Reply productCount(Request req, Store.Company c) {
        JsonObject cat = ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null) return refusal("Catalogue not found");
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("product_count", String.valueOf(cat.getAsJsonArray("products").size()));
        return Reply.json(o);
    }

    /** Records a catalogue message (type, product_count) in the company's "catalogue_messages": {ack} or {ack 0, err}. */
    static Reply sendMessage(Request req, Store.Company c) {
        JsonObject cat = ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null || cat.getAsJsonArray("products").size() == 0) return refusal(cat == null ? "Catalogue not found" : "Catalogue has no products");
        JsonObject msg = new JsonObject();
        msg.addProperty("catalogue_id", Store.str(cat, "id"));
        msg.addProperty("type", req.param("type"));
        msg.addProperty("product_count", req.param("product_count"));
        msg.addProperty("sent", Store.now());
        c.list("catalogue_messages").add(msg);
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        return Reply.json(o);
    }

    /** Deletes one of the user's catalogues: {ack, msg} or {ack 0, error}. */
    static Reply deleteCatalogue(Request req, Store.Company c) {
        JsonObject cat = ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null) {
            JsonObject o = new JsonObject();
            o.addProperty("ack", "0");
            o.addProperty("error", "Catalogue not found");
            return Reply.json(o);
        }
        c.list("catalogues").remove(cat);
        return Reply.ack("1", "Catalogue deleted successfully");
    }

    /** The public link of one of the user's catalogues: {ack, url, old_url} or {ack 0, err}. */
    static Reply shareLink(Request req, Store.Company c) {
        JsonObject cat = ownCatalogue(c, req.param("user_id"), req.param("catalogue_id"));
        if (cat == null || cat.getAsJsonArray("products").size() == 0) return refusal(cat == null ? "Catalogue not found" : "Catalogue has no products");
        String url = Store.str(c.settings(), "cdn") + "catalogue/" + c.code + "/" + Store.str(cat, "id");
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("url", url);
        o.addProperty("old_url", url);
        return Reply.json(o);
    }

    // ---- PDF catalogues ----

    /** PDF catalogues, of one category when cat_id is sent, page by page: "[]" past the end. */
    static Reply pdfCatalogue(Request req, Store.Company c) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.list("pdf_catalogues")) {
            JsonObject p = e.getAsJsonObject();
            if (req.has("cat_id") && !Store.str(p, "cat_id").equals(req.param("cat_id"))) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "file_display_name", "file_name_saved", "pdf_icon"}) row.addProperty(k, Store.str(p, k));
            rows.add(row);
        }
        return Reply.json(page(rows, intParam(req, "page", 0), intParam(req, "page_size", 10)));
    }

    /** The categories that hold PDF catalogues: [{id, name}]. */
    static Reply pdfCategories(Request req, Store.Company c) {
        Set<String> used = new LinkedHashSet<>();
        for (JsonElement e : c.list("pdf_catalogues")) used.add(Store.str(e.getAsJsonObject(), "cat_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (!used.contains(Store.str(cat, "id"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.str(cat, "id"));
            row.addProperty("name", Store.str(cat, "name"));
            out.add(row);
        }
        return Reply.json(out);
    }

    // ---- categories of a catalogue ----

    /**
     * The category tree of one of the user's catalogues: categories (id, cat_name, product_count,
     * subcategory[]) that hold its products, a parent counting its own and its children's products.
     */
    static Reply categoriesOfCatalogue(Request req, Store.Company c) {
        JsonObject cat = byId(c.list("catalogues"), req.param("my_catalogue_id"));
        if (cat == null || !sentTo(cat, req.param("user_id"))) return Reply.error("Catalogue not found");
        List<String> productCats = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("products")) {
            JsonObject p = product(c, e.getAsString());
            if (p != null) productCats.add(Store.str(p, "category_id"));
        }
        return Reply.json(tree(c.list("categories"), "0", productCats));
    }

    static JsonArray tree(JsonArray categories, String parent, List<String> productCats) {
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject cat = e.getAsJsonObject();
            if (!Store.str(cat, "parent_id").equals(parent)) continue;
            String id = Store.str(cat, "id");
            JsonArray sub = tree(categories, id, productCats);
            int count = 0;
            for (String pc : productCats) if (pc.equals(id)) count++;
            for (JsonElement s : sub) count += Integer.parseInt(Store.str(s.getAsJsonObject(), "product_count"));
            if (count == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("cat_name", Store.str(cat, "name"));
            row.addProperty("product_count", String.valueOf(count));
            row.add("subcategory", sub);
            out.add(row);
        }
        return out;
    }

    // ---- keyword search ----

    /** Every distinct keyword of the company's products of the asked table/status: {keyword: [...]}. */
    static Reply searchKeywords(Request req, Store.Company c) {
        Set<String> words = new LinkedHashSet<>();
        for (JsonElement e : c.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("keywords")) for (JsonElement k : p.getAsJsonArray("keywords")) words.add(k.getAsString());
        }
        JsonArray arr = new JsonArray();
        for (String s : words) arr.add(s);
        JsonObject o = new JsonObject();
        o.add("keyword", arr);
        return Reply.json(o);
    }

    // ---- product grid ----

    /** The category and every category under it. */
    static Set<String> withDescendants(JsonArray categories, String id) {
        Set<String> out = new LinkedHashSet<>();
        out.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonElement e : categories) {
                JsonObject c = e.getAsJsonObject();
                if (out.contains(Store.str(c, "parent_id")) && out.add(Store.str(c, "id"))) grew = true;
            }
        }
        return out;
    }

    /**
     * The products of a grid listing (query.MatrixQueryBuilder's form): a category (cat_id with its
     * sub-categories), a My Catalogue (catalogue_id), a named wishlist (wishlist_id), a featured
     * section (featured_id: the home part's "featured" entry's product_ids) or a search
     * (search_item_code / keyword / mfg_code), narrowed by the filter JSON and sorted by sort_by.
     */
    static List<JsonObject> listing(Request req, Store.Company c) {
        String mode = req.param("mode");
        Set<String> only = null;
        if (mode.contains("my_catalogue")) {
            JsonObject cat = byId(c.list("catalogues"), req.param("catalogue_id"));
            only = new LinkedHashSet<>();
            if (cat != null) for (JsonElement e : cat.getAsJsonArray("products")) only.add(e.getAsString());
        } else if (mode.contains("named_wishlist")) {
            JsonObject w = byId(c.list("named_wishlists"), req.param("wishlist_id"));
            only = new LinkedHashSet<>();
            if (w != null) for (JsonElement e : w.getAsJsonArray("product_ids")) only.add(e.getAsString());
        } else if (mode.equalsIgnoreCase("featuredBased")) {
            JsonObject f = byId(c.list("featured"), req.param("featured_id"));
            only = new LinkedHashSet<>();
            if (f != null && f.has("product_ids")) for (JsonElement e : f.getAsJsonArray("product_ids")) only.add(e.getAsString());
        }
        Set<String> cats = req.param("cat_id").isEmpty() || req.param("cat_id").equals("0") ? null
                : new LinkedHashSet<>();
        if (cats != null) for (String id : ids(req.param("cat_id"))) cats.addAll(withDescendants(c.list("categories"), id));
        JsonObject filter = new JsonObject();
        try {
            if (!req.param("filter").isEmpty()) filter = JsonParser.parseString(req.param("filter")).getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (only != null && !only.contains(Store.str(p, "design_master_id"))) continue;
            if (cats != null && !cats.contains(Store.str(p, "category_id"))) continue;
            if (req.has("search_item_code") && !Store.str(p, "search_item_code").toLowerCase().contains(req.param("search_item_code").toLowerCase())) continue;
            if (req.has("keyword") && !matchesKeyword(p, req.param("keyword"))) continue;
            if (req.has("mfg_code") && !Store.str(p, "search_item_code").toLowerCase().contains(req.param("mfg_code").toLowerCase())) continue;
            boolean keep = true;
            for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                if (!f.getValue().isJsonArray() || f.getValue().getAsJsonArray().size() == 0) continue;
                JsonObject field = CatalogueMatrixEndpoints.filterField(c, f.getKey());
                if (field != null && Store.str(field, "type").equals("range") && f.getValue().getAsJsonArray().size() == 2) {
                    double v = num(p, f.getKey());
                    JsonArray range = f.getValue().getAsJsonArray();
                    if (v < range.get(0).getAsDouble() - 1e-9 || v > range.get(1).getAsDouble() + 1e-9) keep = false;
                    continue;
                }
                boolean any = false;
                for (JsonElement v : f.getValue().getAsJsonArray()) if (v.getAsString().equalsIgnoreCase(Store.str(p, f.getKey()))) any = true;
                if (!any) keep = false;
            }
            if (keep) out.add(p);
        }
        String sort = req.param("sort_by");
        if (sort.equalsIgnoreCase("weight_low_high")) out.sort((a, b2) -> Double.compare(num(a, "gross_wt"), num(b2, "gross_wt")));
        else if (sort.equalsIgnoreCase("weight_high_low")) out.sort((a, b2) -> Double.compare(num(b2, "gross_wt"), num(a, "gross_wt")));
        else if (sort.equalsIgnoreCase("newest")) out.sort((a, b2) -> Long.compare(Long.parseLong(Store.str(b2, "design_master_id")), Long.parseLong(Store.str(a, "design_master_id"))));
        return out;
    }

    static boolean matchesKeyword(JsonObject p, String word) {
        String w = word.toLowerCase();
        if (Store.str(p, "product_name").toLowerCase().contains(w)) return true;
        if (p.has("keywords")) for (JsonElement k : p.getAsJsonArray("keywords")) if (k.getAsString().toLowerCase().contains(w)) return true;
        return false;
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(Store.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {count} of the listing. */
    static Reply matrixCount(Request req, Store.Company c) {
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(listing(req, c).size()));
        return Reply.json(o);
    }

    /**
     * One window (start..end) of the listing as grid rows, or with select_all=1 {all_ids}. Each row
     * carries the user's expiry flag, and in_cart / in_wishlist from the user's lists
     * ("temp_cart", "wishlist" rows {user_id, product_id, quantity}).
     */
    static Reply matrix(Request req, Store.Company c) {
        List<JsonObject> all = listing(req, c);
        if (req.param("select_all").equals("1")) {
            JsonArray ids = new JsonArray();
            for (JsonObject p : all) ids.add(Store.str(p, "design_master_id"));
            JsonObject o = new JsonObject();
            o.add("all_ids", ids);
            return Reply.json(o);
        }
        String userId = req.param("user_id");
        String table = req.param("table").isEmpty() ? "design_master" : req.param("table");
        int start = intParam(req, "start", 0);
        int end = intParam(req, "end", 30);
        JsonArray rows = new JsonArray();
        for (int i = start; i < all.size() && i < end; i++) {
            JsonObject p = all.get(i);
            String id = Store.str(p, "design_master_id");
            JsonObject r = new JsonObject();
            r.addProperty("design_inventory", table);
            r.addProperty("design_master_id", id);
            r.addProperty("inventory_master_id", id);
            // the zoom viewer and the grid's image share put the size folders (uploads/design_uploads/..._image/) before it: the file's name
            r.addProperty("design_files", fileName(Store.str(p, "image_path")));
            r.addProperty("user_expired", guest(req) ? "N" : c.userExpired(userId));
            r.addProperty("status_popup_text", "Your account is not active. Please contact the company.");
            r.addProperty("search_item_code", Store.str(p, "search_item_code"));
            r.addProperty("mfg_code", Store.str(p, "search_item_code"));
            r.addProperty("min_order_quantity", "1");
            r.addProperty("max_order_quantity", "100");
            String qty = userQty(c.list("cart"), userId, id);
            r.addProperty("in_cart", qty.isEmpty() ? "0" : "1");
            r.addProperty("in_cart_qty", qty.isEmpty() ? "0" : qty);
            r.addProperty("in_wishlist", userQty(c.list("wishlist"), userId, id).isEmpty() ? "0" : "1");
            r.addProperty("is_pinned", CatalogueMatrixEndpoints.pinned(c, userId, id) ? "1" : "0");
            r.addProperty("product_name", Store.str(p, "product_name"));
            r.addProperty("image_path", Store.str(c.settings(), "cdn") + Store.str(p, "image_path")); // the grid shows it as it is
            r.addProperty("show_atc_matrix", "Yes");
            r.addProperty("show_atc_matrix_for_allproducts", "Yes");
            JsonArray codes = new JsonArray(), labels = new JsonArray(), visible = new JsonArray(), values = new JsonArray();
            for (String[] f : new String[][]{{"gross_wt", "Gross Wt"}, {"net_wt", "Net Wt"}, {"karat", "Karat"}}) {
                codes.add(f[0]);
                labels.add(f[1]);
                visible.add("1");
                values.add(Store.str(p, f[0]));
            }
            r.add("short_code", codes);
            r.add("label", labels);
            r.add("label_visible", visible);
            r.add("values", values);
            JsonObject idx = new JsonObject();
            for (String k : new String[]{"gross_wt", "net_wt", "size", "karat", "karat_rate", "labour_charges", "karat_cost", "total_cost", "search_item_code", "mfg_code"}) {
                idx.addProperty(k, Store.str(p, k));
            }
            r.add("default_indexes", idx);
            rows.add(r);
        }
        return Reply.json(rows);
    }

    /** The quantity of the user's row for the product in a cart-like list, or "" when it has none. */
    static String userQty(JsonArray list, String userId, String productId) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "user_id").equals(userId) && Store.str(o, "product_id").equals(productId)) {
                String q = Store.str(o, "quantity");
                return q.isEmpty() ? "1" : q;
            }
        }
        return "";
    }

    /** The company's sort choices: [{sort, short_code, label, type, value, default}]. */
    static Reply sortParams(Request req, Store.Company c) {
        return Reply.json(c.list("sort_params"));
    }

    // ---- named wishlists ----

    static JsonArray userWishlists(Store.Company c, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list("named_wishlists")) {
            if (Store.str(e.getAsJsonObject(), "user_id").equals(userId)) out.add(e);
        }
        return out;
    }

    /** The user's named wishlists whose name contains search: [{id, name, product_ids[]}], by name when sort is "name". */
    static Reply wishlistList(Request req, Store.Company c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : userWishlists(c, req.param("user_id"))) {
            JsonObject o = e.getAsJsonObject();
            if (!Store.str(o, "name").toLowerCase().contains(req.param("search").toLowerCase())) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.str(o, "id"));
            row.addProperty("name", Store.str(o, "name"));
            row.add("product_ids", o.getAsJsonArray("product_ids").deepCopy());
            rows.add(row);
        }
        if (req.param("sort").equalsIgnoreCase("name")) rows.sort((a, b2) -> Store.str(a, "name").compareToIgnoreCase(Store.str(b2, "name")));
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(r);
        return Reply.json(out);
    }

    /** action create (name, unique per user), rename (wishlist_id, name), empty or delete (wishlist_id), update_quantity (wishlist_id, value): {ack, msg}. */
    static Reply wishlistManage(Request req, Store.Company c) {
        String userId = req.param("user_id");
        String action = req.param("action");
        String name = req.param("name").trim();
        if (action.equals("create") || action.equals("rename")) {
            if (name.isEmpty()) return Reply.ack("0", "Please enter wishlist name");
            for (JsonElement e : userWishlists(c, userId)) {
                JsonObject o = e.getAsJsonObject();
                if (Store.str(o, "name").equalsIgnoreCase(name) && !Store.str(o, "id").equals(req.param("wishlist_id"))) {
                    return Reply.ack("0", "Wishlist name already exists");
                }
            }
        }
        if (action.equals("create")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", req.store().newId());
            o.addProperty("user_id", userId);
            o.addProperty("name", name);
            o.add("product_ids", new JsonArray());
            c.list("named_wishlists").add(o);
            return Reply.ack("1", "Wishlist created");
        }
        JsonObject target = byId(c.list("named_wishlists"), req.param("wishlist_id"));
        if (target == null || !Store.str(target, "user_id").equals(userId)) return Reply.ack("0", "Wishlist not found");
        switch (action) {
            case "rename":
                target.addProperty("name", name);
                return Reply.ack("1", "Wishlist renamed");
            case "empty":
                target.add("product_ids", new JsonArray());
                return Reply.ack("1", "Wishlist emptied");
            case "delete":
                c.list("named_wishlists").remove(target);
                return Reply.ack("1", "Wishlist deleted");
            case "update_quantity":
                int qty = intParam(req, "value", 0);
                if (qty <= 0) return Reply.ack("0", "Please enter a valid quantity");
                target.addProperty("quantity", String.valueOf(qty));
                return Reply.ack("1", "Quantity updated");
            default:
                return Reply.ack("0", "Unknown action " + action);
        }
    }

    /** Puts product_id into the user's wishlists listed in selected_ids and takes it out of those in unselected_ids. */
    static Reply wishlistUpdateProduct(Request req, Store.Company c) {
        String pid = req.param("product_id");
        if (product(c, pid) == null) return Reply.ack("0", "Product not found");
        List<String> sel = ids(req.param("selected_ids")), unsel = ids(req.param("unselected_ids"));
        for (JsonElement e : userWishlists(c, req.param("user_id"))) {
            JsonObject o = e.getAsJsonObject();
            JsonArray list = o.getAsJsonArray("product_ids");
            boolean has = false;
            for (JsonElement x : list) if (x.getAsString().equals(pid)) has = true;
            if (sel.contains(Store.str(o, "id")) && !has) list.add(pid);
            if (unsel.contains(Store.str(o, "id")) && has) {
                JsonArray keep = new JsonArray();
                for (JsonElement x : list) if (!x.getAsString().equals(pid)) keep.add(x);
                o.add("product_ids", keep);
            }
        }
        return Reply.ack("1", "Wishlist updated");
    }

    /**
     * Puts the products of one of the user's wishlists into the user's cart (those already there are
     * left as they are): all of them, or (random) `quantity` of them picked at random. {ack, msg}.
     */
    static Reply wishlistToCart(Request req, Store.Company c, boolean random) {
        String userId = req.param("user_id");
        JsonObject target = byId(c.list("named_wishlists"), req.param("wishlist_id"));
        if (target == null || !Store.str(target, "user_id").equals(userId)) return Reply.ack("0", "Wishlist not found");
        List<String> ids = new ArrayList<>();
        for (JsonElement x : target.getAsJsonArray("product_ids")) ids.add(x.getAsString());
        if (ids.isEmpty()) return Reply.ack("0", "Wishlist is empty");
        if (random) {
            java.util.Collections.shuffle(ids);
            ids = ids.subList(0, Math.max(1, Math.min(ids.size(), intParam(req, "quantity", 1))));
        }
        JsonArray cart = c.list("cart");
        int added = 0;
        for (String id : ids) {
            JsonObject p = product(c, id);
            if (p == null || CatalogueMatrixEndpoints.row(cart, userId, id) != null) continue;
            cart.add(CatalogueMatrixEndpoints.cartRow(req, userId, p, "design_master", 1));
            added++;
        }
        return Reply.ack("1", added + " product(s) added to cart");
    }

    // ---- necklace builder ----

    static List<JsonObject> necklaces(Store.Company c, String catId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.list("necklaces")) {
            JsonObject n = e.getAsJsonObject();
            if (Store.str(n, "cat_id").equals(catId)) out.add(n);
        }
        return out;
    }

    /** How many top (cat 25) and bottom (cat 26) necklaces there are: {count_top, count_bottom}. */
    static Reply necklaceCount(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        JsonObject o = new JsonObject();
        o.addProperty("count_top", String.valueOf(necklaces(c, "25").size()));
        o.addProperty("count_bottom", String.valueOf(necklaces(c, "26").size()));
        return Reply.json(o);
    }

    /** One page (page from 0, "data" rows) of the necklaces of cat_id: [{label[], values[], files[]}]. */
    static Reply necklaceData(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        List<JsonObject> all = necklaces(c, req.param("cat_id"));
        int size = intParam(req, "data", 96);
        int page = intParam(req, "page", 0);
        JsonArray out = new JsonArray();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
            JsonObject n = all.get(i);
            JsonObject row = new JsonObject();
            row.add("label", n.getAsJsonArray("label"));
            row.add("values", n.getAsJsonArray("values"));
            row.add("files", n.getAsJsonArray("files"));
            out.add(row);
        }
        return Reply.json(out);
    }

    /** The user's saved necklace orders: [{filename, code, total_grosswt, total_netwt, total_dia_cts, total_stone_cts}]. */
    static Reply necklaceOrders(Request req, Store.Company c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list("necklace_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!Store.str(o, "user_id").equals(req.param("user_id"))) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"filename", "code", "total_grosswt", "total_netwt", "total_dia_cts", "total_stone_cts"}) {
                row.addProperty(k, Store.str(o, k));
            }
            out.add(row);
        }
        return Reply.json(out);
    }

    /**
     * uploads/design_uploads/{large,thumb,small,zoom}_image/FILE (the setting cdn + these folders
     * are the app's image bases): a file some company's necklace names, or the file name of a
     * seeded product's image_path, is served as the stored placeholder image, a product image
     * uploaded to the S3 stand-in as its stored bytes.
     */
    static Reply designImage(Request req) {
        String name = fileName(req.endpoint);
        for (Store.Company c : req.store().companies()) {
            for (JsonElement e : c.list("necklaces")) {
                if (e.getAsJsonObject().getAsJsonArray("files").contains(new com.google.gson.JsonPrimitive(name))) return placeholder();
            }
            for (JsonElement e : c.list("products")) {
                if (!name.isEmpty() && Store.str(e.getAsJsonObject(), "image_path").equals("uploads/products/" + name)) return productFile(req, c, name);
            }
            // a product image the app put on S3 (bucket screenshot_bucket_name, key = this path) is served as uploaded
            byte[] uploaded = req.backend.s3().object(Store.str(c.settings(), "screenshot_bucket_name"), req.endpoint.replaceFirst("^/", ""));
            if (uploaded != null) return Reply.file(uploaded);
        }
        return Reply.status(404, "no file " + name);
    }

    /** uploads/products/FILE: the image_path some company's product names is served as its uploaded picture or the stored placeholder image. */
    static Reply productImage(Request req) {
        String path = req.endpoint.startsWith("/") ? req.endpoint.substring(1) : req.endpoint;
        for (Store.Company c : req.store().companies()) {
            for (JsonElement e : c.list("products")) {
                if (Store.str(e.getAsJsonObject(), "image_path").equals(path)) return productFile(req, c, fileName(path));
            }
        }
        return Reply.status(404, "no file " + path);
    }

    /** A product's image file: the picture the viewer's upload put on S3 under this name (image_uploads/FILE), else the placeholder. */
    static Reply productFile(Request req, Store.Company c, String name) {
        byte[] uploaded = req.backend.s3().object(Store.str(c.settings(), "screenshot_bucket_name"), "image_uploads/" + name);
        return uploaded != null ? Reply.file(uploaded) : placeholder();
    }

    /**
     * uploads/pdf_catalogue/FILE (the app puts the setting cdn before it): a PDF catalogue's
     * pdf_icon is served as the stored placeholder image, its file_name_saved as the stored
     * placeholder PDF.
     */
    static Reply pdfFile(Request req) {
        String path = req.endpoint.startsWith("/") ? req.endpoint.substring(1) : req.endpoint;
        for (Store.Company c : req.store().companies()) {
            for (JsonElement e : c.list("pdf_catalogues")) {
                JsonObject p = e.getAsJsonObject();
                if (Store.str(p, "pdf_icon").equals(path)) return placeholder();
                if (path.equals("uploads/pdf_catalogue/" + Store.str(p, "file_name_saved"))) return stored("placeholder.pdf");
            }
        }
        return Reply.status(404, "no file " + path);
    }

    static Reply placeholder() {
        return stored("placeholder.png");
    }

    /** The file name at the end of a path or address (its part after the last "/"). */
    static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A file kept beside the seed (stubs/server/backend), else on the class path. */
    static Reply stored(String name) {
        try {
            Path p = Paths.get("stubs", "server", "backend", name);
            if (Files.exists(p)) return Reply.file(Files.readAllBytes(p));
            try (InputStream in = CatalogueEndpoints.class.getResourceAsStream("/backend/" + name)) {
                return Reply.file(in.readAllBytes());
            }
        } catch (IOException ex) {
            return Reply.status(500, String.valueOf(ex));
        }
    }
}
