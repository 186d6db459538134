// Stand-in for Fabric API's KeyMappingHelper: adds the mapping to the game's key mappings.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.register(mapping);
        System.out.println("[game] key mapping registered: " + mapping.getName() + " (key " + mapping.getDefaultKey() + ")");
        return mapping;
    }
}
