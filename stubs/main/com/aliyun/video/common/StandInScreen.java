/*
 * Shared by the stand-ins for the video SDK's screens (a renderer's screens, not rebuilt): shows
 * one line naming the screen it stands for.
 */
package com.aliyun.video.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class StandInScreen extends Activity {

    private final String name;

    protected StandInScreen(String name) {
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView line = new TextView(this);
        line.setText(name);
        setContentView(line);
    }
}
