// Stand-in for Minecraft's GuiRenderState: the elements of a frame, kept as text lines.
package net.minecraft.client.renderer.state.gui;

import java.util.List;

public class GuiRenderState {
    private final List<String> lines;

    public GuiRenderState(List<String> lines) {
        this.lines = lines;
    }

    public void addGuiElement(BlitRenderState blit) {
        lines.add("blit " + blit.textureSetup().texture().label() + " at " + blit.x0() + "," + blit.y0() + " to " + blit.x1() + "," + blit.y1()
                + " (" + blit.textureSetup().sampler().addressMode() + ", " + blit.textureSetup().sampler().filter() + ")");
    }
}
