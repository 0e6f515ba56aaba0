package app.params;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;

import java.util.Map;

/** Puts the company code under the given key and hands back the app state. */
public final class ParamHelper {
    private ParamHelper() {
    }

    public static AppState withKey(String key, Map<String, String> params) {
        params.put(key, CompanyConfig.getCompanyCode());
        return AppState.getInstance();
    }
}
