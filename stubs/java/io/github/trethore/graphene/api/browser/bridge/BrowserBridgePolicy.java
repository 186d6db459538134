// Stand-in for Graphene's bridge policy.
package io.github.trethore.graphene.api.browser.bridge;

public record BrowserBridgePolicy(String name) {
    public static BrowserBridgePolicy initialOrigin() {
        return new BrowserBridgePolicy("initial-origin");
    }
}
