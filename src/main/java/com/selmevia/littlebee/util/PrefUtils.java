package com.selmevia.littlebee.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmevia.littlebee.DemoApplication;

public class PrefUtils {
    private static final String PREF_NAME = "config";

    private static SharedPreferences getPrefs() {
        return DemoApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回""
     */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void saveString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }
}
