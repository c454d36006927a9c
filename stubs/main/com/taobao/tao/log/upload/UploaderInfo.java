/*
 * Stand-in for the log SDK's uploader info: the kind of uploader a plug-in is.
 */
package com.taobao.tao.log.upload;

public class UploaderInfo {
    public String type;
}
