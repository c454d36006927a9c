/*
 * Mutable key/value holder with an Integer sequence that stays null unless set.
 */
package com.taobao.android.tlog.protocol.upload.model;

public class KeyValuePair {

    public String   key;

    public String   value;

    public Integer  sequence;

    public KeyValuePair() {
    }
}
