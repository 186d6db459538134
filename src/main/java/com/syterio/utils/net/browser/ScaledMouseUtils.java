/*
 * Converts GUI-scaled mouse coordinates to window pixels, multiplying by the current GUI scale and
 * truncating: 10.6 at scale 2 gives 21.
 */
package com.syterio.utils.net.browser;

import net.minecraft.client.Minecraft;

public interface ScaledMouseUtils {
    default int scaleX(double x) {
        return (int) (x * Minecraft.getInstance().getWindow().getGuiScale());
    }

    default int scaleY(double y) {
        return (int) (y * Minecraft.getInstance().getWindow().getGuiScale());
    }
}
