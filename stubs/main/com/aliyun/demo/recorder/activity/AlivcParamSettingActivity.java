/*
 * Stand-in for the video SDK's recorder settings screen (a renderer's screen, not rebuilt).
 */
package com.aliyun.demo.recorder.activity;

import com.aliyun.video.common.StandInScreen;

public class AlivcParamSettingActivity extends StandInScreen {

    public AlivcParamSettingActivity() {
        super("recorder settings");
    }
}
