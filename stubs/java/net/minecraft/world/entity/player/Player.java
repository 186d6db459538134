// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Avatar;

public abstract class Player extends Avatar {
    protected Player(UUID uuid, String name) {
        super(uuid, Component.literal(name));
    }
}
