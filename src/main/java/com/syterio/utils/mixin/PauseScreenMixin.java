/*
 * After the pause menu is built, finds its return-to-game button and places ShbuClient's shared
 * custom button in the same row just to its left. It also records this screen in
 * ShbuClient.customButtonScreenSupplier. Extending Screen gives access to addRenderableWidget, and
 * the constructor exists only to satisfy that superclass.
 */
package com.syterio.utils.mixin;

import com.syterio.utils.ShbuClient;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin extends Screen {

    protected PauseScreenMixin(Component component) {
        super(component);
    }

    @Inject(
            method = "createPauseMenu",
            at = @At(value = "TAIL")
    )
    private void alignShbButtonToReturn(CallbackInfo ci) {
        //Check all buttons to find the "return to game" button
        AbstractWidget returnButton = null;
        // Each widget's message is compared with a translatable component for the same key, so a
        // button with a different label is not matched.
        Component returnToGameTitle = Component.translatable("menu.returnToGame");
        for (Renderable renderable : ((ScreenAccessor) this).shbu$getRenderables()) {
            if (renderable instanceof AbstractWidget widget) {
                if(widget.getMessage().equals(returnToGameTitle)) {
                    returnButton = widget;
                    break;
                }
            }
        }
        // If no such button exists, the custom button is neither positioned nor added.
        if(returnButton != null) {
            ShbuClient.customButtonScreenSupplier = () -> this;
            // The button sits 24 pixels left of the return button: with that button at x=100, the
            // custom one goes to x=76.
            ShbuClient.customButton.setX(returnButton.getX() - 24);
            ShbuClient.customButton.setY(returnButton.getY());
            addRenderableWidget(ShbuClient.customButton);
        }
    }

}
