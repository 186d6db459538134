/*
 * Adds an int field to every CharacterEvent and exposes it through CharacterEventWithMod, so
 * KeyboardHandlerMixin can attach the GLFW modifier bits of a typed character.
 */
package com.syterio.utils.mixin;

import com.syterio.utils.duck.CharacterEventWithMod;

import net.minecraft.client.input.CharacterEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(CharacterEvent.class)
public class CharacterEventMixin implements CharacterEventWithMod {

    @Unique
    private int shbu$mod;

    @Override
    public int shbu$getMod() {
        return shbu$mod;
    }

    @Override
    public void shbu$setMod(int value) {
        shbu$mod = value;
    }
}
