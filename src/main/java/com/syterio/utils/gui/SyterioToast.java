/*
 * Toast that shows a Syterio icon and title above message text. The text is wrapped once, at
 * construction, into lines at most 250 px wide. width and height are derived from those wrapped
 * lines, so the background sprite grows with the message. The toast stays visible until its
 * elapsed time reaches 5000 ms scaled by the player's notification display time option.
 */
package com.syterio.utils.gui;

import com.syterio.utils.ShbuClient;

import java.awt.Color;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

public class SyterioToast implements Toast {
    private static final Component NAME = Component.literal("Syterio Utils");
    private static final Identifier TOAST = ShbuClient.id("shb_toast");
    private static final Identifier SYTERIO = ShbuClient.id("syterio");

    /**
     * Starts as SHOW; update switches it to HIDE once the display time has passed.
     */
    private Visibility wantedVisibility;
    private boolean updateToast;
    private final Minecraft minecraft;

    private final double notificationDisplayTimeMultiplier;
    private final List<FormattedCharSequence> text;
    private final int nameWidth;

    public SyterioToast(String message) {
        this(Component.literal(message));
    }

    public SyterioToast(Component text) {
        // Splitting into lines here lets width, height and drawing share the same list of lines.
        this.text = Minecraft.getInstance().font.split(text, 250);
        this.wantedVisibility = Visibility.SHOW;
        this.minecraft = Minecraft.getInstance();

        // The option is read once, so changing it later does not affect a toast that already
        // exists.
        this.notificationDisplayTimeMultiplier = minecraft.options.notificationDisplayTime().get();
        this.nameWidth = minecraft.font.width(NAME);
    }

    @Override
    public @NotNull Visibility getWantedVisibility() {
        return wantedVisibility;
    }

    @Override
    public void update(@NonNull ToastManager toastManager, long visibilityTime) {
        // With a multiplier of 1.0 the toast hides after 5000 ms; with 2.0 it hides after 10000
        // ms.
        this.wantedVisibility = visibilityTime < 5000.0 * this.notificationDisplayTimeMultiplier ? Visibility.SHOW : Visibility.HIDE;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long fullyVisibleForMs) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, TOAST, 0, 0, width(), height() - 3);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SYTERIO, 6, 6, 20, 20);
        graphics.text(font, NAME, 30, 6, Color.WHITE.getRGB(), true);
        // Lines start at y 18 and are spaced 12 apart, which matches height's top 6 + title 10 +
        // gap 2 and its 12 px per line.
        for (int i = 0; i < text.size(); i++)
            graphics.text(font, text.get(i), 30, 18 + i * 12, 0xFFFFFFFF, true);
    }

    private static int getWidth(Component text, Font font) {
        return 30 + font.width(text) + 7;
    }

    @Override
    public int width() {
        int iconPadding = 30;
        int rightPadding = 8;
        // An empty list gives 0, so the width falls back to 30 + the title width + 8.
        int maxTextWidth = text.stream().mapToInt(minecraft.font::width).max().orElse(0);
        int titleWidth = minecraft.font.width(NAME);
        return iconPadding + Math.max(maxTextWidth, titleWidth) + rightPadding;
    }

    @Override
    public int height() {
        int top = 6;
        int titleHeight = 10;
        int gap = 2;
        int textHeight = text.size() * 12;
        int bottom = 6;
        int contentHeight = top + titleHeight + gap + textHeight + bottom;
        // Two lines give 6+10+2+24+6 = 48. No lines give 24, which is raised to the 32 px minimum.
        return Math.max(32, contentHeight);
    }
}
