// Stand-in for Minecraft's Options: only the notification display time (1.0, the game's default).
package net.minecraft.client;

public class Options {
    private final OptionInstance<Double> notificationDisplayTime = new OptionInstance<>(1.0);

    public OptionInstance<Double> notificationDisplayTime() {
        return notificationDisplayTime;
    }
}
