// Stand-in for Minecraft's RenderPipeline: only its name.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
