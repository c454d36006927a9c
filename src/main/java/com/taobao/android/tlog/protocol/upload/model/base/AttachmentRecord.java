/*
 * A labelled record that adds nothing beyond the inherited label.
 */
package com.taobao.android.tlog.protocol.upload.model.base;

public class AttachmentRecord extends BaseRecord {
}
