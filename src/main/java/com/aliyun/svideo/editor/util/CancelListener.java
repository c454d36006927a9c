package com.aliyun.svideo.editor.util;

/**
 * Util calls exactly one of these per click, before dismissing the dialog.
 */
public interface CancelListener {
    /**
     * use this method to get positive button event
     */
    void onPositiveEvent();

    /**
     * use this method to get negtive button event
     */
    void onNegtiveEvent();
}
