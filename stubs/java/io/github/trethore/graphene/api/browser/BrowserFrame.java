// Stand-in for a frame that Graphene's browser drew: no pixels here, only its size.
package io.github.trethore.graphene.api.browser;

public record BrowserFrame(int width, int height) {
}
