/*
 * Starts two PortalStandIn servers once for the class, one acting as the core and one as the
 * backend. Before each test it points the core and backend base-URL properties at them. Each
 * ShbApiHelper call is awaited. The JSON the server sends back about the request it received is
 * then compared field by field: method, host with port, path, body, bearer token and secret
 * header. Only the port in the host field tells the two servers apart.
 */
package com.syterio.utils.common.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.PortalStandIn;

/**
 * Jobs 20 to 22: ShbApiHelper's calls, as the stand-in portal receives them.
 */
class ShbApiHelperTest {
    /**
     * A fixed UUID lets the expected paths and bodies be built by string concatenation.
     */
    private static final UUID PLAYER = UUID.fromString("0f3c2a4e-1b2d-4c5e-8f90-123456789abc");
    private static PortalStandIn core;
    private static PortalStandIn backend;

    @BeforeAll
    static void startPortals() {
        // Each server is given port 0, and its actual port is read back later through port() and
        // baseUrl().
        core = PortalStandIn.start(0);
        backend = PortalStandIn.start(0);
    }

    @AfterAll
    static void stopPortals() {
        core.close();
        backend.close();
    }

    @BeforeEach
    void pointAtThePortals() {
        System.setProperty("shb.core.baseUrl", core.baseUrl());
        // Only the backend URL gets a trailing slash. The expected paths below still have a single
        // slash, so the helper must not double it.
        System.setProperty("shb.backend.baseUrl", backend.baseUrl() + "/");
        System.clearProperty("shb.api.baseUrl");
    }

    static JsonObject received(CompletableFuture<RestHelper.RestResponse> call) throws Exception {
        // A server that never answers fails the test after ten seconds instead of hanging it.
        RestHelper.RestResponse response = call.get(10, TimeUnit.SECONDS);
        response.requireOk();
        return response.json(JsonObject.class);
    }

    private static void assertCall(JsonObject got, String method, PortalStandIn server, String path, String body) {
        assertEquals(method, got.get("method").getAsString());
        assertEquals("localhost:" + server.port(), got.get("host").getAsString());
        assertEquals(path, got.get("path").getAsString());
        assertEquals(body == null ? "" : body, got.get("body").getAsString());
    }

    @Test
    void playerCallsCarryTheBearerTokenAndEncodeIds() throws Exception {
        JsonObject vote = received(ShbApiHelper.vote("tok", "v1", List.of("a", "b")));
        // Bodies are compared as exact strings, so the field order and the absence of spaces both
        // matter.
        assertCall(vote, "POST", backend, "/api/vote", "{\"voteId\":\"v1\",\"optionIds\":[\"a\",\"b\"]}");
        assertEquals("Bearer tok", vote.get("authorization").getAsString());
        // Player calls carry only the bearer token, so the secret field comes back as JSON null.
        assertTrue(vote.get("secret").isJsonNull());

        // The report id r 1/2+ must stay a single path segment. Space, slash and plus therefore
        // become %20, %2F and %2B, and a space is not sent as a plus sign.
        assertCall(received(ShbApiHelper.closeMyReport("tok", "r 1/2+")), "PATCH", backend, "/api/reports/me/r%201%2F2%2B/close", null);
        // A null image list is sent as an empty array, and anonymous is false.
        assertCall(received(ShbApiHelper.sendMyReportMessage("tok", "r1", "hi", null)), "POST", backend,
                "/api/reports/me/r1/message", "{\"body\":\"hi\",\"anonymous\":false,\"images\":[]}");
        assertCall(received(ShbApiHelper.submitGameScore("tok", "snake game", 42)), "POST", backend, "/api/games/snake%20game/score", "{\"score\":42}");
        assertCall(received(ShbApiHelper.getEventAnnouncements("tok")), "GET", backend, "/api/events/announcements", null);
    }

    @Test
    void adminCallsGoUnderApiAdmin() throws Exception {
        JsonObject status = received(ShbApiHelper.adminSetReportStatus("admin", "id/1", "closed"));
        assertCall(status, "PATCH", backend, "/api/admin/reports/id%2F1/status", "{\"status\":\"closed\"}");
        assertEquals("Bearer admin", status.get("authorization").getAsString());
        assertCall(received(ShbApiHelper.adminRevokeUser("admin", PLAYER)), "DELETE", backend, "/api/admin/users/" + PLAYER, null);
        assertCall(received(ShbApiHelper.adminGrantUser("admin", PLAYER)), "POST", backend, "/api/admin/users", "{\"uuid\":\"" + PLAYER + "\"}");
    }

    @Test
    void internalCallsCarryTheSecretToTheCoreOrBackendAsWritten() throws Exception {
        JsonObject join = received(ShbApiHelper.internalJoin(PLAYER, "Steve", "s3cret"));
        assertCall(join, "POST", core, "/internal/join", "{\"uuid\":\"" + PLAYER + "\",\"playerName\":\"Steve\"}");
        assertEquals("s3cret", join.get("secret").getAsString());
        // Internal calls carry the secret header and no authorization header, the reverse of
        // player calls.
        assertTrue(join.get("authorization").isJsonNull());

        assertCall(received(ShbApiHelper.internalAuthStart(PLAYER, "s3cret")), "POST", core, "/internal/auth/start", "{\"uuid\":\"" + PLAYER + "\"}");
        assertCall(received(ShbApiHelper.internalSetSkin(PLAYER, "c2tpbg", "s3cret")), "POST", core,
                "/internal/players/" + PLAYER + "/skin", "{\"skin\":\"c2tpbg\"}");
        JsonObject grant = received(ShbApiHelper.internalGrantAdmin(PLAYER, "s3cret"));
        // Unlike the other internal calls shown, grant admin goes to the backend and not to the
        // core.
        assertCall(grant, "POST", backend, "/internal/admin/grant", "{\"uuid\":\"" + PLAYER + "\"}");
        assertEquals("s3cret", grant.get("secret").getAsString());
        // playerSkinUrl only builds a URL on the core base and sends nothing, so its string is
        // compared directly.
        assertEquals(core.baseUrl() + "/api/players/" + PLAYER + "/skin", ShbApiHelper.playerSkinUrl(PLAYER));
    }
}
