/*
 * Wraps a Rinku browser so its page is drawn as a texture inside the game GUI and receives game
 * input. The constructor creates the backend, then gives GrapheneBridgeMimic a Backend that
 * forwards JavaScript execution and URL lookup to that same backend. extract draws the texture
 * each frame once it is ready. The mouse methods convert coordinates through scaleX/scaleY before
 * forwarding. Key events pass key, scancode and modifiers unchanged.
 */
package com.syterio.utils.net.browser.rinku;

import com.syterio.utils.net.browser.GrapheneBridgeMimic;
import com.syterio.utils.net.browser.ScaledMouseUtils;
import com.syterio.utils.net.browser.ShbBrowser;

import de.keksuccino.rinku.Rinku;
import de.keksuccino.rinku.RinkuBrowser;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/// CEF browser wrapper that renders it in-game instead of as a window.
public class RinkuShbBrowser extends GrapheneBridgeMimic implements ShbBrowser, ScaledMouseUtils {
    private final RinkuBrowser backend;

    public RinkuShbBrowser(String url) {
        // The field is assigned before setMimicBackend, because the anonymous Backend reads this
        // field whenever the mimic calls it.
        this.backend = Rinku.createBrowser(url, true);

        setMimicBackend(new Backend() {
            @Override
            public void executeJavaScript(String script, String frameUrl, int startLine) {
                backend.executeJavaScript(script, frameUrl, startLine);
            }

            @Override
            public String getURL() {
                return backend.getURL();
            }
        });
    }

    @Override
    public void close() {
        this.backend.close();
    }

    @Override
    public void resize(int width, int height) {
        this.backend.resize(width, height);
    }

    @Override
    public boolean extract(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks, int width, int height) {
        // Returns true once the texture is ready, even if no identifier is available yet and
        // nothing gets drawn. It returns false while Rinku has not produced a frame, so the caller
        // can draw something else.
        if (this.backend != null && this.backend.isTextureReady()) {
            Identifier texture = this.backend.getTextureIdentifier();
            if (texture != null) {
                // The whole texture is mapped onto a width by height rectangle at the origin. For
                // example, with 800 and 600 the full page image fills 0,0 to 800,600.
                g.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, 0.0F, 0.0F, width, height, width, height);
            }
            return true;
        }
        return false;
    }

    // Events

    @Override
    public void sendMousePress(MouseButtonEvent event, boolean doubled) {
        // The doubled flag is not forwarded; only the scaled position and the button number reach
        // Rinku.
        this.backend.sendMousePress(scaleX(event.x()), scaleY(event.y()), event.button());
    }

    @Override
    public void sendMouseRelease(MouseButtonEvent event) {
        this.backend.sendMouseRelease(scaleX(event.x()), scaleY(event.y()), event.button());
    }

    @Override
    public void setFocus(boolean pFocused) {
        this.backend.setFocus(pFocused);
    }

    @Override
    public void sendMouseMove(double x, double y) {
        this.backend.sendMouseMove(scaleX(x), scaleY(y));
    }

    @Override
    public void sendMouseWheel(double x, double y, double delta, int modifiers) {
        // Only the position is scaled; the scroll delta and the modifiers go through as received.
        this.backend.sendMouseWheel(scaleX(x), scaleY(y), delta, modifiers);
    }

    @Override
    public void sendKeyPress(KeyEvent event) {
        this.backend.sendKeyPress(event.key(), event.scancode(), event.modifiers());
    }

    @Override
    public void sendKeyRelease(KeyEvent event) {
        this.backend.sendKeyRelease(event.key(), event.scancode(), event.modifiers());
    }

    @Override
    public void sendKeyTyped(CharacterEvent event, int modifiers) {
        // A code point above 0xFFFF goes as its two UTF-16 chars; for example, 0x1F600 as
        // 0xD83D then 0xDE00.
        for (char c : Character.toChars(event.codepoint())) {
            this.backend.sendKeyTyped(c, modifiers);
        }
    }
}
