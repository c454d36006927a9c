/*
 * Stand-in for the OSS object store that the log uploader puts files to (the cloud service can't
 * be had here): on 127.0.0.1 with a port of its own, path style (/bucket/key, since the endpoint
 * is an address on this machine). A PutObject into one of its buckets stores the bytes and
 * answers with their ETag (their MD5 in hex); a GET reads the object back; an unknown bucket or
 * key answers with an OSS error document. Signatures are not checked.
 */
package com.zenvatro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ObjectStoreServer {
    private final HttpServer server;
    private final Map<String, Map<String, byte[]>> buckets = new HashMap<>();
    private final AtomicLong requests = new AtomicLong();

    public ObjectStoreServer(String... bucketNames) throws IOException {
        for (String name : bucketNames) {
            buckets.put(name, new HashMap<String, byte[]>());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The endpoint an OSS client is given. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String requestId = String.format("%024X", requests.incrementAndGet());
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        String path = exchange.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        Map<String, byte[]> objects = buckets.get(bucket);
        if (objects == null) {
            error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.", requestId, "BucketName", bucket);
        } else if ("PUT".equals(exchange.getRequestMethod()) && !key.isEmpty()) {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            objects.put(key, bytes);
            exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(bytes) + "\"");
            LogServer.reply(exchange, 200, new byte[0]);
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(key)) {
            byte[] bytes = objects.get(key);
            exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(bytes) + "\"");
            LogServer.reply(exchange, 200, bytes);
        } else {
            error(exchange, 404, "NoSuchKey", "The specified key does not exist.", requestId, "Key", key);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String requestId,
                              String field, String value) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        LogServer.reply(exchange, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n"
                + "  <Code>" + code + "</Code>\n  <Message>" + message + "</Message>\n"
                + "  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n"
                + "  <" + field + ">" + value + "</" + field + ">\n</Error>\n").getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
