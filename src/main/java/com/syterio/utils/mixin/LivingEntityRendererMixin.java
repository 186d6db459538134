/*
 * Wraps AvatarRenderer.isEntityUpsideDown so that any avatar whose UUID is in the shared
 * upside-down set renders flipped, and all other avatars keep the original result. ServiceListener
 * feeds UPSIDE_DOWN packets into that set, and WebAuthManager clears it on disconnect.
 */
package com.syterio.utils.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.syterio.utils.common.ShbUtilsCommon;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(AvatarRenderer.class)
public class LivingEntityRendererMixin<AvatarlikeEntity extends Avatar & ClientAvatarEntity> {

    @WrapMethod(method = "isEntityUpsideDown(Lnet/minecraft/world/entity/Avatar;)Z")
    private boolean shbu$makeSomePlayersUpsideDown(AvatarlikeEntity avatar, Operation<Boolean> original) {
        if(ShbUtilsCommon.getUpsideDownPlayers().contains(avatar.getUUID())) {
            return true;
        } else {
            return original.call(avatar);
        }
    }

}
