/*
 * Stand-in for the log SDK's upload task: the context, the uploader's parameters and the folder
 * for temporary copies that the SDK hands an uploader.
 */
package com.taobao.tao.log.upload;

import android.content.Context;

import java.util.Map;

public class UploadTask {
    public Context context;
    public Map<String, String> params;
    public String tempDir;
}
