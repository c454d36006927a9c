/*
 * Turns a reply's tokenInfos JSON array into FileInfoMap objects, one per element and in the same
 * order.
 */
package com.taobao.android.tlog.protocol.upload.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.upload.reply.model.FileInfoMap;
import com.taobao.android.tlog.protocol.upload.request.model.FileInfo;

import java.util.Map;

public class TokenInfoParser {

    /**
     * One map per token info: its string entries, and its fileInfo object as the map's fileInfo.
     */
    public static FileInfoMap[] parseTokenInfos(JSONArray tokenInfosObj) {
        // An empty array gives an empty result; a null array throws.
        FileInfoMap[] tokenInfos = new FileInfoMap[tokenInfosObj.size()];
        for (int i = 0; i < tokenInfos.length; i++) {
            JSONObject tokenInfoObj = tokenInfosObj.getJSONObject(i);
            FileInfoMap tokenInfo = new FileInfoMap();
            for (Map.Entry<String, Object> entry : tokenInfoObj.entrySet()) {
                // Only string values enter the map, so {"token":"t-1","fileInfo":{...}} gives
                // {token=t-1}, with fileInfo set separately.
                if (entry.getValue() instanceof String) {
                    tokenInfo.put(entry.getKey(), (String) entry.getValue());
                }
            }
            // This stays null when the element has no fileInfo key.
            tokenInfo.fileInfo = tokenInfoObj.getObject("fileInfo", FileInfo.class);
            tokenInfos[i] = tokenInfo;
        }
        return tokenInfos;
    }
}
