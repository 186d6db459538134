// Stand-in for Minecraft's KeyMapping: a named key that is down while its key is held in game.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int defaultKey;
    private final Category category;
    private boolean isDown;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public static void register(KeyMapping mapping) {
        ALL.add(mapping);
    }

    public static void set(int key, boolean down) {
        for (KeyMapping mapping : ALL) {
            // Matches the default key, as nothing here rebinds; Minecraft matches the key each
            // mapping is currently bound to.
            if (mapping.defaultKey == key) mapping.isDown = down;
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.isDown = false;
        }
    }

    public boolean isDown() {
        return isDown;
    }

    public String getName() {
        return name;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public record Category(Identifier id) {
    }
}
