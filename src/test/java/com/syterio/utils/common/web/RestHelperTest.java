/*
 * Checks, by behaviour alone, how RestHelper.RestResponse judges status, content type and body,
 * how AsyncHttpDispatcher caps the calls in flight and queues the rest, and how ShbWebConstants
 * picks its base URLs. System properties are shared by the whole JVM, so the after-each hook wipes
 * them to keep one test's values out of the next.
 */
package com.syterio.utils.common.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 23 and 24: the response rules, the dispatcher's limit, and the base-URL properties.
 */
class RestHelperTest {
    @AfterEach
    void clearProperties() {
        System.clearProperty("shb.core.baseUrl");
        System.clearProperty("shb.api.baseUrl");
        System.clearProperty("shb.backend.baseUrl");
    }

    @Test
    void responseRules() {
        // Any 2xx status is ok, 204 included, and a content type that carries a charset parameter
        // still counts as JSON.
        RestHelper.RestResponse ok = new RestHelper.RestResponse(204, "{\"a\":1}", Map.of("Content-Type", List.of("application/json; charset=utf-8")));
        assertTrue(ok.isOk());
        assertTrue(ok.isJson());
        ok.requireOk();
        assertEquals(1, ok.json(JsonObject.class).get("a").getAsInt());

        RestHelper.RestResponse failed = new RestHelper.RestResponse(404, "nope", Map.of("content-type", List.of("text/plain")));
        assertFalse(failed.isOk());
        assertFalse(failed.isJson());
        // The expected message has the form HTTP <status>: <body>, so 404 with the body nope gives
        // HTTP 404: nope.
        assertEquals("HTTP 404: nope", assertThrows(RestHelper.RestException.class, failed::requireOk).getMessage());
        assertEquals(Optional.empty(), failed.tryJson(JsonObject.class));
        assertThrows(RestHelper.RestException.class, () -> failed.json(JsonObject.class));
        // A status of 300 already falls outside the ok range, and a null header map must not
        // throw.
        assertFalse(new RestHelper.RestResponse(300, "", null).isOk());
        assertFalse(new RestHelper.RestResponse(199, "", null).isJson());

        // A body of only whitespace counts as missing, and a literal null body also gives an empty
        // Optional from tryJson rather than an error.
        RestHelper.RestResponse blank = new RestHelper.RestResponse(200, "  ", Map.of());
        assertThrows(RestHelper.RestException.class, blank::requireBody);
        assertEquals(Optional.empty(), blank.tryJson(JsonObject.class));
        assertEquals(Optional.empty(), new RestHelper.RestResponse(200, "null", Map.of()).tryJson(JsonObject.class));
    }

    /**
     * Thirteen calls meet a limit of ten. Calls 0 to 9 start inside submit and calls 10 to 12
     * wait. Each finish, whether by a value or by an exception, starts the oldest waiting call at
     * once, so started grows by one right after each complete.
     */
    @Test
    void atMostTenInFlightTheRestQueuedInOrder() {
        AsyncHttpDispatcher dispatcher = new AsyncHttpDispatcher(10);
        List<CompletableFuture<Integer>> started = new ArrayList<>();
        List<CompletableFuture<Integer>> results = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            results.add(dispatcher.submit(() -> {
                CompletableFuture<Integer> call = new CompletableFuture<>();
                started.add(call);
                return call;
            }));
        }
        assertEquals(10, started.size());
        started.get(3).complete(3);
        assertEquals(3, results.get(3).join());
        assertEquals(11, started.size());
        started.get(0).completeExceptionally(new IllegalStateException("down"));
        assertTrue(results.get(0).isCompletedExceptionally());
        // A failed call frees its slot just as a successful one does.
        assertEquals(12, started.size());
        // Queued calls start in the order they were submitted.
        started.get(11).complete(111);
        assertEquals(111, results.get(11).join());

        AsyncHttpDispatcher throwing = new AsyncHttpDispatcher(1);
        CompletableFuture<Object> failed = throwing.submit(() -> {
            throw new IllegalStateException("no call");
        });
        assertTrue(failed.isCompletedExceptionally());
        // If the throwing supplier had kept the only slot, this call would never start and join
        // would hang.
        assertEquals(5, throwing.submit(() -> CompletableFuture.completedFuture(5)).join());
    }

    /**
     * The expected values set the lookup order. The core URL comes from shb.core.baseUrl, then
     * shb.api.baseUrl, then API_BASE_URL. The backend URL comes from shb.backend.baseUrl, then
     * UTILS_BASE_URL. Blank values count as unset and others are trimmed. Because the properties
     * change between calls, no result may be cached.
     */
    @Test
    void baseUrlsComeFromTrimmedPropertiesReadOnEveryCall() {
        assertEquals(ShbWebConstants.API_BASE_URL, ShbWebConstants.coreBaseUrl());
        assertEquals(ShbWebConstants.UTILS_BASE_URL, ShbWebConstants.backendBaseUrl());
        System.setProperty("shb.api.baseUrl", " http://legacy ");
        assertEquals("http://legacy", ShbWebConstants.coreBaseUrl());
        System.setProperty("shb.core.baseUrl", "   ");
        assertEquals("http://legacy", ShbWebConstants.coreBaseUrl());
        System.setProperty("shb.core.baseUrl", "http://core\t");
        assertEquals("http://core", ShbWebConstants.coreBaseUrl());
        System.setProperty("shb.backend.baseUrl", " http://backend/ ");
        assertEquals("http://backend/", ShbWebConstants.backendBaseUrl());
        assertEquals("http://backend/menu", ShbWebConstants.uiBaseUrl());
        System.setProperty("shb.backend.baseUrl", "");
        assertEquals(ShbWebConstants.UTILS_BASE_URL, ShbWebConstants.backendBaseUrl());
    }
}
