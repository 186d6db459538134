/*
 * Runs the common library against a local portal that PortalStandIn starts with 0 as its port.
 * Both base URL properties point at that portal. The code then makes one player, one admin and one
 * internal REST call through ShbApiHelper and prints each status and body, and prints the skin
 * URL. Last, it opens the events WebSocket, sends one text and waits for up to two incoming
 * messages.
 */
package example;

import com.syterio.utils.common.web.RestHelper;
import com.syterio.utils.common.web.ShbApiHelper;
import com.syterio.utils.common.web.WebSocketHelper;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.PortalStandIn;

/**
 * The common library as the server side calls it, against the stand-in portal: a player call, an
 * admin call, an internal call and the events WebSocket, printing what comes back.
 */
public class CommonLibraryExample {
    public static void main(String[] args) throws Exception {
        try (PortalStandIn portal = PortalStandIn.start(0)) {
            // Both the backend and the core address lead to the same portal, and both are set
            // before the first helper call below.
            System.setProperty("shb.backend.baseUrl", portal.baseUrl());
            System.setProperty("shb.core.baseUrl", portal.baseUrl());
            UUID player = UUID.fromString("0f3c2a4e-1b2d-4c5e-8f90-123456789abc");

            print("player vote", ShbApiHelper.vote("player-token", "vote 1", "yes"));
            print("admin report status", ShbApiHelper.adminSetReportStatus("admin-token", "report/7", "closed"));
            print("internal join", ShbApiHelper.internalJoin(player, "Steve", "plugin-secret"));
            System.out.println("skin url: " + ShbApiHelper.playerSkinUrl(player));

            // The latch expects two messages. await gives up after ten seconds and its boolean
            // result is ignored, so the example goes on to close the socket either way.
            CountDownLatch echoed = new CountDownLatch(2);
            WebSocketHelper.WsConnection events = ShbApiHelper.connectEventsWs("player-token", message -> {
                System.out.println("events ws: " + message);
                echoed.countDown();
            });
            events.send("hello");
            echoed.await(10, TimeUnit.SECONDS);
            events.close();
        }
        System.exit(0);
    }

    /**
     * get waits at most ten seconds for the reply. A TimeoutException or a failed call propagates
     * out of main, and the portal is closed by the try block.
     */
    private static void print(String what, CompletableFuture<RestHelper.RestResponse> call) throws Exception {
        RestHelper.RestResponse response = call.get(10, TimeUnit.SECONDS);
        System.out.println(what + ": HTTP " + response.statusCode() + " " + response.body());
    }

}
