// Stand-in for Minecraft's Avatar: an entity with a name and a UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class Avatar {
    private final UUID uuid;
    private final Component name;

    protected Avatar(UUID uuid, Component name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return name;
    }
}
