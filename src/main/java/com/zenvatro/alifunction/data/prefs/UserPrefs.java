/*
 * Session store over a private preferences file named "user". User id, phone, password and share
 * id are strings read and written through get and set, and each reads null when it was never set.
 * The token goes through SpUtil instead. The application context is kept, so the object holds no
 * screen.
 */
package com.zenvatro.alifunction.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.demo.crop.util.SpUtil;

/**
 * The signed-in user's session, kept across restarts. The token lives in SpUtil's store, so both
 * read the same value.
 */
public class UserPrefs {

    private final Context context;
    private final SharedPreferences preferences;

    public UserPrefs(Context context) {
        this.context = context.getApplicationContext();
        // Uses the passed context rather than the stored application one; both resolve to the same
        // preferences file.
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return SpUtil.getToken(context);
    }

    public void setToken(String token) {
        SpUtil.setToken(context, token);
    }

    public String getUserId() {
        return get("user_id");
    }

    public void setUserId(String userId) {
        set("user_id", userId);
    }

    public String getPhone() {
        return get("phone");
    }

    public void setPhone(String phone) {
        set("phone", phone);
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        set("password", password);
    }

    public String getShareId() {
        return get("share_id");
    }

    public void setShareId(String shareId) {
        set("share_id", shareId);
    }

    private String get(String key) {
        return preferences.getString(key, null);
    }

    private void set(String key, String value) {
        // apply writes in the background, so the value can be read at once in this process but may
        // reach disk later.
        preferences.edit().putString(key, value).apply();
    }
}
