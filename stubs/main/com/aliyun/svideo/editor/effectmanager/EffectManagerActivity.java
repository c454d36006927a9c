/*
 * Stand-in for the video SDK's effect manager screen (a renderer's screen, not rebuilt).
 */
package com.aliyun.svideo.editor.effectmanager;

import com.aliyun.video.common.StandInScreen;

public class EffectManagerActivity extends StandInScreen {

    public EffectManagerActivity() {
        super("effect manager");
    }
}
