// Stand-in for Graphene's browser view: a session made and started from a URL and options.
package io.github.trethore.graphene.fabric.api.surface;

import io.github.trethore.graphene.api.GrapheneContext;
import io.github.trethore.graphene.api.browser.BrowserOptions;
import io.github.trethore.graphene.api.browser.BrowserSession;

public final class BrowserView {
    private final BrowserSession session;

    private BrowserView(BrowserSession session) {
        this.session = session;
    }

    public static Builder builder(GrapheneContext context) {
        return new Builder(context);
    }

    public BrowserSession browser() {
        return session;
    }

    public void close() {
        session.close();
    }

    public static final class Builder {
        private final GrapheneContext context;
        private String url = "about:blank";

        private Builder(GrapheneContext context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * The options are dropped in this stub, unlike Graphene's builder, which applies them to
         * the browser it builds.
         */
        public Builder options(BrowserOptions options) {
            return this;
        }

        public BrowserView build() {
            BrowserSession session = new BrowserSession(context, url);
            session.start();
            return new BrowserView(session);
        }
    }
}
