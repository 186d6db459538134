/*
 * Wraps the portal's HTTP and WebSocket endpoints in static calls that return the pending
 * CompletableFuture or connection without waiting for it. Most methods build a path and, where one
 * is needed, a Gson-serialized body. User-facing and admin calls go through
 * RestHelper.requestToApi with the caller's token. The internal calls instead post to a base URL
 * from ShbWebConstants (core or backend), pass no token and send the shared secret in the
 * X-Internal-Secret header. Caller-supplied path segments go through encodePath, and list
 * arguments are null-guarded and copied before serialization.
 */
package com.syterio.utils.common.web;

import com.google.gson.Gson;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * API helper. Regular endpoints take a user token; internal plugin-only
 * endpoints send the X-Internal-Secret header.
 */
public class ShbApiHelper {
    /**
     * One Gson instance serves every serialization in this class; Gson is thread-safe, so
     * concurrent callers can share it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Private constructor, because the class only offers static methods.
     */
    private ShbApiHelper() {}

    // Internal plugin-only endpoints
    public static CompletableFuture<RestHelper.RestResponse> internalJoin(UUID playerUuid, String secret) {
        // Passes a null name, and a default Gson leaves null fields out, so the join body then
        // carries only the UUID.
        return internalJoin(playerUuid, null, secret);
    }

    public static CompletableFuture<RestHelper.RestResponse> internalJoin(UUID playerUuid, String playerName, String secret) {
        // A null playerUuid throws NullPointerException here, before any request is started.
        String body = toJson(new ApiDto.JoinRequest(playerUuid.toString(), playerName));
        // The token argument is null because internal endpoints authenticate by the secret header;
        // Map.of rejects null values, so a null secret throws instead of sending an empty header.
        return RestHelper.requestToBase(
                ShbWebConstants.coreBaseUrl(),
                "POST",
                "/internal/join",
                body,
                null,
                Map.of("X-Internal-Secret", secret)
        );
    }

    public static CompletableFuture<RestHelper.RestResponse> internalQuit(UUID playerUuid, String secret) {
        // Quit and auth start go to the core base URL, while admin grant and revoke go to the
        // backend base URL.
        return internalUuidRequest(ShbWebConstants.coreBaseUrl(), "/internal/quit", playerUuid, secret);
    }

    public static CompletableFuture<RestHelper.RestResponse> internalAuthStart(UUID playerUuid, String secret) {
        return internalUuidRequest(ShbWebConstants.coreBaseUrl(), "/internal/auth/start", playerUuid, secret);
    }

    public static CompletableFuture<RestHelper.RestResponse> internalSetSkin(UUID playerUuid, String skinBase64, String secret) {
        String body = toJson(new ApiDto.SkinUploadRequest(skinBase64));
        // The UUID is appended without encodePath because its string form holds only hex digits
        // and hyphens.
        return RestHelper.requestToBase(
                ShbWebConstants.coreBaseUrl(),
                "POST",
                "/internal/players/" + playerUuid + "/skin",
                body,
                null,
                Map.of("X-Internal-Secret", secret)
        );
    }

    /**
     * Builds a URL string only and sends no request, so callers can hand the address to something
     * else that fetches it.
     */
    public static String playerSkinUrl(UUID playerUuid) {
        String base = ShbWebConstants.coreBaseUrl();
        String normalizedBase = base.endsWith("/") ? base : base + "/";
        return normalizedBase + "api/players/" + playerUuid + "/skin";
    }

    public static CompletableFuture<RestHelper.RestResponse> internalGrantAdmin(UUID playerUuid, String secret) {
        // Uses the backend base URL rather than the core one, unlike join, quit, auth start and
        // skin upload.
        return internalUuidRequest(ShbWebConstants.backendBaseUrl(), "/internal/admin/grant", playerUuid, secret);
    }

    public static CompletableFuture<RestHelper.RestResponse> internalRevokeAdmin(UUID playerUuid, String secret) {
        return internalUuidRequest(ShbWebConstants.backendBaseUrl(), "/internal/admin/revoke", playerUuid, secret);
    }

    // Votes
    public static CompletableFuture<RestHelper.RestResponse> getVotes(String token) {
        return RestHelper.requestToApi("GET", "/api/votes", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> vote(String token, String voteId, List<String> selectedOptionIds) {
        // A null selection becomes an empty list; List.copyOf snapshots the caller's list and
        // throws if any element is null.
        String body = toJson(new ApiDto.VoteRequest(voteId, selectedOptionIds == null ? List.of() : List.copyOf(selectedOptionIds)));
        return RestHelper.requestToApi("POST", "/api/vote", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> vote(String token, String voteId, String... selectedOptionIds) {
        // Calling with no option ids gives an empty array and so an empty list; an explicit null
        // array also becomes empty, and List.of rejects null elements.
        return vote(token, voteId, selectedOptionIds == null ? List.of() : List.of(selectedOptionIds));
    }

    // Reports
    public static CompletableFuture<RestHelper.RestResponse> sendReport(String token, String topic, String description) {
        // The short form fills reporter name and contacts with empty strings rather than null, so
        // those fields still appear in the JSON.
        String body = toJson(new ApiDto.ReportRequest("", topic, description, "", List.of()));
        return RestHelper.requestToApi("POST", "/api/report", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> sendReport(String token,
                                                                        String reporterName,
                                                                        String topic,
                                                                        String description,
                                                                        String contacts,
                                                                        List<String> images) {
        String body = toJson(new ApiDto.ReportRequest(
                reporterName,
                topic,
                description,
                contacts,
                images == null ? List.of() : List.copyOf(images)
        ));
        return RestHelper.requestToApi("POST", "/api/report", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> sendReport(String token,
                                                                        String reporterName,
                                                                        String topic,
                                                                        String description,
                                                                        String contacts,
                                                                        String[] images) {
        // The array form only converts to a list and delegates, so both overloads send identical
        // bodies.
        return sendReport(
                token,
                reporterName,
                topic,
                description,
                contacts,
                images == null ? List.of() : List.of(images)
        );
    }

    public static CompletableFuture<RestHelper.RestResponse> getMyReports(String token) {
        return RestHelper.requestToApi("GET", "/api/reports/me", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> closeMyReport(String token, String id) {
        // The id is encoded as one path segment, so a "/" in it becomes "%2F" and cannot add extra
        // segments.
        return RestHelper.requestToApi("PATCH", "/api/reports/me/" + encodePath(id) + "/close", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> getMyReportMessages(String token, String id) {
        return RestHelper.requestToApi("GET", "/api/reports/me/" + encodePath(id) + "/messages", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> sendMyReportMessage(String token, String id, String message, List<String> images) {
        // Delegates with anonymous set to false.
        return sendMyReportMessage(token, id, message, images, false);
    }

    public static CompletableFuture<RestHelper.RestResponse> sendMyReportMessage(String token, String id, String message, List<String> images, boolean anonymous) {
        String body = toJson(new ApiDto.ReportMessageRequest(message, anonymous, images == null ? List.of() : List.copyOf(images)));
        return RestHelper.requestToApi("POST", "/api/reports/me/" + encodePath(id) + "/message", body, token);
    }

    // Events
    public static CompletableFuture<RestHelper.RestResponse> getMyEvents(String token) {
        return RestHelper.requestToApi("GET", "/api/events", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> updateMyEvent(String token, String id, String message) {
        String body = toJson(new ApiDto.EventUpdateRequest(message));
        return RestHelper.requestToApi("PATCH", "/api/events/" + encodePath(id), body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> getEventAnnouncements(String token) {
        return RestHelper.requestToApi("GET", "/api/events/announcements", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> getMyEventAnnouncements(String token) {
        return RestHelper.requestToApi("GET", "/api/events/announcements/mine", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> createEventAnnouncement(String token, ApiDto.EventAnnouncementCreateRequest request) {
        // The request object is serialized as passed, with no null-guarding or copying of its
        // fields.
        return RestHelper.requestToApi("POST", "/api/events/announcements", toJson(request), token);
    }

    public static CompletableFuture<RestHelper.RestResponse> updateEventAnnouncement(String token, String id, ApiDto.EventAnnouncementUpdateRequest request) {
        return RestHelper.requestToApi("PATCH", "/api/events/announcements/" + encodePath(id), toJson(request), token);
    }

    public static CompletableFuture<RestHelper.RestResponse> finishEventAnnouncement(String token, String id) {
        return RestHelper.requestToApi("POST", "/api/events/announcements/" + encodePath(id) + "/finish", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> getGameLeaderboard(String token, String game) {
        // The game name is encoded like report ids, so spaces and slashes stay inside the one
        // segment.
        return RestHelper.requestToApi("GET", "/api/games/" + encodePath(game) + "/leaderboard", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> submitGameScore(String token, String game, int score) {
        return RestHelper.requestToApi(
                "POST",
                "/api/games/" + encodePath(game) + "/score",
                toJson(new ApiDto.GameScoreSubmitRequest(score)),
                token
        );
    }

    // Admin endpoints
    public static CompletableFuture<RestHelper.RestResponse> adminListUsers(String token) {
        return RestHelper.requestToApi("GET", "/api/admin/users", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminGrantUser(String token, UUID targetUuid) {
        // Grant sends the target UUID in a POST body, while revoke below puts it in the DELETE
        // path.
        String body = toJson(new ApiDto.UuidRequest(targetUuid.toString()));
        return RestHelper.requestToApi("POST", "/api/admin/users", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminRevokeUser(String token, UUID targetUuid) {
        return RestHelper.requestToApi("DELETE", "/api/admin/users/" + targetUuid, null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminListVotes(String token) {
        return RestHelper.requestToApi("GET", "/api/admin/votes", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminCreateVote(String token,
                                                                             String topic,
                                                                             String description,
                                                                             long endsAt,
                                                                             boolean notifyOnJoin,
                                                                             List<String> options,
                                                                             boolean showResultsToPlayers,
                                                                             boolean allowMultipleAnswers) {
        // Options are null-guarded and copied as in vote; endsAt and both flags are serialized
        // unchanged.
        String body = toJson(new ApiDto.CreateVoteRequest(
                topic,
                description,
                endsAt,
                notifyOnJoin,
                options == null ? List.of() : List.copyOf(options),
                showResultsToPlayers,
                allowMultipleAnswers
        ));
        return RestHelper.requestToApi("POST", "/api/admin/votes", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminUpdateVote(String token,
                                                                             String voteId,
                                                                             String topic,
                                                                             String description,
                                                                             long endsAt,
                                                                             boolean notifyOnJoin,
                                                                             List<String> options,
                                                                             boolean showResultsToPlayers,
                                                                             boolean allowMultipleAnswers) {
        // Carries the same fields as create, but is sent as PATCH to the vote's own path instead
        // of POST to the collection.
        String body = toJson(new ApiDto.UpdateVoteRequest(
                topic,
                description,
                endsAt,
                notifyOnJoin,
                options == null ? List.of() : List.copyOf(options),
                showResultsToPlayers,
                allowMultipleAnswers
        ));
        return RestHelper.requestToApi("PATCH", "/api/admin/votes/" + encodePath(voteId), body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminSetVoteEndsAt(String token, String voteId, long endsAt) {
        // Changes only the end time, leaving the other vote fields to the server.
        String body = toJson(new ApiDto.VoteEndsAtRequest(endsAt));
        return RestHelper.requestToApi("PATCH", "/api/admin/votes/" + encodePath(voteId) + "/ends-at", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminSetVoteActive(String token, String voteId, boolean active) {
        String body = toJson(new ApiDto.VoteActiveRequest(active));
        return RestHelper.requestToApi("PATCH", "/api/admin/votes/" + encodePath(voteId) + "/active", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminListReports(String token) {
        return RestHelper.requestToApi("GET", "/api/admin/reports", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminSendReportMessage(String token, String id, String message, List<String> images, boolean anonymous) {
        // Uses the same body type as the player-side sendMyReportMessage but the admin path, and
        // has no overload that defaults anonymous.
        String body = toJson(new ApiDto.ReportMessageRequest(message, anonymous, images == null ? List.of() : List.copyOf(images)));
        return RestHelper.requestToApi("POST", "/api/admin/reports/" + encodePath(id) + "/message", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminGetReportMessages(String token, String id) {
        return RestHelper.requestToApi("GET", "/api/admin/reports/" + encodePath(id) + "/messages", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminMarkReportMessagesRead(String token, String id, List<String> messageIds) {
        // A null id list becomes an empty list, so the request is still sent with an empty
        // selection.
        String body = toJson(new ApiDto.MarkMessagesReadRequest(messageIds == null ? List.of() : List.copyOf(messageIds)));
        return RestHelper.requestToApi("PATCH", "/api/admin/reports/" + encodePath(id) + "/messages/read", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminSetReportStatus(String token, String id, String status) {
        String body = toJson(new ApiDto.ReportStatusRequest(status));
        // The status string is sent as given; no allowed values are checked here.
        return RestHelper.requestToApi("PATCH", "/api/admin/reports/" + encodePath(id) + "/status", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminListEvents(String token) {
        return RestHelper.requestToApi("GET", "/api/admin/events", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminSetEventStatus(String token, String id, String status) {
        String body = toJson(new ApiDto.EventStatusRequest(status));
        return RestHelper.requestToApi("PATCH", "/api/admin/events/" + encodePath(id) + "/status", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminSendToast(String token, UUID targetPlayerUuid, String message) {
        // A null targetPlayerUuid throws NullPointerException before the request is built.
        String body = toJson(new ApiDto.ToastRequest(targetPlayerUuid.toString(), message));
        return RestHelper.requestToApi("POST", "/api/admin/toast", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminListEventAnnouncements(String token) {
        return RestHelper.requestToApi("GET", "/api/admin/events/announcements", null, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminSetEventAnnouncementStatus(String token, String id, String status) {
        // Announcement status reuses the event status body, so both endpoints receive the same
        // JSON shape.
        String body = toJson(new ApiDto.EventStatusRequest(status));
        return RestHelper.requestToApi("PATCH", "/api/admin/events/announcements/" + encodePath(id) + "/status", body, token);
    }

    public static CompletableFuture<RestHelper.RestResponse> adminSetEventAnnouncementPinned(String token, String id, boolean pinned) {
        // The pinned flag is sent in a dedicated body to the announcement's pin path.
        String body = toJson(new ApiDto.EventPinRequest(pinned));
        return RestHelper.requestToApi("PATCH", "/api/admin/events/announcements/" + encodePath(id) + "/pin", body, token);
    }

    // WebSocket
    public static WebSocketHelper.WsConnection connectEventsWs(String token, Consumer<String> onMessage) {
        // The token is form-encoded for the query string, where a "+" for a space is valid; a null
        // token throws NullPointerException here.
        String encoded = URLEncoder.encode(token, StandardCharsets.UTF_8);
        String path = "/ws?token=" + encoded;
        // The raw token is also passed separately from the encoded query copy.
        return WebSocketHelper.connectToApiWs(path, token, onMessage);
    }

    public static WebSocketHelper.WsConnection connectInternalPluginBridgeWs(String secret,
                                                                              Consumer<String> onMessage,
                                                                              Consumer<Throwable> onFailure,
                                                                              Runnable onOpen,
                                                                              BiConsumer<Integer, String> onClosed) {
        String baseWs = ShbWebConstants.backendBaseUrl()
                .replaceFirst("^http://", "ws://")
                .replaceFirst("^https://", "wss://");
        String wsUrl = baseWs.endsWith("/") ? baseWs + "internal/ws/plugin" : baseWs + "/internal/ws/plugin";
        // No token is passed; the bridge authenticates only through the secret header, and the
        // four callbacks are handed to WebSocketHelper unchanged.
        return WebSocketHelper.connect(
                URI.create(wsUrl),
                null,
                onMessage,
                onFailure,
                onOpen,
                onClosed,
                Map.of("X-Internal-Secret", secret)
        );
    }

    /**
     * Shared by the internal calls whose whole body is the player UUID; each caller picks the base
     * URL and path.
     */
    private static CompletableFuture<RestHelper.RestResponse> internalUuidRequest(String baseUrl, String path, UUID playerUuid, String secret) {
        String body = toJson(new ApiDto.UuidRequest(playerUuid.toString()));
        return RestHelper.requestToBase(
                baseUrl,
                "POST",
                path,
                body,
                null,
                Map.of("X-Internal-Secret", secret)
        );
    }

    private static String encodePath(String value) {
        // URLEncoder does form encoding, which turns a space into "+", but in a path "+" is a
        // literal plus. A literal "+" in the input is first encoded as "%2B", so this replace only
        // affects spaces: "my report" becomes "my%20report" and "a+b" becomes "a%2Bb".
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String toJson(Object dto) {
        // Every request body in this class is serialized here through the shared Gson instance.
        return GSON.toJson(dto);
    }
}
