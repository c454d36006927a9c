/*
 * Stand-in for the video SDK's common module's ToastUtil (com.aliyun.common.utils), which can't be
 * had here: shows the text as a short toast.
 */
package com.aliyun.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
