/*
 * Wraps the glfwSetCharCallback call inside InputConstants.setupKeyboardCallbacks and returns null
 * without running the original operation, so that call never registers a character callback with
 * GLFW.
 */
package com.syterio.utils.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWCharCallbackI;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(InputConstants.class)
public class InputConstantsMixin {

	@WrapOperation(method = "setupKeyboardCallbacks", at = @At(value = "INVOKE", target = "Lorg/lwjgl/glfw/GLFW;glfwSetCharCallback(JLorg/lwjgl/glfw/GLFWCharCallbackI;)Lorg/lwjgl/glfw/GLFWCharCallback;"))
    private static GLFWCharCallback shbu$cancelWrongSetup(long window, GLFWCharCallbackI callback, Operation<GLFWCharCallback> original) {
        // Typed characters reach the game instead through the char-mods callback that
        // KeyboardHandlerMixin installs.
        return null;
    }
	
}
