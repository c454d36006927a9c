/*
 * Reads a heap-dump command's optional traceData and ratio from its JSON data.
 */
package com.taobao.android.tlog.protocol.upload.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.upload.UploadTask;
import com.taobao.android.tlog.protocol.upload.model.base.BaseRecord;

public class HeapDumpRequest {

    public BaseRecord traceData;
    public Integer ratio;

    /**
     * The data must be a JSONObject. Absent keys leave the fields null.
     */
    public void parse(JSON data, UploadTask task) throws Exception {
        // A JSONArray makes this cast throw, and null data throws at the first containsKey.
        JSONObject obj = (JSONObject) data;

        if (obj.containsKey("traceData")) {
            this.traceData = obj.getObject("traceData", BaseRecord.class);
        }

        if (obj.containsKey("ratio")) {
            this.ratio = obj.getInteger("ratio");
        }
    }
}
