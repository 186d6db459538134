// Stand-in for Minecraft's ToastManager: toasts stacked at the top right, updated each tick with the
// game time that they have been shown, and removed once they ask to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ToastManager {
    private final Minecraft minecraft;
    private final List<Entry> visible = new ArrayList<>();

    public ToastManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(Toast toast) {
        // Every toast is shown at once here; the game shows only as many as fit its free slots and
        // queues the rest.
        visible.add(new Entry(toast, minecraft.getMillis()));
    }

    public void update() {
        visible.removeIf(entry -> {
            entry.toast.update(this, minecraft.getMillis() - entry.shownAt);
            return entry.toast.getWantedVisibility() == Toast.Visibility.HIDE;
        });
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int screenWidth) {
        int y = 0;
        for (Entry entry : visible) {
            graphics.record("toast " + entry.toast.getClass().getSimpleName() + " " + entry.toast.width() + "x" + entry.toast.height() + ":");
            graphics.pose().pushMatrix();
            graphics.pose().translate(screenWidth - entry.toast.width(), y);
            entry.toast.extractRenderState(graphics, minecraft.font, minecraft.getMillis() - entry.shownAt);
            graphics.pose().popMatrix();
            y += entry.toast.height();
        }
    }

    private record Entry(Toast toast, long shownAt) {
    }
}
