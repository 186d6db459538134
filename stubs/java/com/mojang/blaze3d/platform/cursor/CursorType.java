// Stand-in for Minecraft's CursorType: only its name.
package com.mojang.blaze3d.platform.cursor;

public record CursorType(String name) {
    public static final CursorType DEFAULT = new CursorType("default");
}
