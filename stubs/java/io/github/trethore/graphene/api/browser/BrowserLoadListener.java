// Stand-in for Graphene's load listener.
package io.github.trethore.graphene.api.browser;

public interface BrowserLoadListener {
    default void onLoadCompleted(BrowserLoadCompleted event) {
    }

    default void onLoadingStateChanged(BrowserLoadingState state) {
    }
}
