// Stand-in for Graphene's GUI surface: the browser drawn into the GUI at a resolution in pixels.
package io.github.trethore.graphene.fabric.api.surface;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class BrowserGuiSurface {
    private final BrowserView view;
    private int resolutionWidth;
    private int resolutionHeight;

    private BrowserGuiSurface(BrowserView view, int resolutionWidth, int resolutionHeight) {
        this.view = view;
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
    }

    public static Builder builder(BrowserView view) {
        return new Builder(view);
    }

    public BrowserView view() {
        return view;
    }

    public int resolutionWidth() {
        return resolutionWidth;
    }

    public int resolutionHeight() {
        return resolutionHeight;
    }

    public void setResolution(int width, int height) {
        this.resolutionWidth = width;
        this.resolutionHeight = height;
        view.browser().resize(width, height);
    }

    public void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        Identifier texture = Identifier.fromNamespaceAndPath("graphene", "browser/" + view.browser().cefBrowser().getIdentifier());
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0f, 0.0f, width, height, width, height);
    }

    public static final class Builder {
        private final BrowserView view;
        private int resolutionWidth = 1;
        private int resolutionHeight = 1;

        private Builder(BrowserView view) {
            this.view = view;
        }

        /**
         * The size is ignored in this stub, unlike Graphene's builder, which keeps it; render
         * takes its width and height as arguments instead.
         */
        public Builder size(int width, int height) {
            return this;
        }

        public Builder resolution(int width, int height) {
            this.resolutionWidth = width;
            this.resolutionHeight = height;
            return this;
        }

        public BrowserGuiSurface build() {
            return new BrowserGuiSurface(view, resolutionWidth, resolutionHeight);
        }
    }
}
