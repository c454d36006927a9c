/*
 * Plain mutable holder of four public string fields; each starts null and none is validated.
 */
package com.taobao.android.tlog.protocol.upload.model;

public class DeviceInfo {

    public String  appKey;

    public String  appVersion;

    public String  deviceId;

    public String  osVersion;

    public DeviceInfo() {
    }
}
