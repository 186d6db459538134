// Stand-in for Minecraft's AvatarRenderer: nothing is drawn; it only tells whether a player is drawn
// upside down ("Dinnerbone" and "Grumm", as in the game).
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer<AvatarlikeEntity extends Avatar & ClientAvatarEntity> {
    public boolean isEntityUpsideDown(AvatarlikeEntity avatar) {
        String name = avatar.getName().getString();
        return name.equals("Dinnerbone") || name.equals("Grumm");
    }
}
