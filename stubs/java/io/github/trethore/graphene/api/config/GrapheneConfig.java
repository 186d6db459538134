// Stand-in for Graphene's config.
package io.github.trethore.graphene.api.config;

public record GrapheneConfig(GrapheneGlobalConfig global) {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private GrapheneGlobalConfig global;

        public Builder global(GrapheneGlobalConfig global) {
            this.global = global;
            return this;
        }

        public GrapheneConfig build() {
            return new GrapheneConfig(global);
        }
    }
}
