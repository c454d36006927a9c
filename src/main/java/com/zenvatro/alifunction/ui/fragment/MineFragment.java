/*
 * "Mine" settings screen. Each row click fills one Intent, made fresh for that click, and starts
 * About Us, the effect manager, share or VIP. The version row only shows a toast. Views are found
 * in initViews and get listeners in setListeners, so that order has to hold.
 */
package com.zenvatro.alifunction.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.aliyun.svideo.editor.effectmanager.EffectManagerActivity;
import com.aliyun.video.common.utils.ToastUtils;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseFragment;
import com.zenvatro.alifunction.ui.activity.AboutUsActivity;
import com.zenvatro.alifunction.ui.activity.ShareActivity;
import com.zenvatro.alifunction.ui.activity.VipActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout aboutUsRl;
    private RelativeLayout resourceManagerRl;
    private RelativeLayout checkVersionRl;
    private RelativeLayout shareRl;
    private RelativeLayout vipRl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        aboutUsRl = (RelativeLayout) findView(R.id.about_us_rl);
        resourceManagerRl = (RelativeLayout) findView(R.id.resource_manager_rl);
        checkVersionRl = (RelativeLayout) findView(R.id.check_version_rl);
        shareRl = (RelativeLayout) findView(R.id.share);
        vipRl = (RelativeLayout) findView(R.id.vip);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void setListeners() {
        aboutUsRl.setOnClickListener(this);
        resourceManagerRl.setOnClickListener(this);
        checkVersionRl.setOnClickListener(this);
        shareRl.setOnClickListener(this);
        vipRl.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        // Made for every click, but the version-check case never uses it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.about_us_rl:
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.resource_manager_rl:
                intent.setClass(getActivity(), EffectManagerActivity.class);
                // Asks EffectManagerActivity to open on tab index 3.
                intent.putExtra("key_tab", 3);
                startActivity(intent);
                break;
            case R.id.check_version_rl:
                // No version lookup is done; this always shows the "already new version" text.
                ToastUtils.show(getActivity(),R.string.already_new_version);
                break;
            case R.id.share:
                intent.setClass(getActivity(), ShareActivity.class);
                // Started through the host activity, so request code 500 comes back to the
                // activity's onActivityResult and not to this fragment's.
                getActivity().startActivityForResult(intent,500);
                break;
            case R.id.vip:
                intent.setClass(getActivity(), VipActivity.class);
                startActivity(intent);
                break;
        }
    }
}
