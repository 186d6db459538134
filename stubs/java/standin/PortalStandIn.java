// Plain stand-in of the Syterio portal backend (the game's web backend is not rebuilt), on Undertow:
// one local port that answers every REST call with what it received (method, path, query, host,
// Authorization, X-Internal-Secret, body) as JSON, serves the menu page at /menu, and on the two
// WebSocket paths (/ws, /internal/ws/plugin) says on opening what it received and echoes what it is
// sent. Run alone: java standin.PortalStandIn [port] (0 or nothing: a free port).
package standin;

import com.google.gson.JsonObject;

import io.undertow.Handlers;
import io.undertow.Undertow;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.HttpString;
import io.undertow.websockets.WebSocketConnectionCallback;
import io.undertow.websockets.core.AbstractReceiveListener;
import io.undertow.websockets.core.BufferedTextMessage;
import io.undertow.websockets.core.WebSocketChannel;
import io.undertow.websockets.core.WebSockets;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Builds and starts the Undertow server in the private constructor, so start returns a running
 * instance and close stops it. port() reads the bound port back from the first listener, which is
 * how a requested port of 0 becomes a usable baseUrl. Exact paths are matched before the catch-all
 * prefix, so /menu and both socket paths never reach echo. echo reads the whole body as UTF-8
 * before replying.
 */
public final class PortalStandIn implements AutoCloseable {
    static final String MENU_PAGE = """
            <!doctype html>
            <html><head><meta charset="utf-8"><title>Syterio Utils menu</title></head>
            <body>
            <h1>Syterio Utils</h1><p id="player">Not signed in</p>
            <script>
            function show(token, name, uuid) {
                document.getElementById('player').textContent = name + ' (' + uuid + ') ' + (token ? 'signed in' : 'no token');
            }
            window.shbUpdateToken = show;
            if (globalThis.grapheneBridge) grapheneBridge.on('auth:updateToken', p => show(p.token, p.playerName, p.playerUuid));
            </script>
            </body></html>
            """;

    private final Undertow server;

    private PortalStandIn(int port) {
        WebSocketConnectionCallback socket = (exchange, channel) -> {
            JsonObject opened = new JsonObject();
            opened.addProperty("path", exchange.getRequestURI());
            opened.addProperty("query", exchange.getQueryString());
            opened.addProperty("authorization", exchange.getRequestHeader("Authorization"));
            opened.addProperty("secret", exchange.getRequestHeader("X-Internal-Secret"));
            WebSockets.sendText(opened.toString(), channel, null);
            channel.getReceiveSetter().set(new AbstractReceiveListener() {
                @Override
                protected void onFullTextMessage(WebSocketChannel ch, BufferedTextMessage message) {
                    WebSockets.sendText("echo: " + message.getData(), ch, null);
                }
            });
            channel.resumeReceives();
        };
        this.server = Undertow.builder()
                .addHttpListener(port, "localhost")
                .setHandler(Handlers.path()
                        .addExactPath("/menu", exchange -> {
                            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/html; charset=utf-8");
                            exchange.getResponseSender().send(MENU_PAGE);
                        })
                        .addExactPath("/ws", Handlers.websocket(socket))
                        .addExactPath("/internal/ws/plugin", Handlers.websocket(socket))
                        .addPrefixPath("/", exchange -> exchange.getRequestReceiver().receiveFullString(PortalStandIn::echo, StandardCharsets.UTF_8)))
                .build();
        server.start();
    }

    public static PortalStandIn start(int port) {
        return new PortalStandIn(port);
    }

    private static void echo(HttpServerExchange exchange, String body) {
        JsonObject json = new JsonObject();
        json.addProperty("method", exchange.getRequestMethod().toString());
        json.addProperty("path", exchange.getRequestURI());
        json.addProperty("query", exchange.getQueryString());
        json.addProperty("host", exchange.getRequestHeaders().getFirst(Headers.HOST));
        json.addProperty("authorization", exchange.getRequestHeaders().getFirst(Headers.AUTHORIZATION));
        json.addProperty("secret", exchange.getRequestHeaders().getFirst(new HttpString("X-Internal-Secret")));
        json.addProperty("body", body);
        exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "application/json");
        exchange.getResponseSender().send(json.toString());
    }

    public int port() {
        return ((InetSocketAddress) server.getListenerInfo().get(0).getAddress()).getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    @Override
    public void close() {
        server.stop();
    }

    public static void main(String[] args) {
        PortalStandIn portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[portal] listening on " + portal.baseUrl() + " (menu page at " + portal.baseUrl() + "/menu)");
    }
}
