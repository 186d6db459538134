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
    private void alignShbButtonToReport(CallbackInfo ci) {
        //Check all buttons to find the "return to game" button
        AbstractWidget reportButton = null;
        Component reportBugsTitle = Component.translatable("menu.returnToGame");
        for (Renderable renderable : ((ScreenAccessor) this).shbu$getRenderables()) {
            if (renderable instanceof AbstractWidget bw) {
                if(bw.getMessage().equals(reportBugsTitle)) {
                    reportButton = bw;
                    break;
                }
            }
        }
        if(reportButton != null) {
            ShbuClient.customButtonScreenSupplier = () -> this;
            ShbuClient.customButton.setX(reportButton.getX() - 24);
            ShbuClient.customButton.setY(reportButton.getY());
            addRenderableWidget(ShbuClient.customButton);
        }
    }

}
