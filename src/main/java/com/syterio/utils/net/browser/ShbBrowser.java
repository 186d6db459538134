/*
 * The backend-neutral browser contract the client uses: closing, resizing, drawing through
 * extract, forwarding mouse, focus and keyboard input, and pushing an auth token.
 * GrapheneShbBrowser implements it for Graphene. GrapheneBridgeMimic supplies pushToken for
 * backends that can only run scripts.
 */
package com.syterio.utils.net.browser;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface ShbBrowser {
    void close();

    void resize(int w, int h);

    boolean extract(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial, int width, int height);

    void sendMousePress(MouseButtonEvent evt, boolean isDoubleClick);

    void sendMouseRelease(MouseButtonEvent evt);

    void setFocus(boolean focus);

    void sendMouseMove(double mouseX, double mouseY);

    void sendMouseWheel(double mouseX, double mouseY, double amount, int modifiers);

    void sendKeyPress(KeyEvent keyEvent);

    void sendKeyRelease(KeyEvent keyEvent);

    void sendKeyTyped(CharacterEvent event, int modifiers);

    void pushToken(String token, String playerName, String playerUuid);
}
