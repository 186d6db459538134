/*
 * Creates Graphene-backed browsers. One Graphene context is registered under the mod id the first
 * time setupAgent or createBrowser needs it, and reused afterwards. When a load handler is given
 * it is attached to the new session.
 */
package com.syterio.utils.net.browser.graphene;

import com.syterio.utils.ShbuClient;
import com.syterio.utils.net.browser.ShbBrowser;
import com.syterio.utils.net.browser.ShbBrowserHandle;
import com.syterio.utils.net.browser.ShbLoadHandler;

import io.github.trethore.graphene.api.Graphene;
import io.github.trethore.graphene.api.GrapheneContext;
import io.github.trethore.graphene.api.browser.BrowserLoadCompleted;
import io.github.trethore.graphene.api.browser.BrowserLoadListener;
import io.github.trethore.graphene.api.browser.BrowserLoadingState;
import io.github.trethore.graphene.api.config.GrapheneConfig;
import io.github.trethore.graphene.api.config.GrapheneGlobalConfig;

import org.jspecify.annotations.Nullable;

public class GrapheneShbClientHandle implements ShbBrowserHandle {
    private @Nullable GrapheneContext context;

    @Override
    public ShbBrowser createBrowser(String url, @Nullable ShbLoadHandler loadHandler) {
        GrapheneShbBrowser browser = new GrapheneShbBrowser(context(), url);
        if (loadHandler != null) {
            // Only the main frame's load completions are reported, and every loading-state change
            // passes through.
            browser.session().onLoad(new BrowserLoadListener() {
                @Override
                public void onLoadCompleted(BrowserLoadCompleted event) {
                    if (event.mainFrame()) {
                        // A main-frame load with no HTTP status reports onLoadEnd(true, -1).
                        loadHandler.onLoadEnd(true, event.httpStatus().orElse(-1));
                    }
                }

                @Override
                public void onLoadingStateChanged(BrowserLoadingState state) {
                    loadHandler.onLoadingStateChange(state.loading());
                }
            });
        }
        return browser;
    }

    @Override
    public void setupAgent() {
        context();
    }

    private GrapheneContext context() {
        if (context == null) {
            // Registered once and cached in the field; the config allows browser file access
            // globally.
            context = Graphene.register(ShbuClient.MOD_ID,
                    GrapheneConfig.builder()
                            .global(GrapheneGlobalConfig.builder()
                                            .allowBrowserFileAccess()
                                            .build())
                            .build());
        }
        return context;
    }
}
