/*
 * Parent record type holding a single label string for its subclasses.
 */
package com.taobao.android.tlog.protocol.upload.model.base;

public class BaseRecord {
    public String label;
}
