// Stand-in for Minecraft's AbstractWidget: a box with a message, drawn as a text line of the frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    public boolean visible = true;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public abstract void onClick();

    protected String describe() {
        return "\"" + message.getString() + "\"";
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The mouse position is ignored here, so no hover state is kept, where the game draws
        // hovered widgets highlighted.
        if (visible) {
            graphics.record(getClass().getSimpleName() + " " + describe() + " at " + x + "," + y + " size " + width + "x" + height + (active ? "" : " (inactive)"));
        }
    }
}
