/*
 * A TextView that stores a listener but does nothing with it. CountDownListener declares no
 * methods, so the view draws and acts as its TextView base.
 */
package com.zenvatro.alifunction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The guide's enter button.
 */
public class CountDownView extends TextView {

    private CountDownListener countDownListener;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public interface CountDownListener {
    }
}
