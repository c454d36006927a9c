/*
 * A labelled record holding slice start and end as strings.
 */
package com.taobao.android.tlog.protocol.upload.model.base;

public class SliceRecord extends BaseRecord {

    public String sliceStart;
    public String sliceEnd;
}
