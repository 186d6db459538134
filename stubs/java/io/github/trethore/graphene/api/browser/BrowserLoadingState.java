// Stand-in for Graphene's loading-state event.
package io.github.trethore.graphene.api.browser;

public record BrowserLoadingState(boolean loading) {
}
