package backend;

import static backend.Endpoints.byKey;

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

/**
 * Endpoints of the store part: store locator (list, edit form, update, logo delete), clients and
 * retailers (form fields, GST OTP, add, client search, catalogue share list), distributors,
 * vendors, feedback forms and submits, product management, custom designs, and the video-call
 * schedule, tokens and end-all. Company lists used: "store_locator", "store_form_fields",
 * "client_form_fields", "retailer_form_fields", "retailers", "clients", "distributors", "vendors",
 * "feedback_fields", "feedbacks", "kam_feedback_fields" (the KAM part's), "product_fields", "products", "custom_designs", "design_sizes",
 * "design_karats", "design_stamps", "vc_schedules", "video_rooms"; store-seed.json fills the
 * missing ones for every company.
 */
final class StoreEndpoints implements Endpoints {
    static final String BAD_COMPANY = "Invalid company code";
    static final String BAD_USER = "Invalid user";

    @Override
    public void register(Backend b) {
        seed(b.store());
        b.on("Store_locator/get_loc_data", StartEndpoints::locData);
        on(b, "Store_locator/store_locator_list", StoreEndpoints::storeList);
        on(b, "Store_locator/get_edit_locator_form_param", StoreEndpoints::storeForm);
        on(b, "Store_locator/update_locator", StoreEndpoints::updateStore);
        on(b, "Store_locator/delete_logo", StoreEndpoints::deleteLogo);
        b.on("Finalize/add_client_get_parameters", req -> fields(req, "client_form_fields"));
        b.on("Finalize/add_retailer_get_parameters", req -> fields(req, "retailer_form_fields"));
        b.on("Finalize/add_retailer_check_sendOTP", StoreEndpoints::sendGstOtp);
        on(b, "Finalize/add_retailer", StoreEndpoints::addRetailer);
        on(b, "Finalize/get_client_master", StoreEndpoints::clientMaster);
        b.on("My_Catalogue/get_users_clients", StoreEndpoints::usersClients);
        on(b, "CompanyDetails/get_distributor_list", StoreEndpoints::distributors);
        b.on("vendor_list", StoreEndpoints::vendors);
        on(b, "Finalize/force_feedback_form", StoreEndpoints::feedbackForm);
        on(b, "Finalize/general_feedback_form", StoreEndpoints::feedbackForm);
        on(b, "Finalize/set_order_feedback", (req, c) -> saveFeedback(req, c, "order"));
        on(b, "Finalize/set_general_feedback", (req, c) -> saveFeedback(req, c, "general"));
        on(b, "ManageProduct/fetch_fields_list", StoreEndpoints::productFields);
        b.on("ManageProduct/check_unique_mfg_code", StoreEndpoints::uniqueMfgCode);
        on(b, "ManageProduct/addProduct", (req, c) -> saveProduct(req, c, false));
        on(b, "ManageProduct/updateProduct", (req, c) -> saveProduct(req, c, true));
        on(b, "CustomDesign", StoreEndpoints::addDesign);
        on(b, "CustomDesign/list_custom_designs", StoreEndpoints::listDesigns);
        b.on("oro/CustomDesign/get_size", StoreEndpoints::sizes);
        b.on("oro/CustomDesign/get_karat", StoreEndpoints::karats);
        on(b, "VideoCalling/fetch_vc_schedules", StoreEndpoints::schedules);
        on(b, "VideoCalling/getAccessToken", (req, c) -> openRoom(req, c, false));
        on(b, "VideoCalling/getAccessTokenNow", (req, c) -> openRoom(req, c, true));
        on(b, "VideoCalling/completeAllVideoCall", StoreEndpoints::completeAll);
        // The KAM folder (setting append_kam_path_folder) serves the same forms and submits. The
        // setting comes from kam-seed.json, which the KAM part merges only after this part: merge it first.
        KamEndpoints.seed(b.store());
        for (Store.Company c : b.store().companies()) {
            String kam = Store.str(c.settings(), "append_kam_path_folder");
            if (kam.isEmpty()) continue;
            b.on(kam + "/add_retailer_get_parameters", req -> fields(req, "retailer_form_fields"));
            b.on(kam + "/add_retailer_check_sendOTP", StoreEndpoints::sendGstOtp);
            on(b, kam + "/add_retailer", StoreEndpoints::addKamRetailer);
            on(b, kam + "/force_feedback_form", (req, co) -> feedbackForm(co, "kam_feedback_fields"));
            on(b, kam + "/set_kam_feedback", (req, co) -> saveFeedback(req, co, "kam"));
        }
    }

    // ---- seed ----

    /** store-seed.json: {"all_companies": {list: [...]}, "settings": {...}}, copied where a company lacks them. */
    static void seed(Store store) {
        store.mergeSeed("store-seed.json");
    }

    // ---- helpers ----

    /** Registers the handler behind the company and user check: a failed check answers with its error reply. */
    static void on(Backend b, String endpoint, Checked handler) {
        b.on(endpoint, Endpoints.checked(Request::company, handler));
    }

    /** AddClient sends its form and OTP requests without company_code: the seed's default company then. */
    static Store.Company orDefault(Request req) {
        return req.has("company_code") ? req.company() : req.store().defaultCompany();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The first required field (required / required_field "1") the request leaves empty, or null. */
    static String missingRequired(Request req, JsonArray fields) {
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            boolean required = "1".equals(Store.str(f, "required")) || "1".equals(Store.str(f, "required_field"));
            if (required && !"Label".equals(Store.str(f, "control_type")) && blank(req.param(Store.str(f, "short_code")))) {
                return Store.str(f, "field_name");
            }
        }
        return null;
    }

    // ---- store locator ----

    /**
     * {user_id, current_location, state_id, city_id, pincode, [retailer_user_id]}: the stores of a
     * pincode, else of a state and city (ids, or names when current_location is Yes), or the
     * distributors of a retailer: {store_locator_list: [...]}.
     */
    static Reply storeList(Request req, Store.Company c) {
        String pin = req.param("pincode").trim();
        String state = req.param("state_id").trim();
        String city = req.param("city_id").trim();
        boolean byName = "Yes".equalsIgnoreCase(req.param("current_location"));
        String retailer = req.param("retailer_user_id");
        if (retailer.isEmpty() && pin.isEmpty() && (state.isEmpty() || city.isEmpty())) {
            return Reply.error("Please select state, city or enter pincode");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : c.list("store_locator")) {
            JsonObject s = e.getAsJsonObject();
            boolean match;
            if (!retailer.isEmpty()) {
                match = s.has("retailer_user_ids") && s.getAsJsonArray("retailer_user_ids").toString().contains("\"" + retailer + "\"");
            } else if (!pin.isEmpty()) {
                match = Store.str(s, "pincode").equals(pin);
            } else if (byName) {
                match = Store.str(s, "state").equalsIgnoreCase(state) && Store.str(s, "city").equalsIgnoreCase(city);
            } else {
                match = Store.str(s, "state_id").equals(state) && Store.str(s, "city_id").equals(city);
            }
            if (match) out.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("store_locator_list", out);
        return Reply.json(o);
    }

    /** The store a user may edit: id when given and owned by the user, else the user's own. */
    static JsonObject ownStore(Store.Company c, String userId, String id) {
        for (JsonElement e : c.list("store_locator")) {
            JsonObject s = e.getAsJsonObject();
            if (!Store.str(s, "owner_user_id").equals(userId)) continue;
            if (blank(id) || id.equals("0") || Store.str(s, "id").equals(id)) return s; // "0": Login gave no store id
        }
        return null;
    }

    /** {user_id, id}: {default_fields: the form with the store's values, image_fields: [logo name]}. */
    static Reply storeForm(Request req, Store.Company c) {
        JsonObject store = ownStore(c, req.param("user_id"), req.param("id"));
        JsonArray fields = new JsonArray();
        for (JsonElement e : c.list("store_form_fields")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            if (store != null) f.addProperty("value", Store.str(store, Store.str(f, "short_code")));
            fields.add(f);
        }
        JsonArray images = new JsonArray();
        if (store != null && !Store.str(store, "logo").isEmpty()) {
            images.add(Store.str(store, "logo")); // StoreLoadCallback reads the names as strings
        }
        JsonObject o = new JsonObject();
        o.add("default_fields", fields);
        o.add("image_fields", images);
        return Reply.json(o);
    }

    /** {form values, user_id, logo, id}: checks the required fields and saves the user's store. */
    static Reply updateStore(Request req, Store.Company c) {
        JsonArray fields = c.list("store_form_fields");
        String missing = missingRequired(req, fields);
        if (missing != null) return Reply.ack("0", missing + " is required");
        JsonObject store = ownStore(c, req.param("user_id"), req.param("id"));
        if (store == null) {
            store = new JsonObject();
            store.addProperty("id", req.store().newId());
            store.addProperty("owner_user_id", req.param("user_id"));
            store.add("contact_person", new JsonArray());
            c.list("store_locator").add(store);
        }
        for (JsonElement e : fields) {
            String key = Store.str(e.getAsJsonObject(), "short_code");
            if (req.has(key)) store.addProperty(key, req.param(key));
        }
        if (!req.param("logo").isEmpty()) store.addProperty("logo", req.param("logo"));
        return Reply.ack("1", "Store updated successfully");
    }

    /** {user_id, store_locator_id, logo}: removes the logo of the user's store. */
    static Reply deleteLogo(Request req, Store.Company c) {
        JsonObject store = ownStore(c, req.param("user_id"), req.param("store_locator_id"));
        if (store == null || !Store.str(store, "logo").equals(req.param("logo"))) return Reply.ack("0", "Logo not found");
        store.remove("logo");
        return Reply.ack("1", "Logo deleted");
    }

    // ---- clients and retailers ----

    /** The form of add client / add retailer: [{field_name, short_code, required, control_type, ...}]. */
    static Reply fields(Request req, String list) {
        Store.Company c = orDefault(req);
        if (c == null) return Reply.error(BAD_COMPANY);
        return Reply.json(c.list(list));
    }

    /**
     * {gst_number, company_name, mobile_no, country_code, [distributor_id]}: sends an OTP to the
     * mobile (kept until add_retailer checks it); names the retailer already holding the GST number.
     */
    static Reply sendGstOtp(Request req) {
        Store.Company c = orDefault(req);
        if (c == null) return Reply.error(BAD_COMPANY);
        String mobile = req.param("mobile_no").replaceAll("[^0-9]", "");
        if (mobile.length() < 10) return Reply.ack("0", "Please enter a valid mobile number");
        if (blank(req.param("company_name"))) return Reply.ack("0", "Please enter company name");
        String code = req.store().newCode();
        req.store().otps.put(c.code + "|gst|" + mobile, code);
        JsonObject existing = blank(req.param("gst_number")) ? null : byKey(c.list("retailers"), "gst_number", req.param("gst_number").trim());
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("msg", "OTP sent to " + req.param("country_code") + " " + mobile);
        o.addProperty("otp", code);
        o.addProperty("retailer_id", existing == null ? "" : Store.str(existing, "id"));
        o.addProperty("mode", existing == null ? "new_retailer" : "associate_retailer");
        return Reply.json(o);
    }

    /**
     * {user_id, mode new_retailer|associate_retailer, distributor_id, retailer_id, otp?, form
     * values}: checks the OTP sent for the mobile (when one was sent) and the required fields,
     * then adds the retailer, or ties an existing one to the distributor.
     */
    static Reply addRetailer(Request req, Store.Company c) {
        String mobile = req.param("mobile_no").replaceAll("[^0-9]", "");
        String sent = req.store().otps.get(c.code + "|gst|" + mobile);
        if (sent != null && !sent.equals(req.param("otp").trim())) return Reply.ack("0", "Invalid OTP");
        if ("associate_retailer".equals(req.param("mode"))) {
            JsonObject r = byKey(c.list("retailers"), "id", req.param("retailer_id"));
            if (r == null) return Reply.ack("0", "Retailer not found");
            r.addProperty("distributor_id", req.param("distributor_id"));
            return Reply.ack("1", "Retailer associated successfully");
        }
        JsonArray form = c.list("retailer_form_fields");
        String missing = missingRequired(req, form);
        if (missing != null) return Reply.ack("0", missing + " is required");
        JsonObject r = new JsonObject();
        r.addProperty("id", req.store().newId());
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            // the sender's user_id is kept as added_by: a retailer's user_id is its own login, which the client search answers
            if (!e.getKey().equals("company_code") && !e.getKey().equals("otp") && !e.getKey().equals("user_id")) r.addProperty(e.getKey(), e.getValue());
        }
        r.addProperty("name", req.param("company_name"));
        r.addProperty("added_by", req.param("user_id"));
        c.list("retailers").add(r);
        req.store().otps.remove(c.code + "|gst|" + mobile);
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("msg", "Added successfully");
        o.addProperty("id", Store.str(r, "id"));
        return Reply.json(o);
    }

    /** The KAM folder's add_retailer: a new retailer is also a KAM party (kam_clients, client type 2), which get_retailer lists. */
    static Reply addKamRetailer(Request req, Store.Company c) {
        int before = c.list("retailers").size();
        Reply reply = addRetailer(req, c);
        if (c.list("retailers").size() > before) {
            JsonObject r = c.list("retailers").get(before).getAsJsonObject();
            JsonObject party = new JsonObject();
            party.addProperty("id", Store.str(r, "id"));
            party.addProperty("company_name", Store.str(r, "name"));
            party.addProperty("client_type", "2");
            party.addProperty("distributor_id", Store.str(r, "distributor_id"));
            party.add("users", new JsonArray());
            c.list("kam_clients").add(party);
        }
        return reply;
    }

    /** {user_id, search_key}: the clients and retailers whose name, company, mobile or city hold the key. */
    static Reply clientMaster(Request req, Store.Company c) {
        String key = req.param("search_key").trim().toLowerCase(Locale.ROOT);
        String distributor = OrdersEndpoints.distributorOf(req, c); // a distributor sees his own retailers, as in Finalize/get_retailer
        JsonArray data = new JsonArray();
        for (String list : new String[]{"clients", "retailers"}) {
            for (JsonElement e : c.list(list)) {
                JsonObject r = e.getAsJsonObject();
                if (OrdersEndpoints.ofAnotherDistributor(list, r, distributor)) continue;
                String company = clientCompany(r);
                String hay = (company + " " + Store.str(r, "user_name") + " " + Store.str(r, "mobile_no") + " " + Store.str(r, "city")).toLowerCase(Locale.ROOT);
                if (!key.isEmpty() && !hay.contains(key)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("client_master_id", Store.str(r, "id"));
                row.addProperty("user_id", clientUserId(r));
                row.addProperty("company_name", company);
                row.addProperty("user_name", Store.str(r, "user_name").isEmpty() ? Store.str(r, "contact_person_name") : Store.str(r, "user_name"));
                row.addProperty("mobile_no", Store.str(r, "mobile_no").isEmpty() ? Store.str(r, "contact_person_number") : Store.str(r, "mobile_no"));
                row.addProperty("city", Store.str(r, "city"));
                row.addProperty("email_id", Store.str(r, "email_id"));
                data.add(row);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ack", data.size() > 0 ? "1" : "0");
        o.addProperty("msg", data.size() > 0 ? "" : "No record found");
        o.add("data", data);
        return Reply.json(o);
    }

    /** The id the client search answers for a client / retailer row: its own login's user_id, else its row id. */
    static String clientUserId(JsonObject r) {
        return Store.str(r, "user_id").isEmpty() ? Store.str(r, "id") : Store.str(r, "user_id");
    }

    /** The name the client search shows for a client / retailer row: its company_name, else its name. */
    static String clientCompany(JsonObject r) {
        return Store.str(r, "company_name").isEmpty() ? Store.str(r, "name") : Store.str(r, "company_name");
    }

    /** {send_whom 3 (users) | 4 (clients), catalogue_id}: the rows to share with, ticked when already chosen. */
    static Reply usersClients(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        boolean users = "3".equals(req.param("send_whom"));
        JsonObject catalogue = byKey(c.list("catalogues"), "id", req.param("catalogue_id"));
        String chosen = catalogue == null ? "" : ("," + Store.str(catalogue, users ? "userlist" : "clientlist") + ",").replace(" ", "");
        JsonArray data = new JsonArray();
        for (JsonElement e : c.list(users ? "users" : "retailers")) {
            JsonObject r = e.getAsJsonObject();
            String id = Store.str(r, users ? "user_id" : "id");
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("full_name", users ? Store.str(r, "full_name") : Store.str(r, "name"));
            row.addProperty("company_name", users ? Store.str(r, "company_name") : Store.str(r, "name"));
            row.addProperty("user_count", "1");
            row.addProperty("selected", chosen.contains("," + id + ",") ? "1" : "0");
            data.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("msg", "");
        o.add("data", data);
        return Reply.json(o);
    }

    /** {user_id}: {ack, data: the company's distributors}. */
    static Reply distributors(Request req, Store.Company c) {
        JsonArray list = c.list("distributors");
        JsonObject o = new JsonObject();
        o.addProperty("ack", list.size() > 0 ? "1" : "0");
        o.add("data", list);
        return Reply.json(o);
    }

    /** [{id, vendor_code, vendor_name}]. */
    static Reply vendors(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        return Reply.json(c.list("vendors"));
    }

    // ---- feedback ----

    /** {user_id}: {feedback_data: the company's feedback form}. */
    static Reply feedbackForm(Request req, Store.Company c) {
        return feedbackForm(c, "feedback_fields");
    }

    /** The form of that list: the KAM folder's is the KAM form ("kam_feedback_fields"), which a KAM order's reply also asks. */
    static Reply feedbackForm(Store.Company c, String list) {
        JsonObject o = new JsonObject();
        o.add("feedback_data", c.list(list));
        return Reply.json(o);
    }

    /** {user_id, order_id?, field values}: checks the required fields of the form asked (KAM's for kind "kam") and keeps the feedback. */
    static Reply saveFeedback(Request req, Store.Company c, String kind) {
        String missing = missingRequired(req, c.list("kam".equals(kind) ? "kam_feedback_fields" : "feedback_fields"));
        if (missing != null) return Reply.refuse(missing + " is required"); // the feedback form reads msg whenever ack is there
        JsonObject f = new JsonObject();
        f.addProperty("id", req.store().newId());
        f.addProperty("kind", kind);
        f.addProperty("created", Store.now());
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("company_code")) f.addProperty(e.getKey(), e.getValue());
        }
        c.list("feedbacks").add(f);
        return Reply.ack("1", "Thank you for your feedback");
    }

    // ---- products ----

    /** {cat_id, user_id, [mode=edit, design_master_id]}: {ack, data: the product form, values filled in edit mode}. */
    static Reply productFields(Request req, Store.Company c) {
        JsonObject product = "edit".equals(req.param("mode")) ? byKey(c.list("products"), "design_master_id", req.param("design_master_id")) : null;
        if ("edit".equals(req.param("mode")) && product == null) return Reply.ack("0", "Product not found");
        JsonArray data = new JsonArray();
        for (JsonElement e : c.list("product_fields")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            if (product != null) {
                String key = Store.str(f, "short_code"), v = Store.str(product, key);
                // a catalogue product keeps its mfg code as search_item_code
                f.addProperty("value", v.isEmpty() && key.equals("mfg_code") ? Store.str(product, "search_item_code") : v);
                // a range is saved as from_<code> and to_<code>; the form reads it back as "from-to"
                if (Store.str(f, "control_type").equalsIgnoreCase("RangeTextfield") && product.has("from_" + key)) f.addProperty("value", Store.str(product, "from_" + key) + "-" + Store.str(product, "to_" + key));
            }
            data.add(f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.add("data", data);
        // the form shows cdn + uploads/design_uploads/thumb_image/ + image_path: the picture's file name
        if (product != null) o.addProperty("image_path", CatalogueEndpoints.fileName(Store.str(product, "image_path")));
        return Reply.json(o);
    }

    static boolean mfgCodeTaken(Store.Company c, String code, String exceptId) {
        for (JsonElement e : c.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "design_master_id").equals(exceptId)) continue;
            if (Store.str(p, "mfg_code").equalsIgnoreCase(code) || Store.str(p, "search_item_code").equalsIgnoreCase(code)) return true;
        }
        return false;
    }

    /** {mfg_code, design_master_id}: ack 1 when no other product has the code. */
    static Reply uniqueMfgCode(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        if (blank(req.param("mfg_code"))) return Reply.error("Please enter mfg code");
        if (mfgCodeTaken(c, req.param("mfg_code").trim(), req.param("design_master_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("ack", "0");
            o.addProperty("error", "Mfg code already exists");
            return Reply.json(o);
        }
        return Reply.ack("1", "");
    }

    /** {cat_id, user_id, design_file, mfg_code, form values, [design_master_id]}: adds or updates a product (its code the catalogue's search_item_code). */
    static Reply saveProduct(Request req, Store.Company c, boolean update) {
        JsonObject p = update ? byKey(c.list("products"), "design_master_id", req.param("design_master_id")) : new JsonObject();
        JsonObject err = new JsonObject();
        err.addProperty("ack", "0");
        if (p == null) { err.addProperty("error", "Product not found"); return Reply.json(err); }
        if (!blank(req.param("mfg_code")) && mfgCodeTaken(c, req.param("mfg_code").trim(), req.param("design_master_id"))) {
            err.addProperty("error", "Mfg code already exists");
            return Reply.json(err);
        }
        if (!update && blank(req.param("design_file"))) { err.addProperty("error", "Please add an image"); return Reply.json(err); }
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("company_code")) p.addProperty(e.getKey(), e.getValue());
        }
        if (!blank(req.param("cat_id"))) p.addProperty("category_id", req.param("cat_id"));
        // the catalogue lists, shows and searches a product's mfg code as search_item_code
        if (!blank(req.param("mfg_code"))) p.addProperty("search_item_code", req.param("mfg_code").trim());
        // design_file: the uploaded names joined with "@@", each put on S3 under the bucket's
        // uploads/design_uploads/large_image/NAME (served from cdn + that path); the first is the image.
        // An unchanged picture comes back as the address the form showed: the product keeps its image.
        if (!blank(req.param("design_file")) && !req.param("design_file").contains("/")) {
            JsonArray paths = new JsonArray();
            for (String name : req.param("design_file").split("@@")) paths.add("uploads/design_uploads/large_image/" + name.trim());
            p.add("image_paths", paths);
            p.addProperty("image_path", paths.get(0).getAsString());
        }
        if (!update) {
            p.addProperty("design_master_id", req.store().newId());
            c.list("products").add(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("msg", update ? "Product updated" : "Product added");
        o.addProperty("design_master_id", Store.str(p, "design_master_id"));
        return Reply.json(o);
    }

    // ---- custom designs ----

    /** {user_id, remarks, image_name (@@-joined)}: keeps a design request. */
    static Reply addDesign(Request req, Store.Company c) {
        if ("Yes".equalsIgnoreCase(Store.str(c.settings(), "syod_image_required")) && blank(req.param("image_name"))) {
            return Reply.ack("0", "Please add an image");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", req.store().newId());
        d.addProperty("user_id", req.param("user_id"));
        d.addProperty("remarks", req.param("remarks"));
        d.addProperty("enquiry_name", req.param("enquiry_name")); // the item name, as the listing's search and read-only form read it
        d.addProperty("created_stamp", Store.now());
        d.addProperty("order_status", "Pending");
        d.addProperty("design_no", "CD-" + Store.str(d, "id"));
        d.addProperty("order_type", "custom");
        JsonArray files = new JsonArray();
        for (String name : req.param("image_name").split("@@")) if (!name.trim().isEmpty()) files.add(name.trim());
        d.add("file_name", files);
        c.list("custom_designs").add(d);
        return Reply.ack("1", "Your design has been submitted");
    }

    /** {user_id, date_tab_index}: the user's designs, pending (0) or handled (1), newest first. */
    static Reply listDesigns(Request req, Store.Company c) {
        JsonArray all = c.list("custom_designs");
        boolean pending = !"1".equals(req.param("date_tab_index"));
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject d = all.get(i).getAsJsonObject();
            if (!Store.str(d, "user_id").equals(req.param("user_id"))) continue;
            if ("Pending".equals(Store.str(d, "order_status")) == pending) out.add(d);
        }
        return Reply.json(out);
    }

    /** The option lists the design form reads: plain names (the stamps in the karats' order), the default being the first. */
    static JsonArray names(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) out.add(Store.str(e.getAsJsonObject(), "name"));
        return out;
    }

    static Reply sizes(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        JsonArray sizes = names(c.list("design_sizes"));
        JsonObject result = new JsonObject();
        result.add("value", sizes);
        JsonObject o = new JsonObject();
        o.addProperty("default_size_id", sizes.size() > 0 ? sizes.get(0).getAsString() : "");
        o.add("final_result", result);
        return Reply.json(o);
    }

    static Reply karats(Request req) {
        Store.Company c = req.company() != null ? req.company() : req.store().defaultCompany();
        JsonArray karats = names(c.list("design_karats"));
        JsonArray stamps = names(c.list("design_stamps"));
        JsonObject result = new JsonObject();
        result.add("value", karats);
        result.add("stamp", stamps);
        JsonObject o = new JsonObject();
        o.addProperty("default_karat_id", karats.size() > 0 ? karats.get(0).getAsString() : "");
        o.addProperty("default_stamp_id", stamps.size() > 0 ? stamps.get(0).getAsString() : "");
        o.add("final_result", result);
        return Reply.json(o);
    }

    // ---- video calling ----

    /** {user_id, isPresentor, [location_id]}: {pending, completed}; a presenter sees every schedule. */
    static Reply schedules(Request req, Store.Company c) {
        boolean presenter = "1".equals(req.param("isPresentor"));
        JsonArray pending = new JsonArray();
        JsonArray completed = new JsonArray();
        for (JsonElement e : c.list("vc_schedules")) {
            JsonObject s = e.getAsJsonObject();
            if (!presenter && !Store.str(s, "user_id").equals(req.param("user_id"))) continue;
            if (!req.param("location_id").isEmpty() && !Store.str(s, "location_id").equals(req.param("location_id"))) continue;
            ("Completed".equalsIgnoreCase(Store.str(s, "status")) ? completed : pending).add(s);
        }
        JsonObject o = new JsonObject();
        o.add("pending", pending);
        o.add("completed", completed);
        return Reply.json(o);
    }

    /**
     * getAccessToken {user_id, schedule_id, isPresentor} / getAccessTokenNow {user_id}: opens (or
     * reuses) the room of the schedule, or a new room now, and answers the room data with a token.
     */
    static Reply openRoom(Request req, Store.Company c, boolean now) {
        JsonObject schedule = null;
        if (!now) {
            schedule = byKey(c.list("vc_schedules"), "id", req.param("schedule_id"));
            // refusals as {ack "0", msg}, as the join reply is read
            if (schedule == null) return Reply.ack("0", "Schedule not found");
            if ("Completed".equalsIgnoreCase(Store.str(schedule, "status"))) return Reply.ack("0", "This call has ended");
        }
        JsonObject room = schedule == null ? null : byKey(c.list("video_rooms"), "schedule_id", Store.str(schedule, "id"));
        boolean authority = room == null;
        if (room == null) {
            room = new JsonObject();
            String id = req.store().newId();
            room.addProperty("room_id", id);
            room.addProperty("room_name", "room-" + id);
            room.addProperty("room_code", String.format(Locale.ROOT, "%07d", Long.parseLong(id) % 10_000_000L));
            room.addProperty("room_authority_user_id", req.param("user_id"));
            room.addProperty("room_authority_identity", req.param("user_id") + "-1");
            room.addProperty("status", "open");
            room.addProperty("call_type", now ? "instant" : "scheduled");
            room.addProperty("schedule_id", schedule == null ? "" : Store.str(schedule, "id"));
            room.add("participants", new JsonArray());
            c.list("video_rooms").add(room);
            if (schedule != null) schedule.addProperty("status", "Live");
        }
        JsonArray participants = room.getAsJsonArray("participants");
        String participantId = String.valueOf(participants.size() + 1);
        JsonObject p = new JsonObject();
        p.addProperty("participant_id", participantId);
        p.addProperty("user_id", req.param("user_id"));
        participants.add(p);
        return roomReply(room, participantId, req.param("user_id"),
                authority ? "AUTHORITY" : ("1".equals(req.param("isPresentor")) ? "presenter" : "guest"), now ? "start" : "join");
    }

    /** A room's data for one participant: its id, identity (name-id), type and token, and the action (start or join). */
    static Reply roomReply(JsonObject room, String participantId, String name, String type, String action) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"room_id", "room_name", "room_code", "room_authority_user_id", "room_authority_identity", "status", "call_type"}) {
            out.addProperty(key, Store.str(room, key));
        }
        out.addProperty("participant_id", participantId);
        out.addProperty("participant_identity", name + "-" + participantId);
        out.addProperty("participant_type", type);
        out.addProperty("access_token", "room-" + Store.str(room, "room_id") + "-participant-" + participantId);
        out.addProperty("action", action);
        return Reply.json(out);
    }

    /** {user_id, isPresentor}: closes every open room the user holds and completes its schedule. */
    static Reply completeAll(Request req, Store.Company c) {
        int closed = 0;
        for (JsonElement e : c.list("video_rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (!"open".equalsIgnoreCase(Store.str(room, "status"))) continue;
            if (!Store.str(room, "room_authority_user_id").equals(req.param("user_id"))) continue;
            room.addProperty("status", "closed");
            JsonObject schedule = byKey(c.list("vc_schedules"), "id", Store.str(room, "schedule_id"));
            if (schedule != null) schedule.addProperty("status", "Completed");
            closed++;
        }
        if (closed == 0) {
            JsonObject o = new JsonObject();
            o.addProperty("ack", "0");
            o.addProperty("error", "No live call to end");
            return Reply.json(o);
        }
        return Reply.ack("1", closed + " call(s) ended");
    }
}
