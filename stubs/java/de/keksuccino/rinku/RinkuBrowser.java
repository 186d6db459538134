// Stand-in for Rinku's browser: a CEF browser (the CEF stand-in loads the page) whose texture is
// ready once loaded; the input it receives is printed.
package de.keksuccino.rinku;

import net.minecraft.resources.Identifier;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;

public class RinkuBrowser {
    private final CefBrowser browser;
    private char highSurrogate;

    RinkuBrowser(CefClient client, String url) {
        this.browser = new CefBrowser(client, url, "rinku");
    }

    void create() {
        browser.createImmediately();
    }

    public void executeJavaScript(String script, String url, int line) {
        browser.executeJavaScript(script, url, line);
    }

    public String getURL() {
        return browser.getURL();
    }

    public void close() {
        browser.close(true);
    }

    public void resize(int width, int height) {
        browser.wasResized(width, height);
    }

    public boolean isTextureReady() {
        return browser.isLoaded();
    }

    public Identifier getTextureIdentifier() {
        return Identifier.fromNamespaceAndPath("rinku", "browser/" + browser.getIdentifier());
    }

    public void sendMousePress(int x, int y, int button) {
        browser.log("mouse press " + x + "," + y + " button " + button);
    }

    public void sendMouseRelease(int x, int y, int button) {
        browser.log("mouse release " + x + "," + y + " button " + button);
    }

    public void setFocus(boolean focus) {
        browser.setFocus(focus);
    }

    public void sendMouseMove(int x, int y) {
        browser.log("mouse move " + x + "," + y);
    }

    public void sendMouseWheel(int x, int y, double delta, int modifiers) {
        browser.log("mouse wheel " + x + "," + y + " amount " + delta + " mods " + modifiers);
    }

    public void sendKeyPress(int key, int scancode, int modifiers) {
        browser.log("key press " + key + " scancode " + scancode + " mods " + modifiers);
    }

    public void sendKeyRelease(int key, int scancode, int modifiers) {
        browser.log("key release " + key + " scancode " + scancode + " mods " + modifiers);
    }

    /**
     * The page joins a UTF-16 surrogate pair, typed as two chars, into one character.
     */
    public void sendKeyTyped(char character, int modifiers) {
        if (Character.isHighSurrogate(character)) {
            highSurrogate = character;
            return;
        }
        String text = Character.isLowSurrogate(character) && highSurrogate != 0 ? new String(new char[] {highSurrogate, character}) : String.valueOf(character);
        highSurrogate = 0;
        browser.log("char '" + text + "' mods " + modifiers);
    }
}
