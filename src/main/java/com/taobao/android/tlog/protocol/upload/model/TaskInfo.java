/*
 * Holds one task's data as public fields with no logic. extraInfo is a FileInfoMap from the reply
 * model and every other field is a String, so each starts null.
 */
package com.taobao.android.tlog.protocol.upload.model;

import com.taobao.android.tlog.protocol.upload.reply.model.FileInfoMap;

public class TaskInfo {

    public String      taskId;

    public String      objectKey;

    public String      bucket;

    public String      filePath;

    public FileInfoMap extraInfo;

    public String      fileName;

    public String      status;

    public String      appKey;

    public String      appId;

    public String      deviceId;

    public String      opCode;

    public TaskInfo() {
    }

}
