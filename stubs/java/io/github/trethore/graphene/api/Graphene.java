// Stand-in for Graphene's entry point (the Graphene browser mod cannot be had here).
package io.github.trethore.graphene.api;

import io.github.trethore.graphene.api.config.GrapheneConfig;

public final class Graphene {
    private Graphene() {
    }

    public static GrapheneContext register(String modId, GrapheneConfig config) {
        System.out.println("[graphene] registered " + modId);
        return new GrapheneContext();
    }
}
