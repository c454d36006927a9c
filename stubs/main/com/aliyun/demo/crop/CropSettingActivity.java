/*
 * Stand-in for the video SDK's crop settings screen (a renderer's screen, not rebuilt).
 */
package com.aliyun.demo.crop;

import com.aliyun.video.common.StandInScreen;

public class CropSettingActivity extends StandInScreen {

    public CropSettingActivity() {
        super("crop settings");
    }
}
