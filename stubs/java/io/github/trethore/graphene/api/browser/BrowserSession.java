// Stand-in for Graphene's browser session: one CEF browser (the CEF stand-in loads the page); its
// load events reach the listeners given to onLoad; once loaded a frame exists.
package io.github.trethore.graphene.api.browser;

import io.github.trethore.graphene.api.GrapheneContext;
import io.github.trethore.graphene.api.browser.bridge.BrowserBridge;

import java.util.Optional;
import java.util.OptionalInt;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefLoadHandlerAdapter;

public final class BrowserSession {
    private final CefBrowser browser;
    private final BrowserBridge bridge;
    /**
     * The frame that latestFrame reports has the size last passed to resize, 1x1 before any call,
     * and stands for nothing drawn, unlike Graphene, whose frames come from what the browser
     * painted.
     */
    private int width = 1;
    private int height = 1;

    public BrowserSession(GrapheneContext context, String url) {
        this.browser = new CefBrowser(context.client(), url, "graphene");
        this.bridge = new BrowserBridge(browser);
    }

    public void start() {
        browser.createImmediately();
    }

    public void onLoad(BrowserLoadListener listener) {
        browser.getClient().addLoadHandler(new CefLoadHandlerAdapter() {
            @Override
            public void onLoadEnd(CefBrowser source, CefFrame frame, int httpStatusCode) {
                if (source == browser) listener.onLoadCompleted(new BrowserLoadCompleted(frame.isMain(), OptionalInt.of(httpStatusCode)));
            }

            @Override
            public void onLoadingStateChange(CefBrowser source, boolean isLoading, boolean canGoBack, boolean canGoForward) {
                if (source == browser) listener.onLoadingStateChanged(new BrowserLoadingState(isLoading));
            }
        });
    }

    public Optional<BrowserFrame> latestFrame() {
        return browser.isLoaded() ? Optional.of(new BrowserFrame(width, height)) : Optional.empty();
    }

    public BrowserBridge bridge() {
        return bridge;
    }

    public void executeScript(String script) {
        browser.executeJavaScript(script, browser.getURL(), 0);
    }

    public CefBrowser cefBrowser() {
        return browser;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        browser.wasResized(width, height);
    }

    public void close() {
        browser.close(true);
    }
}
