/*
 * Stand-in for the log server that the log plug-ins post their messages to (a server that
 * commands other machines, so it can't be had): on 127.0.0.1 with a port of its own, it accepts
 * the form posts of startup, post and pull, keeps each of them, answers a startup or post with
 * how many messages it has kept, and a pull with the oldest message queued for that device and
 * app key ("" when none is).
 */
package com.zenvatro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class LogServer {
    public static final String STARTUP = "/rest/remote/packet/post/startup";
    public static final String POST = "/rest/remote/packet/post";
    public static final String PULL = "/rest/remote/packet/pull";

    /** One form post as the server took it. */
    public static final class Posted {
        public final String path;
        public final Map<String, String> form;

        Posted(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    private final HttpServer server;
    private final List<Posted> posted = Collections.synchronizedList(new ArrayList<Posted>());
    private final Map<String, Queue<String>> queued = new HashMap<>();

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : new String[] {STARTUP, POST, PULL}) {
            server.createContext(path, this::handle);
        }
        server.start();
    }

    /** host:port, as a message request carries it. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Queues a message that the next pull of this device and app key gets. */
    public synchronized void queue(String deviceId, String appKey, String message) {
        queued.computeIfAbsent(deviceId + "\n" + appKey, k -> new ArrayDeque<>()).add(message);
    }

    public List<Posted> posted() {
        synchronized (posted) {
            return new ArrayList<>(posted);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getHttpContext().getPath().equals(path)) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        posted.add(new Posted(path, form));
        String answer;
        if (PULL.equals(path)) {
            synchronized (this) {
                Queue<String> queue = queued.get(form.get("deviceId") + "\n" + form.get("appKey"));
                answer = queue == null || queue.isEmpty() ? "" : queue.remove();
            }
        } else {
            answer = "{\"success\":true,\"received\":" + posted.size() + "}";
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
