// Stand-in for Minecraft's PauseScreen: createPauseMenu builds "Return to Game" and a few buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        createPauseMenu();
    }

    private void createPauseMenu() {
        int y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null))
                .bounds(width / 2 - 102, y, 204, 20).build());
        // Pressing it does nothing here; the game opens the options screen.
        addRenderableWidget(Button.builder(Component.translatable("menu.options"), b -> { })
                .bounds(width / 2 - 102, y + 48, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.disconnect"), b -> minecraft.disconnect())
                .bounds(width / 2 - 102, y + 72, 204, 20).build());
    }
}
