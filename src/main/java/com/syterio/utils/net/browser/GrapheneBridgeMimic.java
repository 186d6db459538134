/*
 * Sends a token and player identity into a web page on a backend that offers only URL lookup and
 * script execution. A subclass passes the backend in through setMimicBackend, and until then
 * pushToken does nothing. Each pushToken call runs three scripts in order: it installs the bridge
 * shim, delivers an event packet on the auth channel through the shim's receive function, and then
 * calls window.shbUpdateToken directly if the page defines it. All three scripts run against the
 * backend's current URL, or against about:blank when it has none.
 */
package com.syterio.utils.net.browser;

// emulates the Graphene JS bridge on backends that can only execute JavaScript, to push the auth token into the page
public abstract class GrapheneBridgeMimic implements ShbBrowser {
    /**
     * The shim script defines the same name and drops any packet whose bridge field differs, so
     * changing only one of the two silently stops delivery.
     */
    private static final String BRIDGE_NAME = "grapheneui";
    private static final int BRIDGE_VERSION = 1;
    /**
     * Same channel string as GrapheneShbBrowser uses, so a page listening on this channel gets the
     * token from either backend.
     */
    private static final String AUTH_CHANNEL = "auth:updateToken";
    /**
     * Stays null until setMimicBackend is called; every method checks it and returns early, so
     * calls made before then are no-ops.
     */
    private Backend backend;

    protected void setMimicBackend(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void pushToken(String token, String playerName, String playerUuid) {
        if (backend == null) return;
        // The shim must run first, because the packet script calls
        // __grapheneBridgeReceiveFromJava, which only the shim defines. Running it on every push
        // costs little, since the shim returns at once when globalThis.grapheneBridge already
        // exists.
        injectBridgeShim();
        // 1) Bridge message path
        String json = "{\"token\":\"" + escape(token) + "\",\"playerName\":\"" + escape(playerName)
                            + "\",\"playerUuid\":\"" + escape(playerUuid) + "\"}";
        // The payload is embedded as a JSON object, not a string. Null arguments become empty
        // strings here through escape, while the direct call below passes them as JS null.
        String packet = "{\"bridge\":\"" + BRIDGE_NAME + "\",\"version\":" + BRIDGE_VERSION
                                + ",\"kind\":\"event\",\"channel\":\"" + AUTH_CHANNEL + "\",\"payload\":" + json + "}";
        // Reaches only handlers the page registered with grapheneBridge.on for this channel; with
        // none registered nothing happens, so the direct call path still runs after it.
        dispatchToDom(packet);
        // 2) Direct call path
        String direct = "if (typeof window.shbUpdateToken === 'function') { "
                                + "window.shbUpdateToken(" + quoteJs(token) + ',' + quoteJs(playerName) + ',' + quoteJs(
                        playerUuid) + "); }";
        String directUrl = backend.getURL();
        if (directUrl == null || directUrl.isEmpty()) {
            directUrl = "about:blank";
        }
        backend.executeJavaScript(direct, directUrl, 0);
    }

    private void dispatchToDom(String packetJson) {
        if (backend == null) return;
        // The packet is escaped a second time as a JS string literal and parsed back by JSON.parse
        // in the shim. A quote in the token becomes \" in the JSON, then \\\" in the script, and
        // JS and JSON.parse undo one level each.
        String script = "window.__grapheneBridgeReceiveFromJava(" + quoteJs(packetJson) + ");";
        String url = backend.getURL();
        if (url == null || url.isEmpty()) {
            url = "about:blank";
        }
        backend.executeJavaScript(script, url, 0);
    }

    /**
     * Backslashes are replaced first; otherwise the backslash inserted before a quote would itself
     * be doubled, turning " into \\" instead of \".
     */
    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                       .replace("\t", "\\t");
    }

    /**
     * Null yields the bare JS literal null, not a quoted string, so the page can tell a missing
     * value from an empty one.
     */
    private static String quoteJs(String s) {
        if (s == null) {
            return "null";
        }
        return "\"" + escape(s) + "\"";
    }

    private void injectBridgeShim() {
        if (backend == null) return;
        // Listeners map each channel to a Set, so registering the same handler twice keeps one
        // copy, and removing the last handler deletes the channel. on returns an unsubscribe
        // function. isReady is always true, ready resolves at once, and onReady runs its listener
        // through queueMicrotask, else setTimeout, else synchronously. The receiver accepts a
        // string or an object and ignores packets whose bridge differs or whose kind is not
        // "event". It never checks version. An error thrown by one handler is logged and the
        // remaining handlers still run.
        String script = """
                            (function () {
                                if (globalThis.grapheneBridge) return;

                                var BRIDGE_NAME = "grapheneui";
                                var listeners = new Map();

                                function addListener(channel, handler) {
                                    var list = listeners.get(channel);
                                    if (!list) {
                                        list = new Set();
                                        listeners.set(channel, list);
                                    }
                                    list.add(handler);
                                }

                                function removeListener(channel, handler) {
                                    var list = listeners.get(channel);
                                    if (!list) return;
                                    list.delete(handler);
                                    if (list.size === 0) {
                                        listeners.delete(channel);
                                    }
                                }

                                globalThis.grapheneBridge = {
                                    on: function (channel, handler) {
                                        addListener(channel, handler);
                                        return function () { removeListener(channel, handler); };
                                    },
                                    off: function (channel, handler) {
                                        removeListener(channel, handler);
                                    },
                                    isReady: function () { return true; },
                                    ready: function () { return Promise.resolve(); },
                                    onReady: function (listener) {
                                        if (typeof listener === "function") {
                                            if (typeof globalThis.queueMicrotask === "function") {
                                                globalThis.queueMicrotask(listener);
                                            } else if (typeof globalThis.setTimeout === "function") {
                                                globalThis.setTimeout(listener, 0);
                                            } else {
                                                listener();
                                            }
                                        }
                                        return function () {};
                                    }
                                };

                                globalThis.__grapheneBridgeReceiveFromJava = function (packetJson) {
                                    try {
                                        var packet = typeof packetJson === "string" ? JSON.parse(packetJson) : packetJson;

                                        if (!packet || packet.bridge !== BRIDGE_NAME) return;
                                        if (packet.kind !== "event") return;

                                        var handlers = listeners.get(packet.channel);
                                        if (!handlers) return;

                                        handlers.forEach(function (handler) {
                                            try {
                                                handler(packet.payload);
                                            } catch (e) {
                                                console.error("Bridge handler error:", e);
                                            }
                                        });
                                    } catch (e) {
                                        console.error("Bridge parse error:", e);
                                    }
                                };
                            })();
                        """;
        String url = backend.getURL();
        if (url == null || url.isEmpty()) {
            url = "about:blank";
        }
        backend.executeJavaScript(script, url, 0);
    }

    /**
     * The two operations the mimic needs from a concrete browser: the page URL and running a
     * script.
     */
    public interface Backend {
        String getURL();

        void executeJavaScript(String script, String url, int line);
    }
}
