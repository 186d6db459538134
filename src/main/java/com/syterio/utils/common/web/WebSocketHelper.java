/*
 * Opens WebSocket connections with one HttpClient shared by every call. connect adds the given
 * headers and then, when a non-blank token is given, an Authorization Bearer header. It registers
 * a listener that joins text fragments into whole messages, and returns a WsConnection wrapping
 * the still pending handshake future. send and close are chained onto that future, so a caller may
 * use them before the socket is open. connectToApiWs derives the address from the backend base
 * URL.
 */
package com.syterio.utils.common.web;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * WebSocket connections on the JDK client. Every callback may be null.
 */
public class WebSocketHelper {
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	private WebSocketHelper() {
	}

	/**
	 * The address is the backend base URL turned to ws/wss, followed by the path.
	 */
	public static WsConnection connectToApiWs(String path, String token, Consumer<String> onMessage) {
		String baseWs = ShbWebConstants.backendBaseUrl()
				.replaceFirst("^http://", "ws://")
				.replaceFirst("^https://", "wss://");
		String base = baseWs.endsWith("/") ? baseWs.substring(0, baseWs.length() - 1) : baseWs;
		return connect(URI.create(base + (path.startsWith("/") ? path : "/" + path)), token, onMessage, null, null, null, Map.of());
	}

	public static WsConnection connect(URI uri,
									   String token,
									   Consumer<String> onMessage,
									   Consumer<Throwable> onFailure,
									   Runnable onOpen,
									   BiConsumer<Integer, String> onClosed,
									   Map<String, String> headers) {
		WebSocket.Builder builder = CLIENT.newWebSocketBuilder();
		if (headers != null) {
			headers.forEach(builder::header);
		}
		if (token != null && !token.isBlank()) {
			builder.header("Authorization", "Bearer " + token);
		}
		WebSocket.Listener listener = new WebSocket.Listener() {
			// Each connect call builds its own listener, so this buffer holds the partial message
			// of one connection only.
			private final StringBuilder text = new StringBuilder();

			@Override
			public void onOpen(WebSocket webSocket) {
				if (onOpen != null) onOpen.run();
				// The JDK client delivers nothing until messages are requested. This first
				// request(1), together with the one after each fragment in onText, keeps frames
				// flowing one at a time.
				webSocket.request(1);
			}

			@Override
			public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
				// A message may come in parts; it is delivered once the last part is in.
				text.append(data);
				if (last) {
					String message = text.toString();
					// The buffer is reset before the callback runs, so the next message starts
					// empty even if onMessage throws.
					text.setLength(0);
					if (onMessage != null) onMessage.accept(message);
				}
				webSocket.request(1);
				// Returning null tells the client that the data was handled at once.
				return null;
			}

			@Override
			public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
				if (onClosed != null) onClosed.accept(statusCode, reason);
				return null;
			}

			@Override
			public void onError(WebSocket webSocket, Throwable error) {
				if (onFailure != null) onFailure.accept(error);
			}
		};
		CompletableFuture<WebSocket> socket = builder.buildAsync(uri, listener);
		// A failed handshake goes to onFailure here, since the listener is never called then. The
		// failed future is still wrapped, so a later send returns a failed future.
		socket.whenComplete((ws, error) -> {
			if (error != null && onFailure != null) onFailure.accept(error);
		});
		return new WsConnection(socket);
	}

	public static final class WsConnection {
		private final CompletableFuture<WebSocket> socket;

		private WsConnection(CompletableFuture<WebSocket> socket) {
			this.socket = socket;
		}

		public CompletableFuture<WebSocket> send(String text) {
			return socket.thenCompose(ws -> ws.sendText(text, true));
		}

		public void close() {
			// Sends a normal closure (1000) once the handshake has finished, without waiting for
			// it. If the handshake failed, nothing is sent.
			socket.thenAccept(ws -> ws.sendClose(WebSocket.NORMAL_CLOSURE, "closed"));
		}
	}
}
