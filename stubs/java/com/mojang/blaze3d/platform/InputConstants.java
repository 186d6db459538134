// Stand-in for Minecraft's InputConstants: installs the window's key and char callbacks.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallbackI;
import org.lwjgl.glfw.GLFWKeyCallbackI;

public final class InputConstants {
    private InputConstants() {
    }

    public static void setupKeyboardCallbacks(long window, GLFWKeyCallbackI keyCallback, GLFWCharCallbackI charCallback) {
        GLFW.glfwSetKeyCallback(window, keyCallback);
        GLFW.glfwSetCharCallback(window, charCallback);
    }
}
