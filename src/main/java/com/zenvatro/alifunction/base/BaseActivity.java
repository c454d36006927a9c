/*
 * Template for screens. onCreate registers the activity with AppManager, sets the layout, and then
 * calls every hook of both sets in a fixed order; each hook is empty by default. onDestroy
 * unregisters the activity, so the manager's list follows the activity's life.
 */
package com.zenvatro.alifunction.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenvatro.alifunction.util.AppManager;

/**
 * Sets the layout of getLayoutId(), then runs the subclass hooks. Screens override one of two
 * sets: initView/initData/initExtra/initListener or initArgs/initViews/initData/setListeners.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // The layout is set before any hook runs, so the hooks can already find their views.
        setContentView(getLayoutId());
        initArgs();
        initView();
        initViews();
        initData();
        initExtra();
        initListener();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initArgs() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initExtra() {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    public void onClick(View v) {
    }
}
