/*
 * Full-screen host for a ShbBrowser. The screen resizes the browser to physical pixels when it
 * opens and when the window changes size. It forwards mouse, scroll, key and character input to
 * the browser and consumes the events itself. While the browser reports nothing drawn, or
 * ShbuClient says the web part is not loaded, a "Загрузка" label with animated dots is drawn at
 * the center. Escape goes back to the screen that was open before.
 */
package com.syterio.utils.gui.web;

import com.syterio.utils.ShbuClient;
import com.syterio.utils.duck.CharacterEventWithMod;
import com.syterio.utils.net.browser.ShbBrowser;

import java.awt.Color;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;
import org.lwjgl.glfw.GLFW;

public class ShbWebScreen extends Screen {
    private static final int MAX_DOTS = 3;
    /**
     * The dot count cycles 3, 0, 1, 2, 3 and moves one step every 20 ticks.
     */
    private static final int TICKS_PER_DOT = 20;

    private final ShbBrowser browser;
    @Nullable
    private final Screen prev;
    /**
     * Starting at MAX_DOTS means the first frames show three dots.
     */
    private int loadingDots = MAX_DOTS;
    private int ticksSinceLastDot = 0;

    public ShbWebScreen(ShbBrowser browser, @Nullable Screen prev) {
        super(Component.literal("Web"));
        this.prev = prev;
        this.browser = browser;
    }

    @Override
    protected void init() {
        resizeBrowser();
    }

    private int getBrowserWidth() {
        return this.width;
    }

    private int getBrowserHeight() {
        return this.height;
    }

    /**
     * Scales the browser to match the Minecraft window GUI scale.
     */
    private void resizeBrowser() {
        if (this.browser != null) {
            double scale = this.minecraft.getWindow().getGuiScale();
            // GUI coordinates are scaled to physical pixels: a 480-wide screen at GUI scale 2
            // gives a 960 px browser. The int cast truncates fractional scales.
            this.browser.resize((int) (this.getBrowserWidth() * scale), (int) (this.getBrowserHeight() * scale));
        }
    }

    @Override
    public void resize(int newWidth, int newHeight) {
        super.resize(newWidth, newHeight);
        resizeBrowser();
    }

    @Override
    public void onClose() {
        // prev may be null, and it is passed to setScreen unchanged.
        this.minecraft.setScreen(this.prev);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        super.extractRenderState(graphics, mouseX, mouseY, partial);
        // The browser draws first; the loading text is drawn over it when extract returns false or
        // the web part is not loaded yet.
        if (
            !browser.extract(graphics, mouseX, mouseY, partial, this.width, this.height) ||
            !ShbuClient.isWebLoaded()
        )
            graphics.centeredText(this.font, "Загрузка" + ".".repeat(Math.max(0, loadingDots)), width / 2, height / 2, Color.WHITE.getRGB());
    }

    @Override
    public void tick() {
        super.tick();

        ticksSinceLastDot++;
        if (ticksSinceLastDot >= TICKS_PER_DOT) {
            // When the count is at 3 it wraps back to 0; otherwise it adds 1.
            loadingDots = loadingDots >= MAX_DOTS ? 0 : loadingDots + 1;
            ticksSinceLastDot = 0;
        }
    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        this.browser.sendMousePress(event, doubleClick);
        // Clicking and releasing give focus to the browser, so keys go to the page. Returning true
        // keeps the event away from other handlers.
        this.browser.setFocus(true);
        return true;
    }

    @Override
    public boolean mouseReleased(@NonNull MouseButtonEvent event) {
        this.browser.sendMouseRelease(event);
        this.browser.setFocus(true);
        return true;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        this.browser.sendMouseMove(mouseX, mouseY);
        super.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the vertical scroll amount is passed on; scrollX is not used.
        this.browser.sendMouseWheel(mouseX, mouseY, scrollY, 0);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is handled before forwarding, so the browser never receives an Escape press. Its
        // release still goes through keyReleased.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        this.browser.sendKeyPress(event);
        return true;
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        this.browser.sendKeyRelease(event);
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Events with codepoint 0 are dropped. The cast requires every CharacterEvent to implement
        // CharacterEventWithMod, otherwise it throws ClassCastException.
        if (event.codepoint() != 0)
            this.browser.sendKeyTyped(event, ((CharacterEventWithMod)event).shbu$getMod());
        return true;
    }

    public void pushToken(String token, String playerName, String playerUuid) {
        this.browser.pushToken(token, playerName, playerUuid);
    }
}
