// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player implements ClientAvatarEntity {
    public AbstractClientPlayer(UUID uuid, String name) {
        super(uuid, name);
    }
}
