// Stand-in for Minecraft's GpuSampler: how a texture is sampled.
package com.mojang.blaze3d.textures;

public record GpuSampler(String addressMode, FilterMode filter) {
}
