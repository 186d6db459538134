// Stand-in for Minecraft's ClientAvatarEntity.
package net.minecraft.client.entity;

public interface ClientAvatarEntity {
}
