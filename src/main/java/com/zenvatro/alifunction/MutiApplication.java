/*
 * Process start-up lives here. onCreate builds the app's settings, initialises the log SDK with a
 * log directory "tlog" under the app's files dir, and starts the online monitor. The user session
 * store and the Retrofit client are created lazily on first request and kept for the life of the
 * process.
 */
package com.zenvatro.alifunction;

import android.app.Application;

import com.taobao.monitor.OnLineMonitor;
import com.taobao.tao.log.core.LogConfig;
import com.taobao.tao.log.core.LogManager;
import com.zenvatro.alifunction.data.prefs.UserPrefs;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MutiApplication extends Application {

    private AppConfig appConfig;
    private UserPrefs userPrefs;
    private Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        appConfig = new AppConfig(this);
        // The settings must exist before this call, since the log config takes their key and id.
        LogManager.getInstance().init(this, new LogConfig(appConfig.getAppKey(), appConfig.getAppId(),
                new File(getFilesDir(), "tlog").getAbsolutePath()));
        OnLineMonitor.start(this);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public UserPrefs getUserPrefs() {
        // Built on the first call with this application as context, then the same instance is
        // returned.
        if (userPrefs == null) {
            userPrefs = new UserPrefs(this);
        }
        return userPrefs;
    }

    /** Built on first use, on the base URL that the app's settings gave at its start. */
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getAppConfig().getApiBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
