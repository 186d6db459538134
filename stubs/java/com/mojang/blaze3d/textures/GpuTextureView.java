// Stand-in for Minecraft's GpuTextureView: no GPU here, a texture is its label and size.
package com.mojang.blaze3d.textures;

public record GpuTextureView(String label, int width, int height) {
}
