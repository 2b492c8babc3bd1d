// Working replacement for the Appnext SDK's preferences: a singleton over one of the app's SharedPreferences.
package com.appnext.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static final Preferences INSTANCE = new Preferences();
    private SharedPreferences prefs;

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("appnext_base", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
