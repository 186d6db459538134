// Stand-in for Minecraft's SamplerCache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

/**
 * Each getClampToEdge call builds a new sampler record in this stub, where the game's cache hands
 * out samplers it already holds.
 */
public class SamplerCache {
    public GpuSampler getClampToEdge(FilterMode filter) {
        return new GpuSampler("clamp_to_edge", filter);
    }
}
