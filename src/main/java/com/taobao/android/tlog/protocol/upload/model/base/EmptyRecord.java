/*
 * A labelled record with no fields beyond the inherited label.
 */
package com.taobao.android.tlog.protocol.upload.model.base;

public class EmptyRecord extends BaseRecord {
}
