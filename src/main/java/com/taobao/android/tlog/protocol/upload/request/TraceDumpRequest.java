/*
 * Reads a trace-dump command's four optional settings from its JSON data into nullable fields.
 */
package com.taobao.android.tlog.protocol.upload.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.upload.UploadTask;
import com.taobao.android.tlog.protocol.upload.model.base.BaseRecord;

public class TraceDumpRequest {

    public BaseRecord traceData;
    public BaseRecord heapData;
    public Integer maxRetries;
    public Long timeout;

    /**
     * The data must be a JSONObject. Absent keys leave the fields null.
     */
    public void parse(JSON data, UploadTask task) throws Exception {
        // A JSONArray makes this cast throw, and null data throws at the first containsKey.
        JSONObject obj = (JSONObject) data;

        if (obj.containsKey("traceData")) {
            this.traceData = obj.getObject("traceData", BaseRecord.class);
        }

        if (obj.containsKey("heapData")) {
            this.heapData = obj.getObject("heapData", BaseRecord.class);
        }

        if (obj.containsKey("maxRetries")) {
            this.maxRetries = obj.getInteger("maxRetries");
        }

        // With {"timeout":5000}, timeout becomes 5000L and the other three fields stay null.
        if (obj.containsKey("timeout")) {
            this.timeout = obj.getLong("timeout");
        }
    }
}
