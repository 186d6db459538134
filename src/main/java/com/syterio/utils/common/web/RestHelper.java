/*
 * Sends HTTP requests through one shared HttpClient, which has a 25-second connect timeout. Every
 * send goes through a dispatcher that allows 10 at a time. The request overloads fill in defaults
 * (no extra headers, 10-second timeout) and all end in the six-argument request, which yields a
 * RestResponse with status, body and headers. get returns raw bytes instead. requestToApi and
 * requestToBase join a base URL and a path. RestResponse adds status checks and Gson parsing that
 * report failures as RestException.
 */
package com.syterio.utils.common.web;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class RestHelper {
	private static final Gson GSON = new Gson();
	private static final HttpClient CLIENT = HttpClient.newBuilder()
		.connectTimeout(Duration.ofSeconds(25))
		.build();
	/**
	 * Shared by get and every request overload, so at most 10 calls are in flight in total, and
	 * any further calls wait in its queue.
	 */
	private static final AsyncHttpDispatcher DISPATCHER = new AsyncHttpDispatcher(10);

	private RestHelper() {
	}

	public static final class RestException extends RuntimeException {
		public RestException(String message) {
			super(message);
		}

		public RestException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public record RestResponse(int statusCode, String body, Map<String, List<String>> headers) {
		public boolean isOk() {
			// Any 2xx counts as success: for example, 204 passes and 304 does not.
			return statusCode >= 200 && statusCode < 300;
		}

		public void requireOk() {
			if (!isOk()) {
				// The message holds the status and the raw body, for example "HTTP 404: missing".
				// A null body leaves only "HTTP 404: ".
				throw new RestException("HTTP " + statusCode + ": " + (body == null ? "" : body));
			}
		}

		public boolean isJson() {
			if (headers == null) {
				return false;
			}
			// Looks up the lower-case name first and falls back to "Content-Type". Because the
			// match is a substring test, "application/json; charset=utf-8" also counts.
			List<String> contentType = headers.getOrDefault("content-type", List.of());
			if (contentType.isEmpty()) {
				contentType = headers.getOrDefault("Content-Type", List.of());
			}
			return contentType.stream().anyMatch(value -> value != null && value.toLowerCase().contains("application/json"));
		}

		public String requireBody() {
			if (body == null || body.isBlank()) {
				throw new RestException("Response body is empty");
			}
			return body;
		}

		public <T> T json(Class<T> clazz) {
			return parseJson(requireBody(), clazz);
		}

		public <T> T json(TypeToken<T> typeToken) {
			return parseJson(requireBody(), typeToken.getType());
		}

		/**
		 * json throws RestException on a blank body or malformed JSON. tryJson instead turns both
		 * of these, and a literal JSON null, into an empty Optional.
		 */
		public <T> Optional<T> tryJson(Class<T> clazz) {
			if (body == null || body.isBlank()) {
				return Optional.empty();
			}
			try {
				return Optional.ofNullable(parseJson(body, clazz));
			} catch (RestException ignored) {
				return Optional.empty();
			}
		}

		private static <T> T parseJson(String raw, Class<T> clazz) {
			try {
				return GSON.fromJson(raw, clazz);
			} catch (JsonSyntaxException exception) {
				throw new RestException("Failed to parse JSON response", exception);
			}
		}

		private static <T> T parseJson(String raw, Type type) {
			try {
				return GSON.fromJson(raw, type);
			} catch (JsonSyntaxException exception) {
				throw new RestException("Failed to parse JSON response", exception);
			}
		}
	}

	public static CompletableFuture<RestResponse> request(String method, String url, String jsonBody, String bearerToken) {
		return request(method, URI.create(url), jsonBody, bearerToken, Map.of(), Duration.ofSeconds(10));
	}

	public static CompletableFuture<byte[]> get(URL url) {
		// A URL that URI.create rejects throws IllegalArgumentException here, before anything is
		// queued.
		Objects.requireNonNull(url, "url");
		HttpRequest request = HttpRequest.newBuilder()
			.uri(URI.create(url.toExternalForm()))
			.timeout(Duration.ofSeconds(10))
			.header("Accept", "*/*")
			.GET()
			.build();
		return DISPATCHER.submit(() -> CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray())
			.thenApply(response -> {
				// Non-2xx responses fail the returned future, with a RestException carrying only
				// the code, for example "HTTP 500", as its cause.
				if (response.statusCode() >= 200 && response.statusCode() < 300) {
					return response.body();
				}
				throw new RestException("HTTP " + response.statusCode());
			}));
	}

	public static CompletableFuture<RestResponse> request(String method, URI uri, String jsonBody, String bearerToken, Duration timeout) {
		return request(method, uri, jsonBody, bearerToken, Map.of(), timeout);
	}

	public static CompletableFuture<RestResponse> request(
		String method,
		String url,
		String jsonBody,
		String bearerToken,
		Map<String, String> headers
	) {
		return request(method, URI.create(url), jsonBody, bearerToken, headers, Duration.ofSeconds(10));
	}

	public static CompletableFuture<RestResponse> request(
		String method,
		URI uri,
		String jsonBody,
		String bearerToken,
		Map<String, String> headers,
		Duration timeout
	) {
		HttpRequest.Builder builder = HttpRequest.newBuilder()
			.uri(uri)
			.timeout(timeout)
			.header("Accept", "application/json");
		// Entries with a null key or null value are skipped. Authorization and Content-Type are
		// added after the caller's headers rather than replacing them.
		if (headers != null && !headers.isEmpty()) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				builder.header(entry.getKey(), entry.getValue());
			}
		}
		if (bearerToken != null && !bearerToken.isBlank()) {
			builder.header("Authorization", "Bearer " + bearerToken);
		}

		HttpRequest.BodyPublisher bodyPublisher;
		// A null or blank body sends no body and no Content-Type header.
		if (jsonBody != null && !jsonBody.isBlank()) {
			builder.header("Content-Type", "application/json");
			bodyPublisher = HttpRequest.BodyPublishers.ofString(jsonBody);
		} else {
			bodyPublisher = HttpRequest.BodyPublishers.noBody();
		}

		HttpRequest request = builder
			.method(method, bodyPublisher)
			.build();

		// Unlike get, every status completes normally, so callers check it with isOk or requireOk.
		// The request is fully built before submission, so only the send waits in the queue.
		return DISPATCHER.submit(() -> CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
			.thenApply(response -> new RestResponse(response.statusCode(), response.body(), response.headers().map())));
	}

	public static CompletableFuture<RestResponse> requestToApi(String method, String path, String jsonBody, String bearerToken) {
		return requestToApi(method, path, jsonBody, bearerToken, Map.of());
	}

	public static CompletableFuture<RestResponse> requestToApi(
		String method,
		String path,
		String jsonBody,
		String bearerToken,
		Map<String, String> headers
	) {
		return requestToBase(ShbWebConstants.backendBaseUrl(), method, path, jsonBody, bearerToken, headers);
	}

	public static CompletableFuture<RestResponse> requestToBase(
		String baseUrl,
		String method,
		String path,
		String jsonBody,
		String bearerToken,
		Map<String, String> headers
	) {
		// Exactly one slash joins the parts: base "…/api" with path "/votes" gives "…/api/votes",
		// and so does base "…/api/" with path "votes". Only one leading slash is stripped from the
		// path.
		String normalizedPath = path.startsWith("/") ? path.substring(1) : path;
		String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		return request(method, base + normalizedPath, jsonBody, bearerToken, headers);
	}
}
