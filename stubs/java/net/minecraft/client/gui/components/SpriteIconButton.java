// Stand-in for Minecraft's SpriteIconButton: a button that shows a sprite.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class SpriteIconButton extends Button {
    private final WidgetSprites sprites;
    private final int spriteWidth;
    private final int spriteHeight;

    private SpriteIconButton(int width, int height, Component message, OnPress onPress, WidgetSprites sprites, int spriteWidth, int spriteHeight) {
        super(0, 0, width, height, message, onPress);
        this.sprites = sprites;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
    }

    public static Builder builder(Component message, OnPress onPress, boolean iconOnly) {
        // iconOnly is ignored here; the game builds a centred-icon button when it is true and a
        // text-and-icon button otherwise.
        return new Builder(message, onPress);
    }

    @Override
    protected String describe() {
        return "sprite " + sprites.enabled() + " (" + spriteWidth + "x" + spriteHeight + ")";
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private WidgetSprites sprites;
        private int spriteWidth;
        private int spriteHeight;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder sprite(WidgetSprites sprites, int spriteWidth, int spriteHeight) {
            this.sprites = sprites;
            this.spriteWidth = spriteWidth;
            this.spriteHeight = spriteHeight;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public SpriteIconButton build() {
            return new SpriteIconButton(width, height, message, onPress, sprites, spriteWidth, spriteHeight);
        }
    }
}
