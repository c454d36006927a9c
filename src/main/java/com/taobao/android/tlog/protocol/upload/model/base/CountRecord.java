/*
 * A labelled record that adds an integer count, zero by default.
 */
package com.taobao.android.tlog.protocol.upload.model.base;

public class CountRecord extends BaseRecord {
    public int count;
}
