/*
 * A labelled record whose range start and end are kept as strings.
 */
package com.taobao.android.tlog.protocol.upload.model.base;

public class RangeRecord extends BaseRecord {
    public String rangeStart;
    public String rangeEnd;
}
