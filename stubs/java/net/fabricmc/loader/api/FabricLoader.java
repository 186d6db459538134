// Stand-in for Fabric Loader's FabricLoader: the game directory, its config/ folder, and which mods are loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of(".");
    private final Set<String> mods = new LinkedHashSet<>();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the stand-in launcher with the launch settings and the mods that it found.
     */
    public void setup(Path gameDir, List<String> modIds) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.mods.clear();
        this.mods.addAll(modIds);
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }
}
