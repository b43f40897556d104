/*
 * Keeps one process-wide reader over the private "userinfo" preferences. get returns the stored
 * string, or "" when the key is missing. Only the application context is held, so an Activity
 * passed in is not retained.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUserInfoManager {
    private static SaveUserInfoManager instance;
    private final SharedPreferences sp;

    private SaveUserInfoManager(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public static synchronized SaveUserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SaveUserInfoManager(context);
        }
        return instance;
    }

    public String get(String key) {
        return sp.getString(key, "");
    }
}
