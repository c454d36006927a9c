package com.zenvatro.alifunction;

import android.app.Application;

import com.taobao.monitor.OnLineMonitor;

public class MutiApplication extends Application {

    private AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        appConfig = new AppConfig(this);
        OnLineMonitor.start(this);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
