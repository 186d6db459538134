/*
 * Keeps one shared settings object that Gson reads from and writes to a pretty-printed JSON file
 * in the Fabric config directory. load replaces the shared instance, get loads it on first use,
 * and save writes either the shared instance or a given one back to the same path.
 */
package com.syterio.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class Config {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve(ShbuClient.MOD_ID + ".json");

    private static Config instance;

    public boolean allowServerWebOpen = true;
    public boolean knowAboutDataCollection = false;

    public static Config get() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    public static Config load() {
        // When there is no file yet, instance is set before save() runs, so save's call to get()
        // finds it and writes the defaults instead of calling load again.
        if (!Files.exists(CONFIG_PATH)) {
            instance = new Config();
            save();
            return instance;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            Config loaded = GSON.fromJson(reader, Config.class);
            // An empty file makes Gson return null, which falls back to defaults without rewriting
            // the file; malformed JSON ends in the RuntimeException below.
            instance = loaded != null ? loaded : new Config();
            return instance;
        } catch (IOException | JsonSyntaxException e) {
            throw new RuntimeException("Failed to load config: " + CONFIG_PATH, e);
        }
    }

    public static void save() {
        save(get());
    }

    public static void save(Config config) {
        try {
            // Creates the config directory if it is absent, so the first write has somewhere to
            // go.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to save config: " + CONFIG_PATH, e);
        }
    }

    public static Path getPath() {
        return CONFIG_PATH;
    }
}
