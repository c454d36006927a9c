/*
 * Home screen that links to the video features. Each tile sets a function type in the FunctionUtil
 * singleton and then starts a screen by class name. Most tiles open the editor settings screen,
 * and the crop tile opens the crop settings screen. Some tiles also report an app event through
 * ReportTracker, but only when the application has a non-empty app key. initViews must run before
 * setListeners, because the listeners are set on the views found there.
 */
package com.zenvatro.alifunction.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aliyun.demo.crop.util.FunctionUtil;
import com.zenvatro.alifunction.MutiApplication;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseFragment;
import com.zenvatro.alifunction.data.report.ReportTracker;

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    private ImageView hshyIv;
    private ImageView cropIv;
    private ImageView musicAlbumIv;

    private LinearLayout texiaoLl;
    private LinearLayout filterLl;
    private LinearLayout captionLl;
    private LinearLayout speedLl;
    private LinearLayout stickerLl;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        hshyIv = (ImageView) findView(R.id.home_hshy_iv);
        cropIv = (ImageView) findView(R.id.home_crop_iv);
        musicAlbumIv = (ImageView) findView(R.id.home_music_album_iv);

        texiaoLl = (LinearLayout) findView(R.id.home_texiao_ll);
        filterLl = (LinearLayout) findView(R.id.home_filter_ll);
        captionLl = (LinearLayout) findView(R.id.home_caption_ll);
        speedLl = (LinearLayout) findView(R.id.home_speed_ll);
        stickerLl = (LinearLayout) findView(R.id.home_sticker_ll);


    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void setListeners() {
        hshyIv.setOnClickListener(this);
        cropIv.setOnClickListener(this);
        musicAlbumIv.setOnClickListener(this);

        texiaoLl.setOnClickListener(this);
        filterLl.setOnClickListener(this);
        captionLl.setOnClickListener(this);
        speedLl.setOnClickListener(this);
        stickerLl.setOnClickListener(this);


    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        // Only hshy, music album, texiao and filter report an event.
        switch (v.getId()){
            // The full-function tile opens the editor with FUNCTION_ALL, while the other editor
            // tiles each pass a single-function type.
            case R.id.home_hshy_iv:
                openEditor(FunctionUtil.FUNCTION_ALL);
                notifyAppEvent();
                break;
            case R.id.home_crop_iv:
                // The crop tile does not go through openEditor: it targets CropSettingActivity and
                // sends no "entrance" extra.
                FunctionUtil.getInstance ().setCurFunctionType (FunctionUtil.FUNCTION_VIDEO_CROP);
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.aliyun.demo.crop.CropSettingActivity");
                startActivity(intent);
                break;
            case R.id.home_music_album_iv:
                openEditor(FunctionUtil.FUNCTION_MUSIC_ALBUM);
                notifyAppEvent();
                break;

            case R.id.home_texiao_ll:
                openEditor(FunctionUtil.FUNCTION_TEXIAO_ONLY);
                notifyAppEvent();
                break;
            case R.id.home_filter_ll:
                openEditor(FunctionUtil.FUNCTION_FILTER_ONLY);
                notifyAppEvent();
                break;
            case R.id.home_caption_ll:
                openEditor(FunctionUtil.FUNCTION_CAPTION_ONLY);
                break;
            case R.id.home_speed_ll:
                openEditor(FunctionUtil.FUNCTION_SPEED_ONLY);
                break;
            case R.id.home_sticker_ll:
                openEditor(FunctionUtil.FUNCTION_TUYA_ONLY);
                break;
        }
    }

    /**
     * 启动视频编辑
     */
    private void openEditor(int type) {
        // The type is stored in the shared FunctionUtil singleton before the activity starts, not
        // in the Intent. The target is named by a string, so a wrong name fails only at runtime,
        // when startActivity is called.
        FunctionUtil.getInstance().setCurFunctionType(type);
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.aliyun.svideo.editor.EditorSettingActivity");
        intent.putExtra("entrance", "svideo");
        startActivity(intent);
    }

    /**
     * 上报事件
     */
    private void notifyAppEvent() {
        // Assumes the Application object is a MutiApplication; any other class makes this cast
        // throw. TextUtils.isEmpty treats null and "" the same, so neither sends a report.
        String appKey = ((MutiApplication) getContext().getApplicationContext()).getAppConfig().getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            ReportTracker.reportEvent(getContext(), appKey, 28);
        }
    }
}
