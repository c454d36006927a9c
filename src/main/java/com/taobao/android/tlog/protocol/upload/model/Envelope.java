/*
 * Mutable container of five string fields plus a Body; every field stays null until assigned.
 */
package com.taobao.android.tlog.protocol.upload.model;

public class Envelope {

    public String timestamp;

    public String signature;

    public String version;

    public String type;

    public String    source;

    public Body      body;

    public Envelope() {
    }
}
