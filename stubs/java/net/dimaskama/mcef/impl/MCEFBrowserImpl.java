// Stand-in for MCEF's browser: a CEF browser (the CEF stand-in loads the page) drawn as a texture once
// loaded; the input it receives is printed.
package net.dimaskama.mcef.impl;

import com.mojang.blaze3d.platform.cursor.CursorType;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.cef.CefBrowserSettings;
import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefRequestContext;

public class MCEFBrowserImpl {
    private final CefBrowser browser;
    private boolean closeAllowed;
    private int width = 1;
    private int height = 1;

    public MCEFBrowserImpl(CefClient client, String url, boolean transparent, CefRequestContext context, CefBrowserSettings settings) {
        // The transparent flag, request context and settings are ignored here, whereas MCEF passes
        // them on to CEF when it creates the browser.
        this.browser = new CefBrowser(client, url, "mcef");
    }

    public void setCloseAllowed() {
        closeAllowed = true;
    }

    public CefClient getClient() {
        return browser.getClient();
    }

    public CefBrowser getCefBrowser() {
        return browser;
    }

    public void createImmediately() {
        browser.createImmediately();
    }

    public void close() {
        if (closeAllowed) {
            browser.close(true);
        }
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        browser.wasResized(width, height);
    }

    /**
     * Null until the page has loaded.
     */
    public GpuTextureView getTextureView() {
        return browser.isLoaded() ? new GpuTextureView("mcef:browser/" + browser.getIdentifier() + " (" + width + "x" + height + ")", width, height) : null;
    }

    public CursorType getCursorType() {
        return CursorType.DEFAULT;
    }

    public void onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        browser.log("mouse press " + (int) event.x() + "," + (int) event.y() + " button " + event.button() + (doubleClick ? " double" : ""));
    }

    public void onMouseReleased(MouseButtonEvent event) {
        browser.log("mouse release " + (int) event.x() + "," + (int) event.y() + " button " + event.button());
    }

    public void setFocus(boolean focus) {
        browser.setFocus(focus);
    }

    public void onMouseMoved(int x, int y) {
        browser.log("mouse move " + x + "," + y);
    }

    public void onMouseScrolled(int x, int y, double amount) {
        browser.log("mouse wheel " + x + "," + y + " amount " + amount);
    }

    public void onKeyPressed(KeyEvent event) {
        browser.log("key press " + event.key() + " scancode " + event.scancode() + " mods " + event.modifiers());
    }

    public void onKeyReleased(KeyEvent event) {
        browser.log("key release " + event.key() + " scancode " + event.scancode() + " mods " + event.modifiers());
    }

    public void onCharTyped(CharacterEvent event) {
        browser.log("char '" + Character.toString(event.codepoint()) + "' " + event);
    }
}
