// Stand-in for Graphene's input adapter: the input that reaches the browser is printed.
package io.github.trethore.graphene.fabric.api.surface;

import org.cef.browser.CefBrowser;

public final class BrowserGuiSurfaceInputAdapter {
    private final CefBrowser browser;

    public BrowserGuiSurfaceInputAdapter(BrowserGuiSurface surface) {
        this.browser = surface.view().browser().cefBrowser();
    }

    public void mouseButton(int x, int y, int surfaceX, int surfaceY, int surfaceWidth, int surfaceHeight, int button, boolean pressed, int clickCount, int modifiers) {
        browser.log("mouse " + (pressed ? "press " : "release ") + x + "," + y + " button " + button + " clicks " + clickCount + " mods " + modifiers);
    }

    public void setFocused(boolean focused) {
        browser.setFocus(focused);
    }

    public void mouseMoved(int x, int y, int surfaceX, int surfaceY, int surfaceWidth, int surfaceHeight, int modifiers) {
        browser.log("mouse move " + x + "," + y);
    }

    public void mouseScrolled(int x, int y, int surfaceX, int surfaceY, int surfaceWidth, int surfaceHeight, double scrollX, double scrollY, int modifiers) {
        browser.log("mouse wheel " + x + "," + y + " amount " + scrollY + " mods " + modifiers);
    }

    public void key(int key, int scancode, boolean pressed, int modifiers) {
        browser.log("key " + (pressed ? "press " : "release ") + key + " scancode " + scancode + " mods " + modifiers);
    }

    public void text(String text, int modifiers) {
        browser.log("char '" + text + "' mods " + modifiers);
    }

    public void close() {
        browser.log("input closed");
    }
}
