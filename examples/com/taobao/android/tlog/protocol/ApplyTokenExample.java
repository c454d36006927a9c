/*
 * Round-trips the apply-token exchange without any network. An ApplyTokenRequest for two files is
 * built into a RequestResult, whose payload is printed both as sent and after decoding to UTF-8
 * text. A reply header JSON is then assembled around that result's request and session ids. The
 * TLogReplyParser singleton parses it with an empty body, and its data goes to an
 * ApplyTokenReplyParser, which yields the upload id, the token type and one token map per file.
 */
package com.taobao.android.tlog.protocol;

import com.taobao.android.tlog.protocol.upload.RequestResult;
import com.taobao.android.tlog.protocol.upload.UploadReply;
import com.taobao.android.tlog.protocol.upload.reply.ApplyTokenReplyParser;
import com.taobao.android.tlog.protocol.upload.reply.model.FileInfoMap;
import com.taobao.android.tlog.protocol.upload.request.ApplyTokenRequest;
import com.taobao.android.tlog.protocol.upload.request.model.FileInfo;
import com.taobao.android.tlog.protocol.utils.Codec;

import org.junit.Test;

/**
 * Builds an apply-token request for two log files, then parses a reply to it.
 * Run: mvn -q test -Dtest=ApplyTokenExample
 */
public class ApplyTokenExample {

    @Test
    public void run() throws Exception {
        ApplyTokenRequest request = new ApplyTokenRequest();
        request.appKey = "demo-key";
        request.appId = "demo-app";
        request.deviceId = "device-1";
        request.opCode = "APPLY_UPLOAD_TOKEN";
        request.uploadId = "upload-1";
        request.status = "OSS";
        request.fileInfos = new FileInfo[]{file("app-1.log", 1200L), file("app-2.log", 800L)};
        RequestResult result = request.buildRequest();
        System.out.println("request payload: " + result.payload);
        System.out.println("decoded: " + new String(Codec.decode(result.payload.getBytes()), "utf-8"));

        // The reply echoes result.requestId and result.sessionId so it answers this request, and
        // its two tokenInfos name the same files the request listed.
        String headers = "{\"type\":\"REPLY\",\"headers\":{\"X-Rdwp-Request-Id\":\"" + result.requestId + "\","
                + "\"X-Rdwp-Session-Id\":\"" + result.sessionId + "\",\"X-Rdwp-Op-Code\":\"APPLY_UPLOAD_TOKEN_REPLY\","
                + "\"X-Rdwp-Reply-Code\":\"200\"},\"data\":{\"uploadId\":\"upload-1\",\"tokenType\":\"OSS\",\"tokenInfos\":["
                + "{\"token\":\"t-1\",\"fileInfo\":{\"fileName\":\"app-1.log\"}},{\"token\":\"t-2\",\"fileInfo\":{\"fileName\":\"app-2.log\"}}]}}";
        // The reply is carried only in the header JSON, so the body passed is an empty array.
        UploadReply reply = TLogReplyParser.getInstance().parseReply(new byte[0], headers, "log.host.invalid", "/reply");
        ApplyTokenReplyParser parser = new ApplyTokenReplyParser();
        parser.parse(reply.data, null);
        System.out.println("reply " + reply.opCode + " " + reply.replyCode + " for request " + reply.requestId
                + ": uploadId=" + parser.uploadId + " tokenType=" + parser.tokenType);
        // Every entry needs a fileInfo, or the fileName read throws; both entries in this reply
        // carry one.
        for (FileInfoMap tokenInfo : parser.tokenInfos) {
            System.out.println("  " + tokenInfo.fileInfo.fileName + " -> " + tokenInfo);
        }
    }

    /**
     * Only name, path, length and type are set; lastModified, contentMD5 and contentEncoding stay
     * null.
     */
    private static FileInfo file(String name, long length) {
        FileInfo info = new FileInfo();
        info.fileName = name;
        info.absolutePath = "/data/logs/" + name;
        info.contentLength = length;
        info.contentType = "text/plain";
        return info;
    }
}
