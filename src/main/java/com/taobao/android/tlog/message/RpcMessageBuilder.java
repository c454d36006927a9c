/*
 * Implements the TLog message builder by sending form-style POST bodies through HttpPoster to
 * fixed paths on the request's host. sendStartup and sendPost share buildRequest, which sends the
 * public key digest and the content. sendPull builds its own body from the device id and app key.
 * Each successful send wraps the raw response text in a MessageResponse that keeps the request id,
 * and each failure, including a missing host, yields null.
 */
package com.taobao.android.tlog.message;

import android.util.Log;

import com.alibaba.motu.tbrest.SendService;
import com.taobao.tao.log.TLogMain;
import com.taobao.tao.log.constants.LogConstants;
import com.taobao.tao.log.message.MessageBuilder;
import com.taobao.tao.log.message.MessageRequest;
import com.taobao.tao.log.message.MessageResponse;

import java.net.URLEncoder;

public class RpcMessageBuilder implements MessageBuilder {
    @Override
    public void prepare(MessageRequest request) {

    }

    @Override
    public MessageResponse sendStartup(MessageRequest request) {
        String rpcUrl = null;
        String host = request.host;
        // No URL can be built without a host, so the error is reported to the monitor and null is
        // returned instead of a response.
        if (null == host) {
            TLogMain.getInstance().getMonitor().stageError(LogConstants.RPC_STAGE, "HOST NULL", "host name is null");
            return null;
        }

        // The shared SendService openHttp flag selects plain http; otherwise https is used with
        // the same path.
        if (SendService.getInstance().openHttp) {
            rpcUrl = "http://" + host + "/rest/remote/packet/post/startup";
        } else {
            rpcUrl = "https://" + host + "/rest/remote/packet/post/startup";
        }

        return buildRequest(request, rpcUrl);
    }

    @Override
    public MessageResponse sendPost(MessageRequest request) {
        String rpcUrl = null;
        String host = request.host;
        if (null == host) {
            TLogMain.getInstance().getMonitor().stageError(LogConstants.RPC_STAGE, "HOST NULL", "host name is null");
            return null;
        }

        if (SendService.getInstance().openHttp) {
            rpcUrl = "http://" + host + "/rest/remote/packet/post";
        } else {
            rpcUrl = "https://" + host + "/rest/remote/packet/post";
        }

        return buildRequest(request, rpcUrl);
    }

    @Override
    public MessageResponse sendPull(MessageRequest request) {
        String rpcUrl = null;
        String host = request.host;
        // Unlike the other senders, a missing host here returns null without a monitor report.
        if (null == host) {
            return null;
        }

        if (SendService.getInstance().openHttp) {
            rpcUrl = "http://" + host + "/rest/remote/packet/pull";
        } else {
            rpcUrl = "https://" + host + "/rest/remote/packet/pull";
        }
        String deviceId = request.deviceId;
        String appKey = request.appKey;


        String response = null;
        try {
            StringBuffer sb = new StringBuffer();
            // Only deviceId passes through urlEncode, while appKey is appended as given. For
            // device id "a+b" and app key "k", the body reads deviceId=a%2Bb&appKey=k.
            sb.append("deviceId").append("=").append(urlEncode(deviceId));
            sb.append("&").append("appKey").append("=").append(appKey);
            response = HttpPoster.post(rpcUrl, sb.toString());
            MessageResponse messageResponse = new MessageResponse();
            messageResponse.idType = "dataId";
            messageResponse.id = request.id;
            messageResponse.userType = "userId";
            messageResponse.body = response;
            return messageResponse;

        } catch (Exception e) {
            TLogMain.getInstance().getMonitor().stageError(LogConstants.RPC_STAGE, "RPC PULL ERROR", e);
            Log.e("tlogMessage", "send RPC message failure : ", e);
            return null;
        }
    }

    /**
     * Posts publicKeyDigest and content as a form body, appending both values without encoding,
     * and copies the response text into a new MessageResponse that keeps the request id. Any
     * exception from the post is reported and logged, and null is returned.
     */
    public MessageResponse buildRequest(MessageRequest request, String rpcUrl) {
        String response = null;
        String publicKeyDigest = request.publicKeyDigest;
        try {

            StringBuffer sb = new StringBuffer();
            sb.append("publicKeyDigest").append("=").append(publicKeyDigest);
            sb.append("&").append("content").append("=").append(request.content);
            response = HttpPoster.post(rpcUrl, sb.toString());
            MessageResponse messageResponse = new MessageResponse();
            messageResponse.idType = "dataId";
            messageResponse.id = request.id;
            messageResponse.userType = "userId";
            messageResponse.body = response;
            return messageResponse;

        } catch (Exception e) {
            TLogMain.getInstance().getMonitor().stageError(LogConstants.RPC_STAGE, "RPC SEND ERROR", e);
            Log.e("tlogMessage", "send RPC message failure : ", e);
            return null;
        }
    }

    /**
     * Returns an empty string for null input, empty input or an encoding error. Otherwise the text
     * is round-tripped through default-charset bytes read back as UTF-8, then form-encoded, so "a
     * b&c" becomes "a+b%26c".
     */
    public String urlEncode(String originStr) {
        if (originStr == null || originStr.equals("")) {
            return "";
        }
        try {
            byte[] bytes = originStr.getBytes();
            String utf8Str = new String(bytes, "UTF-8");
            return URLEncoder.encode(utf8Str, "UTF-8");
        } catch (Exception ex) {
            TLogMain.getInstance().getMonitor().stageError(LogConstants.RPC_STAGE, "RPC ERROR", "url encode error");
            Log.e("tlogMessage", "toURLEncoded error:" + originStr, ex);
        }
        return "";
    }
}
