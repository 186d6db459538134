/*
 * Appends the data-collection info screen to the list of screens shown at startup, only while the
 * config's knowAboutDataCollection flag is false. It is added at the tail of addInitialScreens, so
 * it follows any screens already queued.
 */
package com.syterio.utils.mixin;

import com.syterio.utils.Config;
import com.syterio.utils.gui.ShbCollectableDataInfoScreen;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class MinecraftMixin {

    @Inject(method = "addInitialScreens", at = @At("TAIL"), cancellable = true)
    private void shb$addScreen(List<Function<Runnable, Screen>> addTo, CallbackInfoReturnable<Boolean> cir) {
        if(!Config.get().knowAboutDataCollection) {
            addTo.add(ShbCollectableDataInfoScreen::new);
        }
    }

}
