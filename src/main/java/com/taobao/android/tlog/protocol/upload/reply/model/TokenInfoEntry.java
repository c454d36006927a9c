/*
 * File description extended with a token name and its own ordered header map.
 */
package com.taobao.android.tlog.protocol.upload.reply.model;

import com.taobao.android.tlog.protocol.upload.request.model.FileInfo;

public class TokenInfoEntry extends FileInfo {
    public String tokenName;
    public HeaderMap headers;
}
