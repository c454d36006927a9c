/*
 * Builds the X-Rdwp header map for a reply sent back to the server. App, device, op and reply
 * fields come from ReplyHeaders, and the request id comes from the UploadReply being answered.
 */
package com.taobao.android.tlog.protocol.builder;

import com.taobao.android.tlog.protocol.upload.UploadReply;
import com.taobao.android.tlog.protocol.upload.reply.model.ReplyHeaders;
import com.taobao.android.tlog.protocol.utils.IdGenerator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers Builder
 */
public class HeaderBuilder {

	public static Map<String, String> buildHeaders(UploadReply reply, ReplyHeaders replyHeaders) {
		// LinkedHashMap keeps the headers in insertion order, and null optional fields are
		// skipped.
		Map<String, String> headers = new LinkedHashMap<String, String>();

		if (null != replyHeaders.appKey) {
			headers.put("X-Rdwp-App-Key", replyHeaders.appKey);
		}
		if (null != replyHeaders.appId) {
			headers.put("X-Rdwp-App-Id", replyHeaders.appId);
		}
		if (null != replyHeaders.deviceId) {
			headers.put("X-Rdwp-Device-Id", replyHeaders.deviceId);
		}
		if (null != reply.requestId) {
			headers.put("X-Rdwp-Request-Id", reply.requestId);
		}

		// Reply and session ids are generated afresh on every call, and the op code is put even
		// when it is null.
		headers.put("X-Rdwp-Reply-Id", IdGenerator.generate());

		headers.put("X-Rdwp-Session-Id", IdGenerator.generate());
		headers.put("X-Rdwp-Op-Code", replyHeaders.opCode);
		if (null != replyHeaders.replyCode) {
			headers.put("X-Rdwp-Reply-Code", replyHeaders.replyCode);
		}
		if (null != replyHeaders.replyMessage) {
			headers.put("X-Rdwp-Reply-Message", replyHeaders.replyMessage);
		}
		return headers;
	}
}
