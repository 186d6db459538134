// Stand-in for Graphene's load-completed event.
package io.github.trethore.graphene.api.browser;

import java.util.OptionalInt;

public record BrowserLoadCompleted(boolean mainFrame, OptionalInt httpStatus) {
}
