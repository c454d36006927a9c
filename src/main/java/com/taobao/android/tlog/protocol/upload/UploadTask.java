package com.taobao.android.tlog.protocol.upload;

import com.alibaba.fastjson.JSON;

/**
 * The detail of an UploadRecord: the command's type, its name and its JSON data.
 */
public class UploadTask {
    public String type;
    public String name;
    public JSON data;
}
