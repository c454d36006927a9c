package com.zenvatro.alifunction;

import android.app.Application;

import com.taobao.tao.log.core.LogConfig;
import com.taobao.tao.log.core.LogManager;

import java.io.File;

public class MutiApplication extends Application {

    private AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        appConfig = new AppConfig(this);
        LogManager.getInstance().init(this, new LogConfig(appConfig.getAppKey(), appConfig.getAppId(),
                new File(getFilesDir(), "tlog").getAbsolutePath()));
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
