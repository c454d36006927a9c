/*
 * Exercises the upload protocol layer in plain JUnit. Requests are built and their payload is
 * decoded back through Codec into the JSON envelope. Replies are parsed from raw bytes plus a
 * header JSON string. The reply-data parsers, HeaderBuilder and PublicKeyProvider are checked
 * field by field. Codec.encode and Codec.decode are the round trip on both sides, so payloads are
 * compared as decoded JSON rather than as encoded text.
 */
package com.taobao.android.tlog.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.builder.HeaderBuilder;
import com.taobao.android.tlog.protocol.upload.RequestResult;
import com.taobao.android.tlog.protocol.upload.UploadReply;
import com.taobao.android.tlog.protocol.upload.reply.ApplyTokenReplyParser;
import com.taobao.android.tlog.protocol.upload.reply.ApplyUploadReplyParser;
import com.taobao.android.tlog.protocol.upload.reply.model.FileInfoMap;
import com.taobao.android.tlog.protocol.upload.reply.model.ReplyHeaders;
import com.taobao.android.tlog.protocol.upload.request.ApplyTokenRequest;
import com.taobao.android.tlog.protocol.upload.request.model.FileInfo;
import com.taobao.android.tlog.protocol.utils.Codec;

import org.junit.Test;

import java.util.Map;

public class ProtocolTest {

    @Test
    public void applyTokenRequestPayloadDecodesToTheEnvelope() throws Exception {
        ApplyTokenRequest request = new ApplyTokenRequest();
        request.appKey = "key";
        request.appId = "app";
        request.deviceId = "dev";
        request.opCode = "APPLY_TOKEN";
        request.uploadId = "up1";
        // status is written out as data.tokenType and extraInfo as data.tokenInfo, as the
        // assertions below show.
        request.status = "OSS";
        request.extraInfo = new FileInfoMap();
        request.extraInfo.put("bucket", "b");
        FileInfo full = new FileInfo();
        full.fileName = "a.log";
        full.absolutePath = "/logs/a.log";
        full.lastModified = 5L;
        full.contentLength = 10L;
        full.contentType = "text/plain";
        full.contentMD5 = "md5";
        full.contentEncoding = "gzip";
        // A file with only fileName set checks that unset fields are left out of the JSON instead
        // of being written as null.
        FileInfo bare = new FileInfo();
        bare.fileName = "b.log";
        request.fileInfos = new FileInfo[]{full, bare};

        RequestResult result = request.buildRequest();

        // The payload is Codec-encoded text; decoding its bytes and reading them as UTF-8 yields
        // the envelope JSON.
        JSONObject envelope = JSON.parseObject(new String(Codec.decode(result.payload.getBytes()), "utf-8"));
        assertEquals("REQUEST", envelope.getString("type"));
        assertEquals(ProtocolConstants.PROTOCOL_VERSION, envelope.getString("version"));
        JSONObject headers = envelope.getJSONObject("headers");
        assertEquals("key", headers.getString("X-Rdwp-App-Key"));
        assertEquals("app", headers.getString("X-Rdwp-App-Id"));
        assertEquals("dev", headers.getString("X-Rdwp-Device-Id"));
        assertEquals("APPLY_TOKEN", headers.getString("X-Rdwp-Op-Code"));
        // buildRequest generates the request and session ids; they differ from each other and are
        // echoed into the headers.
        assertNotNull(result.requestId);
        assertNotEquals(result.requestId, result.sessionId);
        assertEquals(result.requestId, headers.getString("X-Rdwp-Request-Id"));
        assertEquals(result.sessionId, headers.getString("X-Rdwp-Session-Id"));
        assertEquals("up1", result.uploadId);
        JSONObject data = envelope.getJSONObject("data");
        assertEquals("up1", data.getString("uploadId"));
        assertEquals("OSS", data.getString("tokenType"));
        assertEquals("b", data.getJSONObject("tokenInfo").getString("bucket"));
        JSONArray files = data.getJSONArray("fileInfos");
        assertEquals(2, files.size());
        // Both sides are parsed JSON objects, so key order does not matter, and 5 and 10 must
        // match as numbers.
        assertEquals(JSON.parseObject("{\"fileName\":\"a.log\",\"absolutePath\":\"/logs/a.log\",\"lastModified\":5,"
                + "\"contentLength\":10,\"contentType\":\"text/plain\",\"contentMD5\":\"md5\",\"contentEncoding\":\"gzip\"}"),
                files.getJSONObject(0));
        assertEquals(JSON.parseObject("{\"fileName\":\"b.log\"}"), files.getJSONObject(1));
    }

    @Test
    public void replyParserFillsPresentHeadersAndDecodesTheBody() throws Exception {
        // raw is an encoded body; parseReply keeps these bytes as given, and decodeBody turns them
        // back into the original text.
        byte[] raw = Codec.encode("回复 body".getBytes("utf-8")).getBytes();
        // The arguments are the raw body, the envelope JSON, a key and a URL; the key and URL are
        // stored unchanged on the reply.
        UploadReply reply = TLogReplyParser.getInstance().parseReply(raw,
                "{\"type\":\"REPLY\",\"headers\":{\"X-Rdwp-App-Key\":\"key\",\"X-Rdwp-App-Id\":\"app\","
                        + "\"X-Rdwp-Request-Id\":\"req\",\"X-Rdwp-Op-Code\":\"APPLY_TOKEN\",\"X-Rdwp-Reply-Id\":\"rep\","
                        + "\"X-Rdwp-Reply-Code\":\"200\",\"X-Rdwp-Session-Id\":\"ses\"},\"data\":{\"uploadId\":\"up1\"}}",
                "host", "http://host/reply");
        assertArrayEquals(raw, reply.body);
        assertEquals("host", reply.key);
        assertEquals("http://host/reply", reply.url);
        assertEquals("REPLY", reply.type);
        assertEquals("key", reply.appKey);
        assertEquals("app", reply.appId);
        assertEquals("req", reply.requestId);
        assertEquals("APPLY_TOKEN", reply.opCode);
        assertEquals("rep", reply.replyId);
        assertEquals("200", reply.replyCode);
        assertEquals("ses", reply.sessionId);
        // A header missing from the JSON leaves its field null instead of failing.
        assertNull(reply.replyMessage);
        assertEquals("up1", reply.data.getString("uploadId"));
        assertEquals("回复 body", TLogReplyParser.getInstance().decodeBody(null, null, null, raw));

        // An empty envelope parses without error and leaves every checked field null.
        UploadReply bare = TLogReplyParser.getInstance().parseReply(raw, "{}", "host", "url");
        assertNull(bare.type);
        assertNull(bare.appKey);
        assertNull(bare.data);
    }

    @Test
    public void replyDataParsersReadTokensAndKeepFieldsForAbsentOrEmpty() throws Exception {
        String reply = "{\"uploadId\":\"up1\",\"tokenType\":\"OSS\",\"tokenInfos\":[{\"token\":\"t1\",\"expire\":9,"
                + "\"fileInfo\":{\"fileName\":\"a.log\",\"contentLength\":10}},{\"token\":\"t2\"}]}";
        ApplyTokenReplyParser token = new ApplyTokenReplyParser();
        ApplyUploadReplyParser upload = new ApplyUploadReplyParser();
        token.parse(JSON.parseObject(reply), null);
        upload.parse(JSON.parseObject(reply), null);
        // Both parsers read the same reply format, so one loop runs the same checks on each.
        for (Object[] parsed : new Object[][]{{token.uploadId, token.tokenType, token.tokenInfos},
                {upload.uploadId, upload.tokenType, upload.tokenInfos}}) {
            assertEquals("up1", parsed[0]);
            assertEquals("OSS", parsed[1]);
            FileInfoMap[] infos = (FileInfoMap[]) parsed[2];
            assertEquals(2, infos.length);
            assertEquals("t1", infos[0].get("token"));
            // expire is present in the reply but is not kept in the map, and the nested fileInfo
            // is moved into its own typed field.
            assertFalse(infos[0].containsKey("expire"));
            assertEquals("a.log", infos[0].fileInfo.fileName);
            assertEquals(Long.valueOf(10), infos[0].fileInfo.contentLength);
            assertEquals("t2", infos[1].get("token"));
            assertNull(infos[1].fileInfo);
        }

        // Parsing an empty array, or a reply without these keys, leaves the earlier values in
        // place: the same array object stays, and the upload parser still has two entries.
        FileInfoMap[] before = token.tokenInfos;
        token.parse(JSON.parseObject("{\"tokenInfos\":[]}"), null);
        upload.parse(JSON.parseObject("{}"), null);
        assertEquals("up1", token.uploadId);
        assertEquals("OSS", upload.tokenType);
        assertSame(before, token.tokenInfos);
        assertEquals(2, upload.tokenInfos.length);
    }

    @Test
    public void headerBuilderPutsGivenHeadersFreshIdsAndNullOpCode() {
        UploadReply reply = new UploadReply();
        reply.requestId = "req";
        ReplyHeaders given = new ReplyHeaders();
        given.appKey = "key";
        given.deviceId = "dev";
        given.replyCode = "200";

        Map<String, String> first = HeaderBuilder.buildHeaders(reply, given);
        // Two calls with the same input show which ids are made fresh on each call.
        Map<String, String> second = HeaderBuilder.buildHeaders(reply, given);

        assertEquals("key", first.get("X-Rdwp-App-Key"));
        // A null input header is left out of the map, while the op code key is put even with a
        // null value.
        assertFalse(first.containsKey("X-Rdwp-App-Id"));
        assertEquals("dev", first.get("X-Rdwp-Device-Id"));
        assertEquals("req", first.get("X-Rdwp-Request-Id"));
        assertEquals("200", first.get("X-Rdwp-Reply-Code"));
        assertFalse(first.containsKey("X-Rdwp-Reply-Message"));
        assertTrue(first.containsKey("X-Rdwp-Op-Code"));
        assertNull(first.get("X-Rdwp-Op-Code"));
        // Reply and session ids are generated on each call; they differ from each other and from
        // the previous call's ids.
        assertNotNull(first.get("X-Rdwp-Reply-Id"));
        assertNotEquals(first.get("X-Rdwp-Reply-Id"), first.get("X-Rdwp-Session-Id"));
        assertNotEquals(first.get("X-Rdwp-Reply-Id"), second.get("X-Rdwp-Reply-Id"));
        assertNotEquals(first.get("X-Rdwp-Session-Id"), second.get("X-Rdwp-Session-Id"));
    }

    @Test
    public void publicKeyIsBuiltInUntilACustomOneIsSet() throws Exception {
        PublicKeyProvider provider = PublicKeyProvider.getInstance();
        // PublicKeyProvider is a singleton, so a custom key set here stays in place for later code
        // in the same process.
        String builtIn = provider.getPublicKey();
        assertTrue(builtIn.startsWith("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1cueeBrz4VMOr09PxnO7ILYh6"));
        // The encoded form decodes back to the built-in key text.
        assertEquals(builtIn, new String(Codec.decode(provider.getEncodedKey().getBytes())));

        provider.setCustomKey(null);
        assertEquals(builtIn, provider.getPublicKey());
        // Setting null after a custom key does not clear it; the custom key stays in effect.
        provider.setCustomKey("custom");
        provider.setCustomKey(null);
        assertEquals("custom", provider.getPublicKey());
    }
}
