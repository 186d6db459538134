// Stand-in for Rinku's settings (the Rinku browser mod cannot be had here): the user agent, kept in
// config/rinku.json under the game directory.
package de.keksuccino.rinku;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class RinkuSettings {
    private static final Gson GSON = new Gson();

    private String userAgent = "";

    static RinkuSettings load() {
        RinkuSettings settings = new RinkuSettings();
        Path file = file();
        try {
            if (Files.exists(file)) {
                JsonObject json = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
                if (json != null && json.has("user_agent")) settings.userAgent = json.get("user_agent").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[rinku] could not read " + file + ": " + e);
        }
        return settings;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("rinku.json");
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void save() throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("user_agent", userAgent);
        Files.createDirectories(file().getParent());
        Files.writeString(file(), GSON.toJson(json), StandardCharsets.UTF_8);
    }
}
