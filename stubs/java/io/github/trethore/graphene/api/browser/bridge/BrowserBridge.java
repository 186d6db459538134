// Stand-in for Graphene's JS bridge: messages are kept in order and printed, shortened.
package io.github.trethore.graphene.api.browser.bridge;

import com.google.gson.Gson;

import org.cef.browser.CefBrowser;

public final class BrowserBridge {
    private static final Gson GSON = new Gson();

    private final CefBrowser browser;

    public BrowserBridge(CefBrowser browser) {
        this.browser = browser;
    }

    public void emitJson(String channel, Object payload) {
        browser.log("bridge " + channel + ": " + CefBrowser.shorten(GSON.toJson(payload)));
    }
}
