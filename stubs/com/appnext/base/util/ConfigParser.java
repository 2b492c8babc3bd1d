// Working replacement for the Appnext SDK's config parser: reads a ConfigData from a JSON object.
package com.appnext.base.util;

import com.appnext.base.config.model.ConfigData;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
    private static final ConfigParser INSTANCE = new ConfigParser();

    public static ConfigParser getInstance() {
        return INSTANCE;
    }

    /** Null for null; a malformed object throws JSONException. */
    public ConfigData parse(String data) throws JSONException {
        if (data == null) {
            return null;
        }
        JSONObject json = new JSONObject(data);
        return new ConfigData(json.optString("key", null), json.optString("approach", null),
                json.optString("executionType", null));
    }
}
