// Stand-in for Graphene's browser options.
package io.github.trethore.graphene.api.browser;

import io.github.trethore.graphene.api.browser.bridge.BrowserBridgePolicy;
import io.github.trethore.graphene.api.browser.dialog.BrowserFileDialogPolicy;

public record BrowserOptions(BrowserBridgePolicy bridgePolicy, BrowserFileDialogPolicy fileDialogPolicy) {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private BrowserBridgePolicy bridgePolicy;
        private BrowserFileDialogPolicy fileDialogPolicy;

        public Builder bridgePolicy(BrowserBridgePolicy policy) {
            this.bridgePolicy = policy;
            return this;
        }

        public Builder fileDialogPolicy(BrowserFileDialogPolicy policy) {
            this.fileDialogPolicy = policy;
            return this;
        }

        public BrowserOptions build() {
            return new BrowserOptions(bridgePolicy, fileDialogPolicy);
        }
    }
}
