// Stand-in for Graphene's file dialog policy.
package io.github.trethore.graphene.api.browser.dialog;

public record BrowserFileDialogPolicy(String name) {
    public static BrowserFileDialogPolicy allowAll() {
        return new BrowserFileDialogPolicy("allow-all");
    }
}
