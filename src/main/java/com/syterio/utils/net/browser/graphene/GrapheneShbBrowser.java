/*
 * Adapts a Graphene browser view and GUI surface to ShbBrowser. The constructor builds a view for
 * the URL, with the bridge limited to the initial origin and all file dialogs allowed, a 1×1
 * surface, and an input adapter on that surface; resize then sets the real resolution. Mouse
 * positions are converted from GUI-scaled to pixel coordinates and reported against the whole
 * surface area, while keys and text go straight to the adapter. pushToken sends the token both
 * through the bridge and by a direct script call.
 */
package com.syterio.utils.net.browser.graphene;

import com.syterio.utils.net.browser.ScaledMouseUtils;
import com.syterio.utils.net.browser.ShbBrowser;

import io.github.trethore.graphene.api.GrapheneContext;
import io.github.trethore.graphene.api.browser.BrowserOptions;
import io.github.trethore.graphene.api.browser.BrowserSession;
import io.github.trethore.graphene.api.browser.bridge.BrowserBridgePolicy;
import io.github.trethore.graphene.api.browser.dialog.BrowserFileDialogPolicy;
import io.github.trethore.graphene.fabric.api.surface.BrowserGuiSurface;
import io.github.trethore.graphene.fabric.api.surface.BrowserGuiSurfaceInputAdapter;
import io.github.trethore.graphene.fabric.api.surface.BrowserView;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public class GrapheneShbBrowser implements ShbBrowser, ScaledMouseUtils {
    private static final String AUTH_CHANNEL = "auth:updateToken";

    private final BrowserView view;
    private final BrowserGuiSurface surface;
    private final BrowserGuiSurfaceInputAdapter inputAdapter;
    /**
     * Set on each press and reused by the next release, so a double-click press and its release
     * both report 2.
     */
    private int lastClickCount = 1;

    public GrapheneShbBrowser(GrapheneContext context, String url) {
        BrowserOptions options = BrowserOptions.builder().bridgePolicy(BrowserBridgePolicy.initialOrigin())
                                         .fileDialogPolicy(BrowserFileDialogPolicy.allowAll()).build();
        view = BrowserView.builder(context).url(url)
                       .options(options).build();
        // Starts at 1×1 and keeps that size until resize gets positive dimensions.
        surface = BrowserGuiSurface.builder(view).size(1, 1).resolution(1, 1).build();
        inputAdapter = new BrowserGuiSurfaceInputAdapter(surface);
    }

    public BrowserSession session() {
        return view.browser();
    }

    @Override
    public void close() {
        // The input adapter is closed before the view it sends input to.
        inputAdapter.close();
        view.close();
    }

    @Override
    public void resize(int width, int height) {
        // Zero or negative sizes are ignored, so resize(0, 600) keeps the previous resolution.
        if (width <= 0 || height <= 0) {
            return;
        }
        surface.setResolution(width, height);
    }

    @Override
    public boolean extract(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial, int width, int height) {
        // Draws only once the session has produced a frame, and returns whether it drew; mouseX,
        // mouseY and partial are unused.
        boolean ready = view.browser().latestFrame().isPresent();
        if (ready) {
            surface.render(g, 0, 0, width, height);
        }
        return ready;
    }

    @Override
    public void sendMousePress(MouseButtonEvent event, boolean doubled) {
        lastClickCount = doubled ? 2 : 1;
        // The target area is the whole surface at origin 0,0, given in the same pixel units as the
        // scaled position.
        inputAdapter.mouseButton(
                scaleX(event.x()),
                scaleY(event.y()),
                0,
                0,
                surface.resolutionWidth(),
                surface.resolutionHeight(),
                event.button(),
                true,
                lastClickCount,
                event.modifiers()
        );
    }

    @Override
    public void sendMouseRelease(MouseButtonEvent event) {
        inputAdapter.mouseButton(
                scaleX(event.x()),
                scaleY(event.y()),
                0,
                0,
                surface.resolutionWidth(),
                surface.resolutionHeight(),
                event.button(),
                false,
                lastClickCount,
                event.modifiers()
        );
    }

    @Override
    public void setFocus(boolean enable) {
        inputAdapter.setFocused(enable);
    }

    @Override
    public void sendMouseMove(double mouseX, double mouseY) {
        inputAdapter.mouseMoved(
                scaleX(mouseX),
                scaleY(mouseY),
                0,
                0,
                surface.resolutionWidth(),
                surface.resolutionHeight(),
                0
        );
    }

    @Override
    public void sendMouseWheel(double mouseX, double mouseY, double amount, int modifiers) {
        // Only the wheel amount is forwarded; the other scroll component is fixed at 0.0.
        inputAdapter.mouseScrolled(
                scaleX(mouseX),
                scaleY(mouseY),
                0,
                0,
                surface.resolutionWidth(),
                surface.resolutionHeight(),
                0.0,
                amount,
                modifiers
        );
    }

    @Override
    public void sendKeyPress(KeyEvent event) {
        inputAdapter.key(event.key(), event.scancode(), true, event.modifiers());
    }

    @Override
    public void sendKeyRelease(KeyEvent event) {
        inputAdapter.key(event.key(), event.scancode(), false, event.modifiers());
    }

    @Override
    public void sendKeyTyped(CharacterEvent event, int modifiers) {
        int codepoint = event.codepoint();
        // A zero codepoint is dropped. A supplementary character such as U+1F600 becomes a
        // two-char surrogate pair in the string.
        if (codepoint == 0) {
            return;
        }
        inputAdapter.text(Character.toString(codepoint), modifiers);
    }

    @Override
    public void pushToken(String token, String playerName, String playerUuid) {
        // try preferred path first
        try {
            // AuthUpdate carries the same three field names the mimic uses in its payload.
            view.browser().bridge().emitJson(AUTH_CHANNEL, new AuthUpdate(token, playerName, playerUuid));
        } catch (RuntimeException ignored) {
            // bridge failures are ignored, the direct call below still runs
        }
        // also call the page's handler directly via JavaScript
        String direct = "if (typeof window.shbUpdateToken === 'function') { "
                                + "window.shbUpdateToken(" + quoteJs(token) + ',' + quoteJs(playerName) + ','
                                + quoteJs(playerUuid)
                                + "); }";
        // A page listening both on the channel and through shbUpdateToken receives the token
        // twice. The typeof guard keeps pages without that function free of errors.
        view.browser().executeScript(direct);
    }

    /**
     * Same escaping as GrapheneBridgeMimic: backslash first, and null becomes the JS literal null.
     */
    private static String quoteJs(String value) {
        if (value == null) return "null";
        return '"' + value.replace("\\", "\\\\")
                             .replace("\"", "\\\"")
                             .replace("\n", "\\n")
                             .replace("\r", "\\r")
                             .replace("\t", "\\t") + '"';
    }

    /**
     * Immutable holder whose public final fields form the bridge payload.
     */
    public static final class AuthUpdate {
        public final String token;
        public final String playerName;
        public final String playerUuid;

        public AuthUpdate(String token, String playerName, String playerUuid) {
            this.token = token;
            this.playerName = playerName;
            this.playerUuid = playerUuid;
        }
    }
}
