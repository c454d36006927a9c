package com.zenvatro.alifunction;

import android.content.Context;

/**
 * The app's settings: the key and id it reports and logs under, and the backend's base URL.
 * The base URL comes from the system property alifunction.api.base_url when it is set (a run
 * points it at its backend), else from the string resource api_base_url.
 */
public class AppConfig {

    public static final String API_BASE_URL_PROPERTY = "alifunction.api.base_url";

    private final String appKey;
    private final String appId;
    private final String apiBaseUrl;

    public AppConfig(Context context) {
        appKey = context.getString(R.string.app_key);
        appId = context.getString(R.string.app_id);
        apiBaseUrl = System.getProperty(API_BASE_URL_PROPERTY, context.getString(R.string.api_base_url));
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }
}
