// Stand-in for Minecraft's Window: a real GLFW window (hidden, no client API, so it needs an X
// display such as Xvfb) with the game's size and GUI scale.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

/**
 * The GUI scale is set once in the constructor and has no setter in this stub, unlike the game's
 * Window, whose scale can change while running, so scaled sizes here change only through setSize.
 */
public final class Window {
    private final long handle;
    private int width;
    private int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (is there an X display? run under Xvfb)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.handle = GLFW.glfwCreateWindow(width, height, "Minecraft (stand-in)", 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not create the window");
        }
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public long handle() {
        return handle;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        GLFW.glfwSetWindowSize(handle, width, height);
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
