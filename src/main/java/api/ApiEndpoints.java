package api;

import android.content.Context;

import app.prefs.SessionPrefs;

/**
 * Server address and API folder, read from the global settings (key_server, key_folder) that
 * the network-settings dialog stores. Every URL is baseUrl + apiPath + endpoint.
 */
public class ApiEndpoints {
    public String baseUrl;
    public String apiPath;

    public ApiEndpoints(Context context) {
        this.baseUrl = SessionPrefs.getGlobalSetting(context, "key_server");
        this.apiPath = SessionPrefs.getGlobalSetting(context, "key_folder");
    }
}
