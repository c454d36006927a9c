package com.zenvatro.alifunction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.demo.crop.util.SpUtil;

/**
 * Opens the guide on the first launch, the main screen afterwards.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SpUtil.getFirstEnter(this) ? WelcomeGuideActivity.class : MainActivity.class));
        finish();
    }
}
