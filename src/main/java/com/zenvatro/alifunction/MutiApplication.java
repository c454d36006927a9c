package com.zenvatro.alifunction;

import android.app.Application;

public class MutiApplication extends Application {

    private AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        appConfig = new AppConfig(this);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
