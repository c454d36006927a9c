/*
 * Stand-in for the video SDK's common storage helper (part of a closed SDK): checks the free
 * space of the app's external files directory.
 */
package com.aliyun.video.common;

import android.content.Context;

import com.aliyun.video.common.utils.ToastUtils;

import java.io.File;

public class SdcardUtils {

    /** True when at least sizeMb megabytes are free; otherwise toasts and answers false. */
    public static boolean checkAvailableSize(Context context, int sizeMb) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        long available = dir.getUsableSpace();
        if (available < sizeMb * 1024L * 1024L) {
            ToastUtils.show(context, "存储空间不足" + sizeMb + "M，部分功能可能无法使用");
            return false;
        }
        return true;
    }
}
