// Stand-in for Fabric Loader's launcher (not the real loader): it reads each fabric.mod.json on the
// classpath, hands their mixin configs to the real Mixin library, and starts the stand-in game
// through StandInClassLoader, which passes the game's and the mods' classes through Mixin.
//
// Launch settings: --gameDir <dir> (default: the working directory) and --browsers <ids>, the
// browser mods counted as installed, comma-separated (default: grapheneui,mcef-modern,rinku;
// "none" for none). Every other argument goes to the game.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.game.minecraft.Hooks;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StandInLauncher {
    private static final String GAME_MAIN = "net.minecraft.client.main.Main";
    private static final String BROWSER_MODS = "grapheneui,mcef-modern,rinku";

    private StandInLauncher() {
    }

    public static void main(String[] args) throws Throwable {
        Path gameDir = Path.of(".");
        String browsers = BROWSER_MODS;
        List<String> gameArgs = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) {
                gameDir = Path.of(args[++i]);
                gameArgs.add("--gameDir");
                gameArgs.add(gameDir.toString());
            } else if (args[i].equals("--browsers") && i + 1 < args.length) {
                browsers = args[++i];
            } else {
                gameArgs.add(args[i]);
            }
        }

        List<String> modIds = new ArrayList<>(List.of("minecraft", "fabricloader", "fabric-api"));
        List<String> mixinConfigs = new ArrayList<>();
        ClassLoader parent = StandInLauncher.class.getClassLoader();
        Enumeration<URL> descriptors = parent.getResources("fabric.mod.json");
        while (descriptors.hasMoreElements()) {
            URL url = descriptors.nextElement();
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                // Only id, entrypoints and mixins are read; dependencies, environment and the
                // other descriptor fields that Fabric Loader checks are not.
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                modIds.add(mod.get("id").getAsString());
                JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                // Only "client" entrypoints are collected; Fabric Loader also runs each mod's
                // "main" entrypoints, before the client ones.
                if (entrypoints.has("client")) {
                    for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                        // In the object form only "value" is read; the "adapter" field that Fabric
                        // Loader honours is ignored.
                        Hooks.addClientEntrypoint(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                    }
                }
                if (mod.has("mixins")) {
                    for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                        // The object form's "environment" is ignored, so a server-only config is
                        // applied too, where Fabric Loader would skip it on a client.
                        mixinConfigs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                    }
                }
                System.out.println("[loader] found mod " + mod.get("id").getAsString() + " (" + url + ")");
            }
        }
        if (!browsers.equals("none")) {
            modIds.addAll(Arrays.asList(browsers.split(",")));
        }
        FabricLoader.getInstance().setup(gameDir, modIds);
        System.out.println("[loader] mods: " + String.join(", ", modIds));

        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "[mixin] %4$s %5$s%6$s%n");
        }
        MixinBootstrap.init();
        MixinExtrasBootstrap.init();
        for (String config : mixinConfigs) {
            Mixins.addConfiguration(config);
            System.out.println("[loader] mixin config " + config);
        }
        // MixinEnvironment.gotoPhase is package-private; without INIT and DEFAULT nothing is applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        StandInClassLoader gameLoader = new StandInClassLoader(parent, StandInMixinService.transformer());
        Thread.currentThread().setContextClassLoader(gameLoader);
        StandInMixinService.setGameLoader(gameLoader);
        try {
            gameLoader.loadClass(GAME_MAIN).getMethod("main", String[].class).invoke(null, (Object) gameArgs.toArray(new String[0]));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
