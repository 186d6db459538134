/*
 * Consent screen that reads every line of the mod's collectable_data.txt resource when it is
 * constructed and draws them centered under a fixed two-line header. The accept button calls
 * onClose, which records in Config that the user knows about data collection, saves it, and then
 * runs the caller's callback. The decline button stops the client instead. Escape does not close
 * the screen.
 */
package com.syterio.utils.gui;

import com.syterio.utils.Config;
import com.syterio.utils.ShbuClient;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.Resource;

public class ShbCollectableDataInfoScreen extends Screen {
    private final Runnable onClose;
    private final List<String> collectableData;

    public ShbCollectableDataInfoScreen(Runnable onClose) {
        super(Component.empty());
        this.onClose = onClose;
        Optional<Resource> file = Minecraft.getInstance().getResourceManager().getResource(ShbuClient.id("collectable_data.txt"));
        // A missing resource makes construction throw, so the screen is never shown with an empty
        // list.
        if (file.isEmpty())
            throw new RuntimeException("Unable to find collectable_data.txt");
        try (Reader reader = file.get().openAsReader()) {
            // toList reads the whole file while the reader is still open; the try block closes the
            // reader afterwards.
            collectableData = new BufferedReader(reader).lines().toList();
        } catch (IOException e) {
            throw new RuntimeException("Unable to find collectable_data.txt", e);
        }
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Принять и продолжить"), b -> onClose())
            .bounds(width / 2 + 30, height - height / 6, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Отклонить и выйти"), b -> minecraft.stop())
            .bounds(width / 2 - 180, height - height / 6, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int color = Color.WHITE.getRGB();

        int y = height / 4;

        graphics.centeredText(font, "Мод Syterio Utils (клиент) собирает, обрабатывает", width / 2, y, color);
        graphics.centeredText(font, "и не сохраняет данные ниже:", width / 2, y + font.lineHeight, color);
        y += font.lineHeight * 2;
        // Skips the two header lines and then adds a 16 px gap before the list starts.
        y += 16;

        for (String data : collectableData) {
            graphics.centeredText(font, data, width / 2, y, color);
            // Each entry advances lineHeight plus 2, for example 9 + 2 = 11 px when lineHeight is
            // 9.
            y += font.lineHeight + 2;
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void onClose() {
        super.onClose();
        // The consent flag is set and saved only after the screen itself has been closed, and
        // before the callback runs.
        Config.get().knowAboutDataCollection = true;
        Config.save();
        onClose.run();
    }
}
