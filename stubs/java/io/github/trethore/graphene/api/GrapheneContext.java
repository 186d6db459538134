// Stand-in for Graphene's context: a mod's CEF client (Graphene is CEF-based; the CEF stand-in loads pages).
package io.github.trethore.graphene.api;

import org.cef.CefApp;
import org.cef.CefClient;

public final class GrapheneContext {
    private final CefClient client;

    GrapheneContext() {
        this.client = CefApp.getInstance().createClient();
    }

    public CefClient client() {
        return client;
    }
}
