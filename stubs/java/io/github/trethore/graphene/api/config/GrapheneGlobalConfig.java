// Stand-in for Graphene's global config.
package io.github.trethore.graphene.api.config;

public record GrapheneGlobalConfig(boolean browserFileAccess) {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean browserFileAccess;

        public Builder allowBrowserFileAccess() {
            this.browserFileAccess = true;
            return this;
        }

        public GrapheneGlobalConfig build() {
            return new GrapheneGlobalConfig(browserFileAccess);
        }
    }
}
