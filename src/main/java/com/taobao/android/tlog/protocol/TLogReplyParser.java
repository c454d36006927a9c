/*
 * Turns a server reply into an UploadReply. parseReply reads the JSON header string for its type,
 * the known X-Rdwp headers and the data, and stores the raw body, URL and host alongside them.
 * decodeBody then turns the raw bytes into text through Codec. The parser is a singleton created
 * through a nested holder class.
 */
package com.taobao.android.tlog.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.upload.UploadReply;
import com.taobao.android.tlog.protocol.utils.Codec;

public class TLogReplyParser {
	private static class TLogReplyHolder {
		private static TLogReplyParser instance = new TLogReplyParser();
	}

	private TLogReplyParser() {

	}

	public static synchronized TLogReplyParser getInstance() {
		return TLogReplyHolder.instance;
	}

	private String replyTag = "TLogReply";

	/**
	 * Each key absent from the JSON leaves its UploadReply field untouched, and the host is stored
	 * as the reply's key.
	 */
	public UploadReply parseReply(byte[] rawData, String headersStr, String host, String url)
			throws Exception {
		JSONObject replyJsonObject = JSON.parseObject(headersStr);
		UploadReply uploadReply = new UploadReply();
		uploadReply.body = rawData;
		uploadReply.url = url;
		uploadReply.key = host;
		if (replyJsonObject.containsKey("type")) {
			uploadReply.type = replyJsonObject.getString("type");
		}
		if (replyJsonObject.containsKey("headers")) {
			// The headers value is cast to a JSONObject, so any other JSON type under that key
			// throws ClassCastException.
			JSONObject headers = (JSONObject) replyJsonObject.get("headers");
			if (headers.containsKey("X-Rdwp-App-Key")) {
				uploadReply.appKey = headers.getString("X-Rdwp-App-Key");
			}
			if (headers.containsKey("X-Rdwp-App-Id")) {
				uploadReply.appId = headers.getString("X-Rdwp-App-Id");
			}

			if (headers.containsKey("X-Rdwp-Request-Id")) {
				uploadReply.requestId = headers.getString("X-Rdwp-Request-Id");
			}
			if (headers.containsKey("X-Rdwp-Op-Code")) {
				uploadReply.opCode = headers.getString("X-Rdwp-Op-Code");
			}
			if (headers.containsKey("X-Rdwp-Reply-Id")) {
				uploadReply.replyId = headers.getString("X-Rdwp-Reply-Id");
			}
			if (headers.containsKey("X-Rdwp-Reply-Code")) {
				uploadReply.replyCode = headers.getString("X-Rdwp-Reply-Code");
			}

			if (headers.containsKey("X-Rdwp-Session-Id")) {
				uploadReply.sessionId = headers.getString("X-Rdwp-Session-Id");
			}
			if (headers.containsKey("X-Rdwp-Reply-Message")) {
				uploadReply.replyMessage = headers.getString("X-Rdwp-Reply-Message");
			}

		}
		if (replyJsonObject.containsKey("data")) {
			uploadReply.data = replyJsonObject.getJSONObject("data");
		}
		return uploadReply;
	}

	/**
	 * Only rawData is used: the opCode, type and body arguments are ignored, and the decoded bytes
	 * are read as UTF-8.
	 */
	public String decodeBody(String opCode, String type, String body, byte[] rawData) throws Exception {
		byte[] decodedBytes= Codec.decode(rawData);
		return new String(decodedBytes,"utf-8");
	}
}
