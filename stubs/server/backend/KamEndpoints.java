package backend;

import static backend.Endpoints.byKey;
import static backend.Endpoints.intParam;
import static backend.Endpoints.num;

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
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * KAM (karigar order) endpoints: categories and order-form fields, placing single and multi-item
 * orders, the order list with status tabs and paging, order detail, karigar accept / decline,
 * cancel, completion, the picker lists (clients, karigars, categories, retailers, distributors) and
 * general-field deletion, adding a KAM client or karigar, and CRM leads (form, lead-through list,
 * mobile check, OTP, lead_action; leads in the company's "crm_leads" list). Orders live in the company's "kam_orders" list; kam-seed.json gives the
 * categories, fields, statuses, clients and a karigar user.
 *
 * <p>Order status ids (company list "kam_statuses"): 1 Pending, 2 Accepted, 3 Completed,
 * 4 Declined, 6 Cancelled. A karigar (user_type = setting user_role_id_for_karigar) sees the
 * orders given to his vendor id; anyone else sees his own, those placed for him (behalf_user_id) and his client's.
 * The user who placed an order may repeat it (show_default_order "1" for him; the form of
 * fetch_fields_list with is_repeat comes filled from that order).
 */
final class KamEndpoints implements Endpoints {
    static final String K = "Kam/";
    static final String M = "JewelkamMultipleItems/";

    @Override
    public void register(Backend b) {
        seed(b.store());
        b.on(K + "fetch_cat_list", KamEndpoints::categories);
        onCompany(b, K + "fetch_fields_list", KamEndpoints::fields);
        onCompany(b, M + "fetch_category_wise_fields_list", KamEndpoints::fields);
        onCompany(b, M + "fetch_default_general_fields_list", KamEndpoints::defaultFields);
        b.on(M + "check_design_exist", KamEndpoints::designExists);
        b.on(K + "get_behalf_client_details", KamEndpoints::clients);
        b.on(K + "get_behalf_users_details", KamEndpoints::clientUsers);
        b.on(K + "get_retailer", req -> parties(req, "2"));
        b.on(K + "get_distributor", req -> parties(req, "3"));
        b.on(K + "get_karigar_details", KamEndpoints::karigars);
        b.on(K + "get_cat_details", KamEndpoints::categoryDetails);
        on(b, K + "order", KamEndpoints::placeOrder);
        on(b, M + "place_multiple_order", KamEndpoints::placeMultiOrder);
        on(b, K + "kam_order_list", KamEndpoints::orderList);
        on(b, K + "getOrderDetail", KamEndpoints::orderDetail);
        onCompany(b, K + "karigar_accept_order_bulk", KamEndpoints::accept);
        onCompany(b, K + "karigar_accept_order", KamEndpoints::accept);
        b.on(K + "karigar_decline_order", KamEndpoints::decline);
        b.on(K + "get_order_status", KamEndpoints::statuses);
        onCompany(b, K + "updateOrderStatus", KamEndpoints::updateStatus);
        b.on(K + "fetch_filter_fields_list", req -> Reply.json(seedList(req, "kam_filter_fields")));
        b.on(K + "fetch_completion_fields_list", req -> Reply.json(seedList(req, "kam_completion_fields")));
        onCompany(b, K + "complete_kam_order", KamEndpoints::complete);
        b.on(K + "delete_kam2_general_order_fields", KamEndpoints::deleteGeneralField);
        b.on(K + "fetch_kam2_general_order_field_form", req -> Reply.json(seedList(req, "kam_general_field_form")));
        onCompany(b, K + "add_kam2_general_order_fields", KamEndpoints::addGeneralField);
        b.on(K + "get_client_vendor_fields", req -> fieldList(req, "vendor".equals(req.param("fromcome")) ? "kam_vendor_fields" : "kam_client_fields"));
        on(b, K + "add_client_vendor", KamEndpoints::addClientVendor);
        b.onPrefix("uploads/kam_order_images/", KamEndpoints::orderImage);
        b.on("CRM_lead/get_lead_fields", req -> fieldList(req, "crm_lead_fields"));
        b.on("CRM_lead/get_lead_through", req -> Reply.json(seedList(req, "crm_lead_through")));
        onCompany(b, "CRM_lead/check_lead_mobile", KamEndpoints::checkLeadMobile);
        onCompany(b, "CRM_lead/send_otp", KamEndpoints::sendLeadOtp);
        on(b, "CRM_lead/lead_action", KamEndpoints::addLead);
    }

    // ---- seed ----

    /** kam-seed.json: {"all_companies": {list: [...]}, "settings": {...}, "users": [...]}, added where missing. */
    static void seed(Store store) {
        JsonObject root = store.mergeSeed("kam-seed.json");
        if (root == null || !root.has("users")) return;
        for (Store.Company c : store.companies()) {
            for (JsonElement u : root.getAsJsonArray("users")) {
                if (c.userById(Store.str(u.getAsJsonObject(), "user_id")) == null) c.list("users").add(u.deepCopy());
            }
        }
    }


    // ---- helpers ----

    /** Registers the handler behind the company and user check (Endpoints.checked): a failed check answers with its error reply. */
    static void on(Backend b, String endpoint, Checked handler) {
        b.on(endpoint, Endpoints.checked(KamEndpoints::company, handler));
    }

    /** Registers the handler behind the company check alone: an unknown company answers with its error reply. */
    static void onCompany(Backend b, String endpoint, Checked handler) {
        b.on(endpoint, companyChecked(handler));
    }

    static Handler companyChecked(Checked handler) {
        return req -> {
            Store.Company c = company(req);
            return c == null ? Reply.error(OrdersEndpoints.BAD_COMPANY) : handler.handle(req, c);
        };
    }

    /** The request's company (company_code, else the company holding user_id, else the server's own company when the app names neither). */
    static Store.Company company(Request req) {
        Store.Company c = OrdersEndpoints.company(req);
        return c != null || req.has("company_code") || req.has("user_id") ? c : req.store().defaultCompany();
    }

    static JsonArray seedList(Request req, String key) {
        Store.Company c = company(req);
        return c == null ? new JsonArray() : c.list(key);
    }

    static boolean isKarigar(Store.Company c, JsonObject user) {
        return Store.str(user, "user_type").equals(Store.str(c.settings(), "user_role_id_for_karigar"));
    }

    static JsonObject status(Store.Company c, String id) {
        return byKey(c.list("kam_statuses"), "id", id);
    }

    static void setStatus(Store.Company c, JsonObject order, String statusId, String reason) {
        JsonObject st = status(c, statusId);
        order.addProperty("order_status_id", statusId);
        order.addProperty("order_status_name", Store.str(st, "order_status"));
        // The karigar's own status: "0" waiting for him (pending), "1" in work (accepted); later ones as the order's.
        order.addProperty("karigar_status_id", statusId.equals("1") ? "0" : statusId.equals("2") ? "1" : statusId);
        order.addProperty("karigar_status_name", Store.str(st, "order_status"));
        order.addProperty("order_status_badge_bg_color", Store.str(st, "order_status_badge_bg_color"));
        order.addProperty("order_status_badge_fg_color", Store.str(st, "order_status_badge_fg_color"));
        order.addProperty("is_in_Order_Default_status", statusId.equals("1") ? "Yes" : "No");
        order.addProperty("is_in_karigar_Default_status", statusId.equals("1") ? "Yes" : "No");
        JsonObject log = new JsonObject();
        log.addProperty("created_date", Store.now());
        log.addProperty("order_status", Store.str(st, "order_status"));
        log.addProperty("status_id", statusId);
        log.addProperty("type", "order");
        log.addProperty("order_declined_reason", reason);
        order.getAsJsonArray("status_log").add(log);
    }

    /** Today as the app reads order and completion dates (dd-MM-yyyy; status log times stay Store.now()). */
    static String day() {
        return new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ROOT).format(new java.util.Date());
    }

    static JsonObject ack(String ack, String msgKey, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", ack);
        o.addProperty(msgKey, msg);
        return o;
    }

    // ---- categories and fields ----

    static Reply categories(Request req) {
        return Reply.json(seedList(req, "kam_categories"));
    }

    /**
     * uploads/kam_order_images/FILE (the app puts the setting cdn before it): a picture the app put
     * on S3 (bucket jewelkam_bucket_name, key = this path) is served as uploaded, a design's seeded
     * image as the stored placeholder image.
     */
    static Reply orderImage(Request req) {
        String name = CatalogueEndpoints.fileName(req.endpoint);
        for (Store.Company c : req.store().companies()) {
            byte[] uploaded = req.backend.s3().object(Store.str(c.settings(), "jewelkam_bucket_name"), req.endpoint.replaceFirst("^/", ""));
            if (uploaded != null) return Reply.file(uploaded);
            for (JsonElement d : c.list("kam_designs")) {
                for (JsonElement e : d.getAsJsonObject().getAsJsonArray("images")) {
                    if (!name.isEmpty() && Store.str(e.getAsJsonObject(), "image_name").equals(name)) return CatalogueEndpoints.placeholder();
                }
            }
        }
        return Reply.status(404, "no file " + name);
    }

    /** default / category / general fields for cat_id; unknown category: {"error"}. */
    static Reply fields(Request req, Store.Company c) {
        String catId = req.param("cat_id");
        JsonObject byDesign = byKey(c.list("kam_designs"), "design_no", req.param("oms_app_add_by_design_no"));
        if (catId.isEmpty() && byDesign != null) catId = Store.str(byDesign, "cat_id"); // a design number names its category
        JsonObject cat = byKey(c.list("kam_categories"), "id", catId);
        if (cat == null) return Reply.error("Please select a category");
        JsonObject o = new JsonObject();
        o.add("default_fields", c.list("kam_default_fields").deepCopy());
        JsonArray catFields = new JsonArray();
        for (JsonElement e : c.list("kam_category_fields")) {
            if (Store.str(e.getAsJsonObject(), "cat_id").equals(catId)) catFields.add(e.deepCopy());
        }
        o.add("category_fields", catFields);
        o.add("general_fields", c.list("kam_general_fields").deepCopy());
        JsonArray images = new JsonArray();
        String design = req.param("oms_app_add_by_design_no");
        if (!design.isEmpty()) {
            JsonObject d = byKey(c.list("kam_designs"), "design_no", design);
            if (d != null) images = d.getAsJsonArray("images").deepCopy();
            // the form downloads each image_path as it is: the picture's address (cdn + folder + name)
            for (JsonElement e : images) {
                JsonObject img = e.getAsJsonObject();
                img.addProperty("image_path", Store.str(c.settings(), "cdn") + Store.str(img, "image_path") + Store.str(img, "image_name"));
            }
        }
        if (!req.param("is_repeat").isEmpty()) {
            JsonObject user = c.userById(req.param("user_id"));
            JsonObject earlier = findOrder(c, req.param("is_repeat"));
            if (user == null || earlier == null || !repeatable(c, user, earlier)) return Reply.error("Order not found");
            prefill(o, earlier);
            images = earlier.getAsJsonArray("images").deepCopy();
        }
        o.add("image_fields", images);
        singleWeight(c, o);
        return Reply.json(o);
    }

    /**
     * With setting kam_weight_field_type "single" the weight (wt) is asked as one value: a Textfield
     * single_wt in place of the range (from_wt / to_wt); an order keeps it as both ends.
     */
    static void singleWeight(Store.Company c, JsonObject reply) {
        if (!"single".equalsIgnoreCase(Store.str(c.settings(), "kam_weight_field_type"))) return;
        for (String list : new String[]{"default_fields", "category_fields", "general_fields"}) {
            if (!reply.has(list)) continue;
            for (JsonElement e : reply.getAsJsonArray(list)) {
                JsonObject f = e.getAsJsonObject();
                if (!Store.str(f, "short_code").equals("wt")) continue;
                f.addProperty("short_code", "single_wt");
                f.addProperty("control_type", "Textfield");
            }
        }
    }

    /**
     * A repeat order (is_repeat = the earlier order's id) starts from that order: each field's value and
     * default_select hold what was ordered (a range "4 - 5" as "4-5"), and its images come back as image_fields.
     */
    static void prefill(JsonObject reply, JsonObject earlier) {
        for (String list : new String[]{"default_fields", "category_fields", "general_fields"}) {
            for (JsonElement e : reply.getAsJsonArray(list)) {
                JsonObject f = e.getAsJsonObject();
                JsonObject sent = byKey(earlier.getAsJsonArray("selected_value"), "short_code", Store.str(f, "short_code"));
                if (sent == null || "completion".equals(Store.str(sent, "detail_type"))) continue;
                String v = Store.str(sent, "field_value");
                if (Store.str(f, "control_type").startsWith("Range")) v = v.replace(" ", "");
                f.addProperty("value", v);
                f.addProperty("default_select", v);
            }
        }
    }

    /** Only the user who placed an order (not a karigar) may repeat it: show_default_order "1" offers the repeat button. */
    static boolean repeatable(Store.Company c, JsonObject user, JsonObject order) {
        return !isKarigar(c, user) && Store.str(order, "user_id").equals(Store.str(user, "user_id"));
    }

    /** The order as this user sees it (show_default_order for him). */
    static JsonObject viewed(Store.Company c, JsonObject user, JsonObject order) {
        JsonObject o = order.deepCopy();
        o.addProperty("show_default_order", repeatable(c, user, order) ? "1" : "0");
        o.addProperty("client_due_date_days_left", daysLeft(Store.str(order, "client_due_date")));
        return o;
    }

    /** Days from today to a due date (dd-MM-yyyy, as the app sends it); "" for none. */
    static String daysLeft(String due) {
        try {
            java.time.LocalDate d = java.time.LocalDate.parse(due, java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            return String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), d));
        } catch (RuntimeException e) {
            return "";
        }
    }

    static Reply defaultFields(Request req, Store.Company c) {
        JsonObject o = new JsonObject();
        o.add("default_fields", c.list("kam_default_fields").deepCopy());
        o.add("general_fields", c.list("kam_general_fields").deepCopy());
        singleWeight(c, o);
        return Reply.json(o);
    }

    static Reply designExists(Request req) {
        JsonObject d = byKey(seedList(req, "kam_designs"), "design_no", req.param("oms_app_add_by_design_no").trim());
        return Reply.json(d == null ? ack("0", "msg", "Design not found") : ack("1", "msg", "Design found"));
    }

    /** Fields removable one by one from the general-order screen. */
    static Reply deleteGeneralField(Request req) {
        JsonArray list = seedList(req, "kam_general_fields");
        for (int i = 0; i < list.size(); i++) {
            if (Store.str(list.get(i).getAsJsonObject(), "id").equals(req.param("kam_general_fields_id"))) {
                list.remove(i);
                return Reply.json(ack("1", "msg", "Field deleted"));
            }
        }
        return Reply.json(ack("0", "msg", "Field not found"));
    }

    /** A new general order field (kam_general_fields): a unique name, a known control type, items for a dropdown. */
    static Reply addGeneralField(Request req, Store.Company c) {
        String name = req.param("field_name").trim();
        if (name.isEmpty()) return Reply.json(ack("0", "msg", "Field Name is required"));
        String type = req.param("control_type").isEmpty() ? "Textfield" : req.param("control_type");
        if (!type.equals("Textfield") && !type.equals("Dropdown") && !type.equals("Textarea")) {
            return Reply.json(ack("0", "msg", "Unknown control type"));
        }
        JsonArray items;
        try {
            items = req.param("control_value").isEmpty() ? new JsonArray() : JsonParser.parseString(req.param("control_value")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.json(ack("0", "msg", "Invalid dropdown items"));
        }
        if (type.equals("Dropdown") && items.size() == 0) return Reply.json(ack("0", "msg", "Please add dropdown items"));
        String code = name.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
        JsonArray list = c.list("kam_general_fields");
        if (byKey(list, "short_code", code) != null) return Reply.json(ack("0", "msg", name + " already exists"));
        String required = req.param("required_field").equalsIgnoreCase("Yes") || req.param("required_field").equals("1") ? "1" : "0";
        JsonObject f = new JsonObject();
        f.addProperty("id", code);
        f.addProperty("field_name", name);
        f.addProperty("short_code", code);
        f.addProperty("control_type", type);
        f.addProperty("validation_options", "");
        f.addProperty("required_field", required);
        f.addProperty("required", required);
        f.addProperty("value", "");
        f.addProperty("has_child_param", "0");
        f.addProperty("condition_shortcode", "");
        f.addProperty("condition_option", "");
        f.addProperty("default_select", "");
        f.addProperty("show_custom_input", "0");
        f.addProperty("custom_input_placeholder", "");
        f.addProperty("default_unit", "");
        if (type.equals("Dropdown")) f.add("control_value", items);
        else f.addProperty("control_value", "");
        f.add("dependant_shortcodes", new JsonArray());
        list.add(f);
        return Reply.json(ack("1", "msg", "Field added"));
    }

    // ---- add client / karigar, CRM leads ----

    static Reply fieldList(Request req, String key) {
        return listed(req, "fields", key);
    }

    /** {replyKey: a copy of the company's list listKey}. */
    static Reply listed(Request req, String replyKey, String listKey) {
        JsonObject o = new JsonObject();
        o.add(replyKey, seedList(req, listKey).deepCopy());
        return Reply.json(o);
    }

    /** The first required field of list (by short_code) the request left empty, else null. */
    static String missingRequired(Request req, JsonArray fields) {
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            if (Store.str(f, "required_field").equals("1") && req.param(Store.str(f, "short_code")).trim().isEmpty()) {
                return Store.str(f, "field_name");
            }
        }
        return null;
    }

    /** A new KAM client (kam_clients, then listed by get_behalf_client_details) or karigar (kam_vendors). */
    static Reply addClientVendor(Request req, Store.Company c) {
        boolean vendor = "vendor".equals(req.param("fromcome"));
        String missing = missingRequired(req, c.list(vendor ? "kam_vendor_fields" : "kam_client_fields"));
        if (missing != null) return Reply.json(ack("0", "msg", missing + " is required"));
        JsonArray list = c.list(vendor ? "kam_vendors" : "kam_clients");
        String nameKey = vendor ? "vendor_company_name" : "company_name";
        String name = req.param(nameKey).trim();
        if (byKey(list, nameKey, name) != null) return Reply.json(ack("0", "msg", name + " already exists"));
        JsonObject o = new JsonObject();
        o.addProperty("id", (vendor ? "V" : "C") + req.store().newId());
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("user_id") && !e.getKey().equals("company_code")) o.addProperty(e.getKey(), e.getValue().trim());
        }
        if (!vendor) {
            o.addProperty("client_type", "1");
            JsonArray users = new JsonArray();
            if (!req.param("full_name").trim().isEmpty()) {
                JsonObject u = new JsonObject();
                u.addProperty("id", req.store().newId());
                u.addProperty("full_name", req.param("full_name").trim());
                users.add(u);
            }
            o.add("users", users);
        }
        list.add(o);
        JsonObject r = ack("1", "msg", (vendor ? "Karigar" : "Client") + " added successfully");
        r.addProperty("id", Store.str(o, "id"));
        return Reply.json(r);
    }

    /** The short_code of the lead form's Telephone field: the app sends the number under it, its code under it + "_cc". */
    static String leadPhoneKey(Store.Company c) {
        for (JsonElement e : c.list("crm_lead_fields")) {
            if (Store.str(e.getAsJsonObject(), "control_type").equalsIgnoreCase("Telephone")) return Store.str(e.getAsJsonObject(), "short_code");
        }
        return "mobile_no";
    }

    static JsonObject leadByMobile(Store.Company c, String mobile) {
        return byKey(c.list("crm_leads"), leadPhoneKey(c), mobile.trim());
    }

    /** ack "1" when no lead has this mobile number yet. */
    static Reply checkLeadMobile(Request req, Store.Company c) {
        String mobile = req.param("mobile_no").trim();
        if (mobile.length() < 6) return Reply.json(ack("0", "msg", "Please enter a valid mobile number"));
        if (leadByMobile(c, mobile) != null) return Reply.json(ack("0", "msg", "A lead with this mobile number already exists"));
        return Reply.json(ack("1", "msg", "Mobile number verified"));
    }

    /** A new 6-digit code for the number, kept until the lead is added; the app compares it on the device. */
    static Reply sendLeadOtp(Request req, Store.Company c) {
        String mobile = req.param("mobile_no").trim();
        if (mobile.isEmpty()) return Reply.json(ack("0", "msg", "Please enter mobile number"));
        String otp = req.store().newCode();
        req.store().otps.put(c.code + "|lead|" + req.param("country_code") + mobile, otp);
        JsonObject r = ack("1", "msg", "OTP sent to " + mobile);
        r.addProperty("otp", otp);
        return Reply.json(r);
    }

    /** Stores the lead (crm_leads) after the OTP step: the number must have had a code sent, be new, and the required fields be filled. */
    static Reply addLead(Request req, Store.Company c) {
        String phoneKey = leadPhoneKey(c);
        String mobile = req.param(phoneKey).trim();
        String otpKey = c.code + "|lead|" + req.param(phoneKey + "_cc") + mobile;
        if (!req.store().otps.containsKey(otpKey)) return Reply.json(ack("0", "msg", "Please verify the mobile number"));
        if (leadByMobile(c, mobile) != null) return Reply.json(ack("0", "msg", "A lead with this mobile number already exists"));
        String missing = missingRequired(req, c.list("crm_lead_fields"));
        if (missing != null) return Reply.json(ack("0", "msg", missing + " is required"));
        req.store().otps.remove(otpKey);
        JsonObject lead = new JsonObject();
        lead.addProperty("id", req.store().newId());
        for (Map.Entry<String, String> e : req.params.entrySet()) lead.addProperty(e.getKey(), e.getValue().trim());
        lead.addProperty("created_date", Store.now());
        c.list("crm_leads").add(lead);
        JsonObject r = ack("1", "msg", "Lead added successfully");
        r.addProperty("lead_id", Store.str(lead, "id"));
        return Reply.json(r);
    }

    // ---- pickers ----

    static Reply clients(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seedList(req, "kam_clients")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(e.getAsJsonObject(), "id"));
            o.addProperty("company_name", Store.str(e.getAsJsonObject(), "company_name"));
            out.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("behalf_client_details", out);
        return Reply.json(r);
    }

    static Reply clientUsers(Request req) {
        JsonArray out = new JsonArray();
        JsonObject client = byKey(seedList(req, "kam_clients"), "id", req.param("behalf_client_id"));
        if (client != null) out = client.getAsJsonArray("users").deepCopy();
        JsonObject r = new JsonObject();
        r.add("behalf_users_details", out);
        return Reply.json(r);
    }

    /** Retailers ("2") or distributors ("3") of the kam clients; retailers may be narrowed to a distributor (a client_type 3 user's own). */
    static Reply parties(Request req, String type) {
        JsonArray out = new JsonArray();
        String dist = OrdersEndpoints.distributorOf(req, company(req));
        for (JsonElement e : seedList(req, "kam_clients")) {
            JsonObject c = e.getAsJsonObject();
            if (!Store.str(c, "client_type").equals(type)) continue;
            if (type.equals("2") && !dist.isEmpty() && !Store.str(c, "distributor_id").equals(dist)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(c, "id"));
            o.addProperty("name", Store.str(c, "company_name"));
            out.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("final_result", out);
        return Reply.json(r);
    }

    static Reply karigars(Request req) {
        return listed(req, "karigar_details", "kam_vendors");
    }

    static Reply categoryDetails(Request req) {
        return listed(req, "category_details", "kam_categories");
    }

    // ---- orders ----

    /** One order from the posted form: checks user and category, keeps every field the app sent. */
    static Reply placeOrder(Request req, Store.Company c) {
        JsonObject user = c.userById(req.param("user_id"));
        JsonObject order = newOrder(c, user, req.params);
        if (order == null) return Reply.error("Please select a category");
        return Reply.json(placed(c, order));
    }

    /** Several items in one request: "items" is a JSON array of field maps, the other params are shared. */
    static Reply placeMultiOrder(Request req, Store.Company c) {
        JsonObject user = c.userById(req.param("user_id"));
        JsonArray items;
        try {
            items = JsonParser.parseString(req.param("items")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.error("No items to order");
        }
        if (items.size() == 0) return Reply.error("No items to order");
        JsonObject last = null;
        for (JsonElement it : items) {
            Map<String, String> p = new java.util.LinkedHashMap<>(req.params);
            for (Map.Entry<String, JsonElement> e : it.getAsJsonObject().entrySet()) p.put(e.getKey(), e.getValue().getAsString());
            JsonObject order = newOrder(c, user, p);
            if (order == null) return Reply.error("Please select a category");
            last = order;
        }
        return Reply.json(placed(c, last));
    }

    static JsonObject placed(Store.Company c, JsonObject order) {
        JsonObject o = ack("1", "msg", "Order placed successfully");
        o.addProperty("order_id", Store.str(order, "id"));
        o.addProperty("title", "Order placed");
        o.addProperty("subtitle", "Order No: " + Store.str(order, "order_no_prefix") + Store.str(order, "order_no"));
        o.add("feedback_data", "Yes".equalsIgnoreCase(Store.str(c.settings(), "show_kam_feedback"))
                ? c.list("kam_feedback_fields").deepCopy() : new JsonArray());
        return o;
    }

    static JsonObject newOrder(Store.Company c, JsonObject user, Map<String, String> p) {
        JsonObject cat = byKey(c.list("kam_categories"), "id", p.getOrDefault("cat_id", ""));
        if (cat == null) return null;
        JsonArray orders = c.list("kam_orders");
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(orders.size() + 1));
        o.addProperty("order_no_prefix", "KAM-");
        o.addProperty("order_no", String.valueOf(1000 + orders.size() + 1));
        o.addProperty("order_no_suffix", "");
        o.addProperty("cat_id", Store.str(cat, "id"));
        o.addProperty("cat_name", Store.str(cat, "name"));
        o.addProperty("order_date", day());
        o.addProperty("client_due_date", p.getOrDefault("client_due_date", ""));
        o.addProperty("client_due_date_days_left", "");
        o.addProperty("karigar_due_date", "");
        o.addProperty("karigar_completion_date", "");
        JsonObject vendor = c.list("kam_vendors").size() > 0 ? c.list("kam_vendors").get(0).getAsJsonObject() : new JsonObject();
        o.addProperty("vendor_id", Store.str(vendor, "id"));
        o.addProperty("vendor_company_name", Store.str(vendor, "vendor_company_name"));
        JsonObject details = new JsonObject(); // the karigar's contact as the order screens read it, "" where his row has none
        for (String k : new String[]{"id", "vendor_code", "vendor_company_name", "vendor_name", "country_code", "vendor_mobile_no", "vendor_email_id"}) details.addProperty(k, Store.str(vendor, k));
        o.add("vendor_details", details);
        String client = p.getOrDefault("behalf_client_id", "");
        o.addProperty("client_master_id", client.isEmpty() ? p.getOrDefault("client_master_id", "") : client);
        o.addProperty("behalf_user_id", p.getOrDefault("behalf_user_id", "")); // the client's user the order is placed for
        o.addProperty("reference_no", p.getOrDefault("reference_no", ""));
        o.addProperty("quantity", p.getOrDefault("quantity", ""));
        o.addProperty("unit_of_measurement", p.getOrDefault("unit_of_measurement", Store.str(cat, "unit_of_measurement")));
        o.addProperty("narration", p.getOrDefault("narration", ""));
        o.addProperty("from_wt", p.getOrDefault("from_wt", p.getOrDefault("single_wt", "")));
        o.addProperty("to_wt", p.getOrDefault("to_wt", p.getOrDefault("single_wt", "")));
        o.addProperty("device_type", p.getOrDefault("device_type", ""));
        o.addProperty("show_share_button", "1");
        o.addProperty("show_default_order", "0");
        o.addProperty("user_id", Store.str(user, "user_id"));
        o.addProperty("user_name", Store.str(user, "full_name"));
        o.addProperty("company_name", Store.str(user, "company_name"));
        o.addProperty("place_by_whom", Store.str(user, "full_name"));
        o.addProperty("wt_variation_percent_lower", "0");
        o.addProperty("wt_variation_percent_upper", "0");
        o.addProperty("retailer_id", p.getOrDefault("retailer", ""));
        o.addProperty("distributor_id", p.getOrDefault("distributor", ""));
        o.addProperty("retailer_company_name", partyName(c, p.getOrDefault("retailer", "")));
        o.addProperty("distributor_company_name", partyName(c, p.getOrDefault("distributor", "")));
        o.addProperty("image_path", "uploads/kam_order_images/");
        o.addProperty("thumb_image_path", "uploads/kam_order_images/");
        JsonArray images = new JsonArray();
        for (String name : p.getOrDefault("image_name", "").split("@@|,")) { // the app joins names with "@@"
            if (!name.trim().isEmpty()) images.add(name.trim());
        }
        o.add("images", images);
        JsonArray selected = new JsonArray();
        Set<String> codes = new LinkedHashSet<>();
        for (String list : new String[]{"kam_default_fields", "kam_category_fields", "kam_general_fields"}) {
            for (JsonElement e : c.list(list)) {
                JsonObject f = e.getAsJsonObject();
                String code = Store.str(f, "short_code");
                if (!codes.add(code)) continue;
                String v = p.containsKey(code) ? p.get(code)
                        : p.containsKey("from_" + code) ? p.get("from_" + code) + " - " + p.getOrDefault("to_" + code, "")
                        : p.get("single_" + code);
                if (v == null) continue;
                JsonObject s = new JsonObject();
                s.addProperty("field_id", Store.str(f, "id"));
                s.addProperty("field_name", Store.str(f, "field_name"));
                s.addProperty("field_value", v);
                s.addProperty("short_code", code);
                s.addProperty("detail_type", "");
                selected.add(s);
            }
        }
        o.add("selected_value", selected);
        o.add("status_log", new JsonArray());
        setStatus(c, o, "1", "");
        orders.add(o);
        return o;
    }

    static String partyName(Store.Company c, String id) {
        JsonObject p = id.isEmpty() ? null : byKey(c.list("kam_clients"), "id", id);
        return p == null ? "" : Store.str(p, "company_name");
    }

    /** Whether the user may see the order: karigars their vendor's orders, others their own, those placed for them, or their client's. */
    static boolean visible(Store.Company c, JsonObject user, JsonObject order) {
        if (isKarigar(c, user)) return Store.str(order, "vendor_id").equals(Store.str(user, "vendor_id"));
        String client = Store.str(user, "client_id");
        return Store.str(order, "user_id").equals(Store.str(user, "user_id"))
                || user != null && Store.str(order, "behalf_user_id").equals(Store.str(user, "user_id"))
                || (!client.isEmpty() && client.equals(Store.str(order, "client_master_id")));
    }

    /** Status tabs with counts, totals, and one page of the chosen tab (status, order_no, page, page_size, filters). */
    static Reply orderList(Request req, Store.Company c) {
        JsonObject user = c.userById(req.param("user_id"));
        JsonArray mine = new JsonArray();
        for (JsonElement e : c.list("kam_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!visible(c, user, o)) continue;
            String no = req.param("order_no").trim().toLowerCase(java.util.Locale.ROOT);
            if (!no.isEmpty() && !(Store.str(o, "order_no_prefix") + Store.str(o, "order_no")).toLowerCase(java.util.Locale.ROOT).contains(no)) continue;
            String cat = req.param("category_id");
            if (!cat.isEmpty() && !java.util.Arrays.asList(cat.split(",")).contains(Store.str(o, "cat_id"))) continue;
            String karigar = req.param("vendor_id"), client = req.param("filter_client_master_id");
            if (!karigar.isEmpty() && !java.util.Arrays.asList(karigar.split(",")).contains(Store.str(o, "vendor_id"))) continue;
            if (!client.isEmpty() && !java.util.Arrays.asList(client.split(",")).contains(Store.str(o, "client_master_id"))) continue;
            if (!matches(req, "filter_category", o, "cat_name") || !matches(req, "filter_retailer_id", o, "retailer_id")
                    || !matches(req, "filter_distributor_id", o, "distributor_id") || !matches(req, "filter_client_id", o, "client_master_id")) continue;
            if (!inDateRange(req, Store.str(o, "order_date"))) continue;
            mine.add(o);
        }
        String statusId = req.param("status");
        if (statusId.isEmpty() || status(c, statusId) == null) statusId = "1";
        JsonArray groups = new JsonArray();
        for (JsonElement e : c.list("kam_statuses")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            int n = 0;
            for (JsonElement o : mine) if (Store.str(o.getAsJsonObject(), "order_status_id").equals(Store.str(g, "id"))) n++;
            g.addProperty("order_count", String.valueOf(n));
            g.addProperty("is_selected", Store.str(g, "id").equals(statusId) ? "1" : "0");
            groups.add(g);
        }
        JsonArray inTab = new JsonArray();
        double from = 0, to = 0;
        int qty = 0;
        for (JsonElement e : mine) {
            JsonObject o = e.getAsJsonObject();
            if (!Store.str(o, "order_status_id").equals(statusId)) continue;
            inTab.add(o);
            from += num(o, "from_wt");
            to += num(o, "to_wt");
            qty += (int) num(o, "quantity");
        }
        int size = Math.max(1, intParam(req, "page_size", 10));
        int page = Math.max(0, intParam(req, "page", 0));
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(inTab.size(), page * size + size); i++) list.add(viewed(c, user, inTab.get(i).getAsJsonObject()));
        JsonObject total = new JsonObject();
        total.addProperty("total_orders", String.valueOf(inTab.size()));
        total.addProperty("total_quantity", String.valueOf(qty));
        total.addProperty("total_weight", String.format(java.util.Locale.US, "%.3f - %.3f gms", from, to));
        JsonObject r = new JsonObject();
        r.add("status_group", groups);
        r.add("total", total);
        r.add("order_list", list);
        return Reply.json(r);
    }

    /** The filter's date range (filter_order_from_date / filter_order_to_date, dd-MM-yyyy; empty means open) holds the order date, compared as dates. */
    static boolean inDateRange(Request req, String orderDate) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy");
        String from = req.param("filter_order_from_date").trim(), to = req.param("filter_order_to_date").trim();
        if (from.isEmpty() && to.isEmpty()) return true;
        java.time.LocalDate d = java.time.LocalDate.parse(orderDate, f);
        return (from.isEmpty() || !d.isBefore(java.time.LocalDate.parse(from, f))) && (to.isEmpty() || !d.isAfter(java.time.LocalDate.parse(to, f)));
    }

    /** A filter the app sent (empty means any) must equal the order's field. */
    static boolean matches(Request req, String filter, JsonObject order, String field) {
        String v = req.param(filter).trim();
        return v.isEmpty() || v.equals(Store.str(order, field));
    }

    static JsonObject findOrder(Store.Company c, String id) {
        return byKey(c.list("kam_orders"), "id", id);
    }

    static Reply orderDetail(Request req, Store.Company c) {
        JsonObject user = c.userById(req.param("user_id"));
        JsonObject o = findOrder(c, req.param("order_id"));
        if (o == null || !visible(c, user, o)) return Reply.error("Order not found");
        return Reply.json(viewed(c, user, o));
    }

    /** Karigar accepts pending orders (order_id: one id or ids joined by commas); karigar_due_date is kept. */
    static Reply accept(Request req, Store.Company c) {
        return karigarAction(req, c, "2", "", "accepted");
    }

    /** Karigar declines pending orders with a remark. */
    static Reply decline(Request req) throws Exception {
        if (req.param("remark").trim().isEmpty()) return Reply.json(ack("0", "error", "Please enter a remark"));
        return companyChecked((r, c) -> karigarAction(r, c, "4", r.param("remark").trim(), "declined")).handle(req);
    }

    static Reply karigarAction(Request req, Store.Company c, String statusId, String reason, String verb) {
        JsonObject user = c.userById(req.param("user_id"));
        if (user == null || !isKarigar(c, user)) return Reply.json(ack("0", "error", "Only a karigar can do this"));
        int done = 0;
        for (String id : req.param("order_id").split(",")) {
            JsonObject o = findOrder(c, id.trim());
            if (o == null || !visible(c, user, o) || !Store.str(o, "order_status_id").equals("1")) continue;
            if (req.has("karigar_due_date")) o.addProperty("karigar_due_date", req.param("karigar_due_date"));
            setStatus(c, o, statusId, reason);
            done++;
        }
        if (done == 0) return Reply.json(ack("0", "error", "No pending order to update"));
        return Reply.json(ack("1", "msg", done + " order(s) " + verb));
    }

    /** The statuses an order in status order_status_id can be moved to: all but the one it is in. */
    static Reply statuses(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seedList(req, "kam_statuses")) {
            if (!Store.str(e.getAsJsonObject(), "id").equals(req.param("order_status_id"))) out.add(e.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("order_status", out);
        return Reply.json(o);
    }

    /** status 6 cancels an order that is still pending or accepted. */
    static Reply updateStatus(Request req, Store.Company c) {
        JsonObject o = findOrder(c, req.param("order_id"));
        if (o == null) return Reply.json(ack("0", "error", "Order not found"));
        String s = req.param("status");
        if (status(c, s) == null) return Reply.json(ack("0", "error", "Invalid status"));
        String now = Store.str(o, "order_status_id");
        if (s.equals("6") && !(now.equals("1") || now.equals("2"))) return Reply.json(ack("0", "error", "This order can no longer be cancelled"));
        setStatus(c, o, s, "");
        JsonObject r = ack("1", "msg", "Order status updated");
        r.addProperty("success", "Order status updated");
        return Reply.json(r);
    }

    /** Karigar completes an accepted order; the fields and images sent are added to the order. */
    static Reply complete(Request req, Store.Company c) {
        JsonObject o = findOrder(c, req.param("kam_order_id"));
        if (o == null) return Reply.refuse("Order not found");
        if (!Store.str(o, "order_status_id").equals("2")) return Reply.refuse("Only an accepted order can be completed");
        for (JsonElement e : c.list("kam_completion_fields")) {
            JsonObject f = e.getAsJsonObject();
            String code = Store.str(f, "short_code");
            boolean sent = req.has(code) && !req.param(code).isEmpty() || req.has("from_" + code);
            if ("1".equals(Store.str(f, "required_field")) && !sent) return Reply.refuse("Please enter " + Store.str(f, "field_name"));
            if (!sent) continue;
            JsonObject s = new JsonObject();
            s.addProperty("field_id", Store.str(f, "id"));
            s.addProperty("field_name", Store.str(f, "field_name"));
            s.addProperty("field_value", req.has(code) ? req.param(code) : req.param("from_" + code) + " - " + req.param("to_" + code));
            s.addProperty("short_code", code);
            s.addProperty("detail_type", "completion");
            o.getAsJsonArray("selected_value").add(s);
        }
        for (String name : req.param("images").split("@@")) {
            if (!name.trim().isEmpty()) o.getAsJsonArray("images").add(name.trim());
        }
        o.addProperty("karigar_completion_date", day());
        setStatus(c, o, "3", "");
        return Reply.json(ack("1", "msg", "Order completed"));
    }
}
