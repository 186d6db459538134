// Stand-in for Minecraft's KeyboardHandler: setup installs the window's callbacks; keys go to the
// open screen, or in game to the key mappings (Esc opens the pause screen); characters go to the
// open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setup(Window window) {
        InputConstants.setupKeyboardCallbacks(window.handle(),
                (handle, key, scancode, action, modifiers) -> minecraft.execute(() -> keyPress(handle, action, new KeyEvent(key, scancode, modifiers))),
                (handle, codepoint) -> minecraft.execute(() -> charTyped(handle, new CharacterEvent(codepoint))));
    }

    /**
     * The window argument is ignored here; the game's handler acts only on its own window and also
     * handles keys such as F2 and F3.
     */
    public void keyPress(long window, int action, KeyEvent event) {
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (action == GLFW.GLFW_RELEASE) {
                screen.keyReleased(event);
            } else {
                screen.keyPressed(event);
            }
            return;
        }
        if (action == GLFW.GLFW_PRESS && event.key() == GLFW.GLFW_KEY_ESCAPE) {
            minecraft.setScreen(new PauseScreen());
            return;
        }
        KeyMapping.set(event.key(), action != GLFW.GLFW_RELEASE);
    }

    protected void charTyped(long window, CharacterEvent event) {
        Screen screen = minecraft.screen;
        System.out.println("[game] char typed: " + event + " -> " + (screen == null ? "no screen" : screen.getClass().getSimpleName()));
        if (screen != null) {
            screen.charTyped(event);
        }
    }
}
