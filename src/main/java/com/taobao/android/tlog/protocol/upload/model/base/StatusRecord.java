/*
 * A labelled record adding no fields to the inherited label string.
 */
package com.taobao.android.tlog.protocol.upload.model.base;

public class StatusRecord extends BaseRecord {
}
