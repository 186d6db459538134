// Stand-in for CEF's client: its load handlers hear the loads of every browser made on it.
package org.cef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefRequestContext;
import org.cef.handler.CefLoadHandler;

public class CefClient {
    private final CefApp app;
    private final List<CefLoadHandler> loadHandlers = new CopyOnWriteArrayList<>();

    CefClient(CefApp app) {
        this.app = app;
    }

    public CefClient addLoadHandler(CefLoadHandler handler) {
        loadHandlers.add(handler);
        return this;
    }

    public List<CefLoadHandler> getLoadHandlers() {
        return loadHandlers;
    }

    public String getUserAgent() {
        return app.userAgent();
    }

    /**
     * The transparent flag and the request context are ignored here; in JCEF they set the new
     * browser's background and the context it loads in.
     */
    public CefBrowser createBrowser(String url, boolean transparent, CefRequestContext context) {
        return new CefBrowser(this, url);
    }
}
