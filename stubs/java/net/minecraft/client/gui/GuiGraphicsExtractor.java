// Stand-in for Minecraft's GuiGraphicsExtractor: nothing is rendered; what is drawn is recorded as
// text lines, so that a frame can be printed.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.cursor.CursorType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    public final GuiRenderState guiRenderState = new GuiRenderState(lines);
    public final ScissorStack scissorStack = new ScissorStack();
    private CursorType cursor = CursorType.DEFAULT;

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<String> lines() {
        return lines;
    }

    public CursorType cursor() {
        return cursor;
    }

    public void requestCursor(CursorType cursor) {
        this.cursor = cursor;
    }

    private String at(int x, int y) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        return (int) p.x + "," + (int) p.y;
    }

    public void record(String line) {
        lines.add(line);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        // Font and colour are ignored, and x is not moved left by half the text width as the game
        // does to centre it.
        lines.add("text \"" + text + "\" centred at " + at(x, y));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        // Colour and shadow are ignored here.
        lines.add("text \"" + text.getString() + "\" at " + at(x, y));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        lines.add("text \"" + text.text() + "\" at " + at(x, y));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        lines.add("sprite " + sprite + " at " + at(x, y) + " size " + width + "x" + height);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // The texture coordinates u and v and the texture size are ignored.
        lines.add("blit " + texture + " at " + at(x, y) + " size " + width + "x" + height);
    }

    public static class ScissorStack {
        private final Deque<ScreenRectangle> stack = new ArrayDeque<>();

        public ScreenRectangle peek() {
            return stack.peek();
        }
    }
}
