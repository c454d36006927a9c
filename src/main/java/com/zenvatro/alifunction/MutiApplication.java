package com.zenvatro.alifunction;

import android.app.Application;

public class MutiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
