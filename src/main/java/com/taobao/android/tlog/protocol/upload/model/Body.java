/*
 * Mutable pair of a string content and an int length; length starts at 0 and is never derived from
 * content.
 */
package com.taobao.android.tlog.protocol.upload.model;

public class Body {

    public String content;

    public int    length;

    public Body() {
    }
}
