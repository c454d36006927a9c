/*
 * A labelled record that adds a single token string to it.
 */
package com.taobao.android.tlog.protocol.upload.model.base;

public class TokenRecord extends BaseRecord {
    public String token;
}
