/*
 * Installs a GLFW char-mods callback once KeyboardHandler.setup has returned. Each typed code
 * point and its modifier bitmask become a CharacterEvent, with the modifiers stored in the
 * CharacterEventWithMod field, and the event is passed to the handler's own charTyped.
 */
package com.syterio.utils.mixin;

import com.mojang.blaze3d.platform.Window;
import com.syterio.utils.duck.CharacterEventWithMod;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {
    @Shadow @Final private Minecraft minecraft;
    @Shadow protected abstract void charTyped(long window, CharacterEvent event);

	@Inject(
            method = "setup",
            at = @At(value = "RETURN")
    )
    private void shbu$setup(Window window, CallbackInfo ci) {
		// Registered at RETURN, so it replaces any char-mods callback that setup itself may have
		// set on this window handle.
		GLFW.glfwSetCharModsCallback(window.handle(), (windowHandle, codePoint, modifiers) -> {
			CharacterEvent characterEvent = new CharacterEvent(codePoint);
			((CharacterEventWithMod) characterEvent).shbu$setMod(modifiers);
			// charTyped is deferred through minecraft.execute, so it runs as a task on the
			// client's main executor rather than inside the GLFW callback.
			this.minecraft.execute(() -> {
				this.charTyped(windowHandle, characterEvent);
			});
		});
    }
}
