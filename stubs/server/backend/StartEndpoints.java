package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Endpoints of the start part: the splash start-up chain (ValidateServerStatus, Currency,
 * UserRegistration/get_loc_data, Setting/master_setting, Setting, Live_rates / Live_rates_sc, the
 * rate-DB download, CheckAppVersionUpdate), the crash report and the guest push registration.
 */
final class StartEndpoints implements Endpoints {
    static final String BAD_COMPANY = "Invalid company code";

    @Override
    public void register(Backend b) {
        b.on("ValidateServerStatus", StartEndpoints::validateServerStatus);
        b.on("Currency", StartEndpoints::currency);
        b.on("UserRegistration/get_loc_data", StartEndpoints::locData);
        b.on("Setting/master_setting", StartEndpoints::masterSetting);
        b.on("Setting", StartEndpoints::setting);
        b.on("Live_rates", StartEndpoints::liveRates);
        b.on("Live_rates_sc", StartEndpoints::liveRates);
        b.onPrefix("public/mysqldump/", StartEndpoints::rateDbDownload);
        b.on("CheckAppVersionUpdate", StartEndpoints::checkAppVersionUpdate);
        // app.network.ApiRequest posts the crash report (JSON body) to "CrashReport".
        b.on("CrashReport", StartEndpoints::crashReport);
        b.on("SubmitCrashReport", StartEndpoints::crashReport);
        b.on("Push", StartEndpoints::push);
    }

    /** {"ack":"1"} while the server is ready (the local-server probe). */
    static Reply validateServerStatus(Request req) {
        return Reply.ack(req.store().serverReady ? "1" : "0", req.store().serverReady ? "Server is running" : "Server not ready");
    }

    /** The company's currencies: [{id, currency, ios_locale, rate, default}]. */
    static Reply currency(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        return Reply.json(c.list("currencies"));
    }

    /**
     * Rows of a location table (countries, states, cities): those whose parent_id is the id sent
     * (all rows when id is empty), each without its parent_id.
     */
    static Reply locData(Request req) {
        if (req.company() == null) return Reply.error(BAD_COMPANY);
        JsonArray table = req.store().locations.get(req.param("table"));
        if (table == null) return Reply.error("Unknown table " + req.param("table"));
        String parent = req.param("id");
        JsonArray out = new JsonArray();
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (!parent.isEmpty() && !Store.str(row, "parent_id").equals(parent)) continue;
            JsonObject copy = row.deepCopy();
            copy.remove("parent_id");
            out.add(copy);
        }
        return Reply.json(out);
    }

    /** The company's modules: [{short_code, custom_label?}]. */
    static Reply masterSetting(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        return Reply.json(c.list("modules"));
    }

    /**
     * [ {the company's settings} ] with payment_mode "Yes" unless the company is paid ("No"), and
     * live_rate_socket_url = the stand-in's rate socket when live_rate_based_on is "socket"; cdn (the
     * base of every picture and file address the app builds) is the stand-in, kept in the company's settings.
     * user_id is taken but settings are per company.
     */
    static Reply setting(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        c.settings().addProperty("cdn", req.backend.baseUrl()); // the stand-in serves the company's files: its address is known once it serves
        JsonObject s = c.settings().deepCopy();
        s.addProperty("payment_mode", c.paid() ? "No" : "Yes");
        if ("socket".equalsIgnoreCase(Store.str(s, "live_rate_based_on"))) {
            s.addProperty("live_rate_socket_url", req.backend.rateSocketUrl(c.code));
        }
        JsonArray out = new JsonArray();
        out.add(s);
        return Reply.json(out);
    }

    /**
     * [ {group: [rate, ...], ...} ]: the rates the company holds, by group. The callers send only
     * user_id (and mode "home"): the company is company_code when sent, else the one holding that
     * user, else the seed's default company.
     */
    static Reply liveRates(Request req) {
        Store.Company c = req.has("company_code") ? req.company() : null;
        if (c == null && !req.has("company_code")) {
            for (Store.Company k : req.store().companies()) {
                if (!req.param("user_id").isEmpty() && k.userById(req.param("user_id")) != null) c = k;
            }
            if (c == null) c = req.store().defaultCompany();
        }
        if (c == null) return Reply.error(BAD_COMPANY);
        JsonArray out = new JsonArray();
        out.add(c.object("rates").deepCopy());
        return Reply.json(out);
    }

    /**
     * public/mysqldump/CLIENT/FILE: the file the store holds under FILE, served only while a
     * company's setting rate_db_download_filename names it.
     */
    static Reply rateDbDownload(Request req) {
        String name = CatalogueEndpoints.fileName(req.endpoint);
        boolean named = false;
        for (Store.Company c : req.store().companies()) {
            if (Store.str(c.settings(), "rate_db_download_filename").equals(name) && !name.isEmpty()) named = true;
        }
        byte[] data = req.store().files.get(name);
        if (!named || data == null) return Reply.status(404, "no file " + name);
        return Reply.file(data);
    }

    /**
     * {"force_update": "1"} when version_no is below the company's minimum for app_type
     * (app_versions.{app_type}.min_version), else "0".
     */
    static Reply checkAppVersionUpdate(Request req) {
        Store.Company c = req.company();
        if (c == null) return Reply.error(BAD_COMPANY);
        JsonObject versions = c.object("app_versions");
        JsonObject v = versions.has(req.param("app_type")) ? versions.getAsJsonObject(req.param("app_type")) : null;
        if (v == null) return Reply.error("Unknown app type " + req.param("app_type"));
        long min = Long.parseLong(Store.str(v, "min_version").isEmpty() ? "0" : Store.str(v, "min_version"));
        long sent;
        try {
            sent = Long.parseLong(req.param("version_no").trim());
        } catch (NumberFormatException e) {
            return Reply.error("Invalid version_no");
        }
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("force_update", sent < min ? "1" : "0");
        o.addProperty("latest_version", Store.str(v, "latest_version"));
        return Reply.json(o);
    }

    /** Stores the report (JSON body, or form params) with an id and the time received. */
    static Reply crashReport(Request req) {
        JsonObject report = req.jsonBody();
        if (report == null) {
            report = new JsonObject();
            for (Map.Entry<String, String> e : req.params.entrySet()) report.addProperty(e.getKey(), e.getValue());
        }
        if (report.size() == 0) return Reply.error("Empty report");
        String id = req.store().newId();
        report.addProperty("id", id);
        report.addProperty("received_at", Store.now());
        req.store().crashReports.add(report);
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("msg", "Crash report saved");
        o.addProperty("id", id);
        return Reply.json(o);
    }

    /** Guest push registration: keeps one record per device_id (the latest token). */
    static Reply push(Request req) {
        if (req.param("device_id").isEmpty() || req.param("device_token").isEmpty()) {
            return Reply.ack("0", "device_id and device_token are required");
        }
        JsonObject rec = null;
        for (JsonObject d : req.store().pushDevices) {
            if (Store.str(d, "device_id").equals(req.param("device_id"))) rec = d;
        }
        if (rec == null) {
            rec = new JsonObject();
            req.store().pushDevices.add(rec);
        }
        for (Map.Entry<String, String> e : req.params.entrySet()) rec.addProperty(e.getKey(), e.getValue());
        rec.addProperty("updated_at", Store.now());
        return Reply.ack("1", "Device registered");
    }
}
