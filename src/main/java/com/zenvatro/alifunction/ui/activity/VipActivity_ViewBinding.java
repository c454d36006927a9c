/*
 * Binds VipActivity's close, export, vip and app_contract views so that each click calls
 * target.onViewClicked. The constructor keeps each view in a field. unbind removes the listeners
 * and clears every reference, so the activity and its views are no longer held once unbinding is
 * done.
 */
package com.zenvatro.alifunction.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatro.alifunction.R;

public class VipActivity_ViewBinding implements Unbinder {
    private VipActivity target;

    private View closeView;
    private View exportView;
    private View vipView;
    private View appContractView;

    @UiThread
    public VipActivity_ViewBinding(final VipActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.export, "method 'onViewClicked'");
        exportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.vip, "method 'onViewClicked'");
        vipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_contract, "method 'onViewClicked'");
        appContractView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Clearing target first makes a second call fail with IllegalStateException. Setting each
     * listener to null drops the anonymous listener's hold on target.
     */
    @Override
    @CallSuper
    public void unbind() {
        VipActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        closeView.setOnClickListener(null);
        closeView = null;
        exportView.setOnClickListener(null);
        exportView = null;
        vipView.setOnClickListener(null);
        vipView = null;
        appContractView.setOnClickListener(null);
        appContractView = null;
    }
}
