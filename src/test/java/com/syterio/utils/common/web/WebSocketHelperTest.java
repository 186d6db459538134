/*
 * Connects both ShbApiHelper WebSockets to a PortalStandIn server and pushes every callback into
 * one blocking queue, which the test reads in arrival order. The server's first message is JSON
 * describing the upgrade request, and later messages echo what the client sent. A third test aims
 * at a closed port to make the failure callback fire.
 */
package com.syterio.utils.common.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.PortalStandIn;

/**
 * Job 25: both WebSockets against the stand-in portal.
 */
class WebSocketHelperTest {
    /**
     * By default JUnit builds a new instance for each test method, so every test gets its own
     * server and an empty queue.
     */
    private final PortalStandIn portal = PortalStandIn.start(0);
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @AfterEach
    void stop() {
        portal.close();
        System.clearProperty("shb.backend.baseUrl");
    }

    private String next() throws InterruptedException {
        String event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(event, "no event within 10 s");
        return event;
    }

    @Test
    void eventsFeedSendsTheTokenInTheQueryAndDeliversMessages() throws Exception {
        System.setProperty("shb.backend.baseUrl", portal.baseUrl());
        WebSocketHelper.WsConnection ws = ShbApiHelper.connectEventsWs("a b&c", events::add);
        JsonObject opened = JsonParser.parseString(next()).getAsJsonObject();
        // In the query string the token is form-encoded, with space as + and & as %26, so it
        // cannot split into a second parameter. The header carries the token raw.
        assertEquals("/ws?token=a+b%26c", opened.get("path").getAsString());
        assertEquals("Bearer a b&c", opened.get("authorization").getAsString());
        ws.send("ping").get(10, TimeUnit.SECONDS);
        assertEquals("echo: ping", next());
        ws.close();
    }

    @Test
    void pluginBridgeReportsOpenMessagesAndCloseWithTheSecretHeader() throws Exception {
        System.setProperty("shb.backend.baseUrl", portal.baseUrl() + "/");
        WebSocketHelper.WsConnection ws = ShbApiHelper.connectInternalPluginBridgeWs("s3cret", events::add,
                error -> events.add("failed " + error), () -> events.add("open"), (code, reason) -> events.add("closed " + code));
        assertEquals("open", next());
        JsonObject opened = JsonParser.parseString(next()).getAsJsonObject();
        assertEquals("/internal/ws/plugin", opened.get("path").getAsString());
        assertEquals("s3cret", opened.get("secret").getAsString());
        ws.send("hi").get(10, TimeUnit.SECONDS);
        assertEquals("echo: hi", next());
        ws.close();
        // A close from the client reaches the close callback with code 1000, normal closure.
        assertEquals("closed 1000", next());
    }

    @Test
    void aRefusedConnectionIsReportedAsAFailure() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port that is almost surely unused,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("shb.backend.baseUrl", "http://localhost:" + closedPort);
        // The close callback may be null here. The error text is dropped, so only the word failed
        // is expected.
        ShbApiHelper.connectInternalPluginBridgeWs("s3cret", events::add, error -> events.add("failed"), () -> events.add("open"), null);
        assertEquals("failed", next());
    }
}
