package backend;

import static backend.Endpoints.byKey;
import static backend.Endpoints.rowsOf;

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
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Endpoints of the home part: the category tree of the drawer and home body (FetchCat, with
 * collection_id for one collection's categories), the collections (FetchCat/collection_data), the
 * drawer's static pages (FetchStaticpages), the stores (Locateus), the home body (Homescreen) and its
 * popup's log (Homescreen/hsp_log), invitations (Users_invite/get_users_data, Users_invite/set_users), gift-card requests (GiftCards),
 * news (News_updates), notifications (nList) and joining a video room (VideoCalling/joinRoom).
 *
 * Company data read: "categories" {id, name, parent_id, short_code?, img_type?} and "products" {category_id}
 * (the catalogue part's), "catalogues" (the user's own, catalogue part), and this part's lists from
 * home-seed.json: "collections" {id, name, category_ids[]}, "static_pages", "stores", "branding",
 * "featured" {id, name, ..., product_ids[]}, "usp", "testimonials", "news", "notifications",
 * "video_rooms" {room_code, ...}; "invitations", "gift_card_requests" and "popup_logs" are written here.
 */
final class HomeEndpoints implements Endpoints {
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    static final Pattern PHONE = Pattern.compile("^[0-9]{10}$");

    @Override
    public void register(Backend b) {
        seed(b.store());
        b.on("FetchCat", HomeEndpoints::fetchCat);
        b.on("FetchCat/collection_data", HomeEndpoints::collections);
        b.on("FetchStaticpages", HomeEndpoints::staticPages);
        b.on("Locateus", HomeEndpoints::locateUs);
        b.on("Homescreen", HomeEndpoints::homescreen);
        b.on("Homescreen/hsp_log", HomeEndpoints::popupLog);
        b.on("Users_invite/get_users_data", HomeEndpoints::invitations);
        b.on("Users_invite/set_users", HomeEndpoints::saveInvitation);
        b.on("GiftCards", HomeEndpoints::giftCard);
        b.on("News_updates", HomeEndpoints::news);
        b.on("nList", HomeEndpoints::notifications);
        b.on("VideoCalling/joinRoom", HomeEndpoints::joinRoom);
        b.on("Thirdparty_otp/send_otp", HomeEndpoints::enquiryOtp);
        b.on("Thirdparty_otp/check_client_master", HomeEndpoints::enquiry);
        b.on(KamEndpoints.K + "get_order_details_by_order_no", HomeEndpoints::orderByNumber);
        b.onPrefix("uploads/branding_image/", HomeEndpoints::homeImage);
        b.onPrefix("uploads/usp_uploads/", HomeEndpoints::homeImage);
        b.onPrefix("uploads/home_screen_popups_uploads/", HomeEndpoints::homeImage);
    }

    /**
     * uploads/branding_image/[featured/]FILE, uploads/usp_uploads/FILE and
     * uploads/home_screen_popups_uploads/FILE (the app puts the setting cdn before them): a picture
     * some company's home lists name (banners, featured sections, testimonials, USPs, the home
     * popup) is served as the stored placeholder image.
     */
    static Reply homeImage(Request req) {
        String name = CatalogueEndpoints.fileName(req.endpoint);
        for (Store.Company c : req.store().companies()) {
            for (String[] k : new String[][]{{"branding", "branding_img"}, {"featured", "branding_img"}, {"testimonials", "client_image_name"}, {"usp", "usp_img"}, {"homescreen_popup", "popup_image"}}) {
                for (JsonElement e : c.list(k[0])) {
                    if (!name.isEmpty() && Store.str(e.getAsJsonObject(), k[1]).equals(name)) return CatalogueEndpoints.placeholder();
                }
            }
        }
        return Reply.status(404, "no file " + name);
    }

    // ---- seed ----

    static void seed(Store store) {
        store.mergeSeed("home-seed.json");
    }

    // ---- helpers ----

    /** Products of a category and of every category below it. */
    static int productCount(Store.Company c, String categoryId) {
        int n = 0;
        for (JsonElement e : c.list("products")) {
            if (Store.str(e.getAsJsonObject(), "category_id").equals(categoryId)) n++;
        }
        for (JsonElement e : c.list("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (Store.str(cat, "parent_id").equals(categoryId)) n += productCount(c, Store.str(cat, "id"));
        }
        return n;
    }

    /** One category in the FetchCat form, with its subcategories below it. */
    static JsonObject categoryNode(Store.Company c, JsonObject cat, int position) {
        String id = Store.str(cat, "id");
        String name = Store.str(cat, "name");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("cat_name", name);
        String shortCode = Store.str(cat, "short_code");
        o.addProperty("short_code", shortCode.isEmpty() ? name.substring(0, Math.min(2, name.length())).toUpperCase() : shortCode);
        o.addProperty("position", String.valueOf(position));
        o.addProperty("product_count", String.valueOf(productCount(c, id)));
        o.addProperty("img_type", Store.str(cat, "img_type").isEmpty() ? "0" : Store.str(cat, "img_type")); // the style its grid opens in
        o.addProperty("default_sort", "newest");
        o.addProperty("show_homescreen", "1");
        o.addProperty("category_id", id);
        o.add("subcategory", children(c, id));
        return o;
    }

    static JsonArray children(Store.Company c, String parentId) {
        JsonArray out = new JsonArray();
        int pos = 1;
        for (JsonElement e : c.list("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (Store.str(cat, "parent_id").equals(parentId)) out.add(categoryNode(c, cat, pos++));
        }
        return out;
    }

    // ---- categories and collections ----

    /**
     * FetchCat {user_id, which_master, company_code[, collection_id]}: the category tree, or with
     * collection_id the categories of that collection.
     */
    static Reply fetchCat(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        if (req.has("collection_id") && !req.param("collection_id").isEmpty()) {
            JsonObject col = byKey(c.list("collections"), "id", req.param("collection_id"));
            if (col == null) return Reply.error("Collection not found");
            JsonArray out = new JsonArray();
            int pos = 1;
            for (JsonElement id : col.getAsJsonArray("category_ids")) {
                JsonObject cat = byKey(c.list("categories"), "id", id.getAsString());
                if (cat != null) out.add(categoryNode(c, cat, pos++));
            }
            return Reply.json(out);
        }
        return Reply.json(children(c, "0"));
    }

    /** FetchCat/collection_data: the collections, as category entries of mode "collection" (category_id: their categories). */
    static Reply collections(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        JsonArray out = new JsonArray();
        int pos = 1;
        for (JsonElement e : c.list("collections")) {
            JsonObject col = e.getAsJsonObject();
            int count = 0;
            StringBuilder categoryIds = new StringBuilder();
            for (JsonElement id : col.getAsJsonArray("category_ids")) {
                count += productCount(c, id.getAsString());
                categoryIds.append(categoryIds.length() > 0 ? "," : "").append(id.getAsString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(col, "id"));
            o.addProperty("cat_name", Store.str(col, "name"));
            o.addProperty("short_code", Store.str(col, "name").substring(0, 2).toUpperCase());
            o.addProperty("position", String.valueOf(pos++));
            o.addProperty("product_count", String.valueOf(count));
            o.addProperty("img_type", "0");
            o.addProperty("default_sort", "newest");
            o.addProperty("show_homescreen", "1");
            o.addProperty("mode", "collection");
            o.addProperty("collection_id", Store.str(col, "id"));
            // its categories, which the home's collection tile opens in the grid (as cat_id)
            o.addProperty("category_id", categoryIds.toString());
            o.addProperty("category_img", "");
            o.add("subcategory", new JsonArray());
            out.add(o);
        }
        return Reply.json(out);
    }

    /** FetchStaticpages {company_code}: the drawer's static pages with their sub-pages. */
    static Reply staticPages(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        return Reply.json(c.list("static_pages").deepCopy());
    }

    /** Locateus {user_id, company_code}: the company's stores [{location, address, map_url}]; [] when it has none (the app then says there are none). */
    static Reply locateUs(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        return Reply.json(c.list("stores").deepCopy());
    }

    // ---- home body ----

    /** One featured product in the Homescreen form. */
    static JsonObject featuredProduct(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("design_master_id", Store.str(p, "design_master_id"));
        o.addProperty("design_inventory", "design_master");
        o.addProperty("product_name", Store.str(p, "product_name"));
        o.addProperty("search_item_code", Store.str(p, "search_item_code"));
        o.addProperty("mfg_code", Store.str(p, "search_item_code"));
        // the tile shows cdn + uploads/design_uploads/thumb_image/ + design_files: the file's name
        o.addProperty("design_files", CatalogueEndpoints.fileName(Store.str(p, "image_path")));
        o.addProperty("image_path", Store.str(p, "image_path"));
        o.addProperty("in_cart", "0");
        if (p.has("status_details")) { // its name and colours, "" where the status has none
            JsonObject status = new JsonObject();
            for (String k : new String[]{"status_name", "background_color", "foreground_color"}) status.addProperty(k, Store.str(p.getAsJsonObject("status_details"), k));
            o.add("status_details", status);
        }
        JsonArray shortCodes = new JsonArray();
        JsonArray labels = new JsonArray();
        JsonArray values = new JsonArray();
        shortCodes.add("GW");
        labels.add("Gross Wt");
        values.add(Store.str(p, "gross_wt"));
        shortCodes.add("NW");
        labels.add("Net Wt");
        values.add(Store.str(p, "net_wt"));
        o.add("short_code", shortCodes);
        o.add("label", labels);
        o.add("values", values);
        return o;
    }

    /**
     * Homescreen {user_id, company_code, device, default_karat_value}: banners, featured sections
     * with their products, USPs, testimonials, the user's own catalogues shown on the home screen
     * and the popup.
     */
    static Reply homescreen(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        JsonObject out = new JsonObject();
        out.add("branding", c.list("branding").deepCopy());
        JsonArray featured = new JsonArray();
        for (JsonElement e : c.list("featured")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            JsonArray data = new JsonArray();
            if (section.has("product_ids")) {
                for (JsonElement id : section.remove("product_ids").getAsJsonArray()) {
                    JsonObject p = byKey(c.list("products"), "design_master_id", id.getAsString());
                    if (p != null) data.add(featuredProduct(p));
                }
            }
            section.add("dataArray", data);
            section.addProperty("product_count", String.valueOf(data.size()));
            featured.add(section);
        }
        out.add("featured_list", featured);
        out.add("usp", c.list("usp").deepCopy());
        out.add("testimonial", c.list("testimonials").deepCopy());
        String userId = req.param("user_id");
        if (!userId.isEmpty() && c.userById(userId) != null) {
            JsonArray own = new JsonArray();
            for (JsonElement e : c.list("catalogues")) {
                JsonObject cat = e.getAsJsonObject();
                if (!CatalogueEndpoints.sentTo(cat, userId)) continue;
                // the catalogue form's "show on home screen" switch off (show_on_home_screen "0")
                if (Store.str(cat, "show_on_home_screen").equals("0")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", Store.str(cat, "id"));
                row.addProperty("catalogue_name", Store.str(cat, "catalogue_name").isEmpty() ? Store.str(cat, "name") : Store.str(cat, "catalogue_name"));
                row.addProperty("product_count", String.valueOf(cat.has("products") ? cat.getAsJsonArray("products").size() : 0));
                row.addProperty("which_master", "design_master");
                own.add(row);
            }
            out.add("my_catalogue", own);
        }
        if (c.list("homescreen_popup").size() > 0) out.add("homescreen_popup", c.list("homescreen_popup").deepCopy());
        // A user the company has limited: "1" with the notice's title and text (the limited-access banner)
        JsonObject user = userId.isEmpty() ? null : c.userById(userId);
        if (user != null && user.has("show_app_block_status")) {
            for (String k : new String[]{"show_app_block_status", "app_block_title", "app_block_desc"}) out.addProperty(k, Store.str(user, k));
        }
        return Reply.json(out);
    }

    // ---- invitations ----

    /** Users_invite/get_users_data {user_id, company_code}: the user's invitations. */
    static Reply invitations(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        String userId = req.param("user_id");
        if (c.userById(userId) == null) return Reply.error("Invalid user");
        return Reply.json(rowsOf(c.list("invitations"), userId).deepCopy());
    }

    /** Homescreen/hsp_log {home_screen_popup_id, user_id, is_blocked}: keeps the dismissed popup's entry in "popup_logs". */
    static Reply popupLog(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        JsonObject row = new JsonObject();
        for (String key : new String[]{"home_screen_popup_id", "user_id", "is_blocked"}) row.addProperty(key, req.param(key));
        c.list("popup_logs").add(row);
        return Reply.ack("1", "Logged");
    }

    /**
     * Users_invite/set_users {user_id, company_code, name, display_type, invite_to, status,
     * invite_id ("0" new), mrp_mark_up_per | dia_mark_up_per + labour_mark_up_per}: creates or
     * edits one of the user's invitations; {ack, msg}.
     */
    static Reply saveInvitation(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        String userId = req.param("user_id");
        JsonObject user = c.userById(userId);
        if (user == null) return Reply.ack("0", "Invalid user");
        String name = req.param("name").trim();
        if (name.isEmpty()) return Reply.ack("0", "Name is required");
        if (req.param("invite_to").trim().isEmpty()) return Reply.ack("0", "Invite to is required");
        JsonObject row;
        String inviteId = req.param("invite_id");
        if (inviteId.isEmpty() || inviteId.equals("0")) {
            row = new JsonObject();
            row.addProperty("id", c.list("invitations").size() + 1 + "");
            row.addProperty("user_id", userId);
            row.addProperty("ref_code", Store.str(user, "ref_code").isEmpty() ? "REF" + userId : Store.str(user, "ref_code"));
            c.list("invitations").add(row);
        } else {
            row = byKey(c.list("invitations"), "id", inviteId);
            if (row == null || !Store.str(row, "user_id").equals(userId)) return Reply.ack("0", "Invitation not found");
        }
        row.addProperty("name", name);
        row.addProperty("full_name", name);
        row.addProperty("display_type", req.param("display_type"));
        row.addProperty("invite_to", req.param("invite_to"));
        row.addProperty("status", req.param("status").isEmpty() ? "Pending" : req.param("status"));
        for (String key : new String[]{"mrp_mark_up_per", "dia_mark_up_per", "labour_mark_up_per"}) {
            if (req.has(key)) row.addProperty(key, req.param(key));
        }
        return Reply.ack("1", "Invitation saved");
    }

    // ---- enquire now ----

    /**
     * Thirdparty_otp/send_otp {company_code, dial_code, mobile_no, type}: makes an OTP for the
     * mobile, keeps it on the company and returns it ({ack, otp}); the app compares it itself.
     */
    static Reply enquiryOtp(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        String mobile = req.param("mobile_no").trim();
        if (!PHONE.matcher(mobile).matches()) {
            JsonObject o = new JsonObject();
            o.addProperty("ack", "0");
            o.addProperty("error", "Enter a valid mobile number");
            return Reply.json(o);
        }
        String otp = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
        JsonObject row = byKey(c.list("enquiry_otps"), "mobile_no", req.param("dial_code") + mobile);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("mobile_no", req.param("dial_code") + mobile);
            c.list("enquiry_otps").add(row);
        }
        row.addProperty("otp", otp);
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("otp", otp);
        return Reply.json(o);
    }

    /**
     * Thirdparty_otp/check_client_master {name, email, dial_code, mobile_no, message, type}: stores
     * the enquiry once an OTP was issued for that mobile; {ack, msg}.
     */
    static Reply enquiry(Request req) {
        Store.Company c = req.company() != null ? req.company() : req.store().defaultCompany();
        String mobile = req.param("dial_code") + req.param("mobile_no").trim();
        if (byKey(c.list("enquiry_otps"), "mobile_no", mobile) == null) return Reply.ack("0", "Verify your mobile number first");
        if (req.param("name").trim().isEmpty()) return Reply.ack("0", "Name is required");
        String email = req.param("email").trim();
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return Reply.ack("0", "Enter a valid email");
        JsonObject row = new JsonObject();
        row.addProperty("id", c.list("enquire_now").size() + 1 + "");
        for (String key : new String[]{"name", "email", "dial_code", "mobile_no", "message", "type"}) {
            row.addProperty(key, req.param(key));
        }
        c.list("enquire_now").add(row);
        return Reply.ack("1", "Thank you, we will contact you soon");
    }

    // ---- gift card ----

    /** GiftCards {user_id, amount, remarks, name, email, phone, address, company_code}. */
    static Reply giftCard(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        if (c.userById(req.param("user_id")) == null) return Reply.ack("0", "Invalid user");
        int amount;
        try {
            amount = Integer.parseInt(req.param("amount").trim());
        } catch (NumberFormatException e) {
            return Reply.ack("0", "Invalid amount");
        }
        if (amount < 500 || amount % 500 != 0) return Reply.ack("0", "Amount must be a multiple of 500");
        if (req.param("name").trim().isEmpty()) return Reply.ack("0", "Name is required");
        if (!EMAIL.matcher(req.param("email").trim()).matches()) return Reply.ack("0", "Invalid email");
        if (!PHONE.matcher(req.param("phone").trim()).matches()) return Reply.ack("0", "Invalid phone");
        JsonObject row = new JsonObject();
        for (String key : new String[]{"user_id", "amount", "remarks", "name", "email", "phone", "address"}) {
            row.addProperty(key, req.param(key));
        }
        row.addProperty("created_at", Store.now());
        c.list("gift_card_requests").add(row);
        return Reply.ack("1", "Your gift card request has been sent");
    }

    // ---- order lookup by a scanned number ----

    /**
     * Kam/get_order_details_by_order_no {user_id, company_code, order_no, ...}: {order_id} of the KAM
     * order with that number (with or without its prefix and suffix) that the user may see.
     */
    static Reply orderByNumber(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        JsonObject user = c.userById(req.param("user_id"));
        if (user == null) return Reply.error("Invalid user");
        String no = req.param("order_no").trim();
        for (JsonElement e : c.list("kam_orders")) {
            JsonObject o = e.getAsJsonObject();
            String full = Store.str(o, "order_no_prefix") + Store.str(o, "order_no") + Store.str(o, "order_no_suffix");
            if (!no.isEmpty() && (no.equals(Store.str(o, "order_no")) || no.equals(full)) && KamEndpoints.visible(c, user, o)) {
                JsonObject out = new JsonObject();
                out.addProperty("order_id", Store.str(o, "id"));
                return Reply.json(out);
            }
        }
        return Reply.error("Order not found");
    }

    // ---- news, notifications ----

    /** News_updates {news_id}: the news, or one item when news_id is given. */
    static Reply news(Request req) {
        // the app sends only news_id (no company_code), as with nList
        Store.Company c = req.company() != null ? req.company() : req.store().defaultCompany();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        String id = req.param("news_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list("news")) {
            if (id.isEmpty() || Store.str(e.getAsJsonObject(), "id").equals(id)) out.add(e.deepCopy());
        }
        return Reply.json(out);
    }

    /** nList: the company's notifications, newest first. */
    static Reply notifications(Request req) {
        Store.Company c = req.company() != null ? req.company() : req.store().defaultCompany();
        JsonArray out = new JsonArray();
        JsonArray all = c.list("notifications");
        for (int i = all.size() - 1; i >= 0; i--) out.add(all.get(i).deepCopy());
        return Reply.json(out);
    }

    // ---- video room ----

    /**
     * VideoCalling/joinRoom {company_code, room_code, user_name, country_code, user_mobile,
     * isPresentor}: joins an open room; the participant is kept on the room.
     */
    static Reply joinRoom(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(StartEndpoints.BAD_COMPANY);
        JsonObject room = byKey(c.list("video_rooms"), "room_code", req.param("room_code").trim());
        if (room == null) return Reply.error("Invalid room code");
        if (!Store.str(room, "status").equalsIgnoreCase("open")) return Reply.error("This room is closed");
        if (req.param("user_name").trim().isEmpty()) return Reply.error("Please enter your name");
        JsonArray participants = room.has("participants") ? room.getAsJsonArray("participants") : new JsonArray();
        room.add("participants", participants);
        String participantId = String.valueOf(participants.size() + 1);
        JsonObject p = new JsonObject();
        p.addProperty("participant_id", participantId);
        p.addProperty("name", req.param("user_name"));
        p.addProperty("mobile", req.param("country_code") + req.param("user_mobile"));
        p.addProperty("presenter", req.param("isPresentor"));
        participants.add(p);
        return StoreEndpoints.roomReply(room, participantId, req.param("user_name"),
                "1".equals(req.param("isPresentor")) ? "presenter" : "guest", "join");
    }
}
