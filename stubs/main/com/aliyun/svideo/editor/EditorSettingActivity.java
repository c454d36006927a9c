/*
 * Stand-in for the video SDK's editor settings screen (a renderer's screen, not rebuilt).
 */
package com.aliyun.svideo.editor;

import com.aliyun.video.common.StandInScreen;

public class EditorSettingActivity extends StandInScreen {

    public EditorSettingActivity() {
        super("editor settings");
    }
}
