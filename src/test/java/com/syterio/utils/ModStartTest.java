/*
 * Starts the game in a fresh temporary directory per test and checks it through its console and
 * its config file. The tests cover registrations and defaults at start-up, refusal of a malformed
 * config, the data-collection notice and its two buttons, and typed characters. config() rereads
 * the file on each call, so it shows the latest saved values.
 */
package com.syterio.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1, 3 and 9: the mod started by the stand-in loader, with its mixins applied.
 */
class ModStartTest {
    /**
     * JUnit gives each test a new empty directory, so no config exists unless a test writes one.
     */
    @TempDir
    Path dir;

    private JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/syterio-utils.json"))).getAsJsonObject();
    }

    private static boolean shows(List<String> frame, String text) {
        return frame.stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void startUpRegistersTheChannelAndKeyAndWritesTheDefaultConfig() throws Exception {
        try (GameProcess game = new GameProcess(dir)) {
            game.await("\\[fabric\\] payload syterio:main registered serverbound");
            game.await("\\[fabric\\] payload syterio:main registered clientbound");
            game.await("key mapping registered: syterio-utils\\.open_menu \\(key 72\\)");
            game.await("\\[game\\] ready");
            // The game writes the config on its first start with these two default values.
            assertTrue(config().get("allowServerWebOpen").getAsBoolean());
            assertFalse(config().get("knowAboutDataCollection").getAsBoolean());
        }
    }

    @Test
    void aMalformedConfigStopsTheStart() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The JSON is cut off in the middle of "true" so that parsing fails.
        Files.writeString(dir.resolve("config/syterio-utils.json"), "{\"allowServerWebOpen\": tru");
        try (GameProcess game = new GameProcess(dir)) {
            game.await("Failed to load config");
            assertEquals(1, game.exitCode());
            // The refused file is left byte for byte as it was, not replaced by defaults.
            assertEquals("{\"allowServerWebOpen\": tru", Files.readString(dir.resolve("config/syterio-utils.json")));
        }
    }

    @Test
    void theNoticeListsTheDataIgnoresEscAndOnceAcceptedIsNotShownAgain() throws Exception {
        try (GameProcess game = new GameProcess(dir)) {
            game.await("screen: ShbCollectableDataInfoScreen");
            List<String> frame = game.frame();
            // Every line of the notice resource must appear as a text line in the frame. The path
            // is resolved from the working directory.
            for (String line : Files.readAllLines(Path.of("src/main/resources/assets/syterio-utils/collectable_data.txt"))) {
                assertTrue(shows(frame, "text \"" + line + "\""), line);
            }
            // Escape must not close the notice. The frame still shows its screen.
            game.run("key escape");
            assertTrue(shows(game.frame(), "ShbCollectableDataInfoScreen"));

            game.run("click Принять и продолжить");
            assertTrue(shows(game.frame(), "screen none"));
            assertTrue(config().get("knowAboutDataCollection").getAsBoolean());
            // send instead of run, because the game stops and run's "# end" echo might never
            // arrive.
            game.send("quit");
            assertEquals(0, game.exitCode());
        }
        // A second start in the same directory reads the saved acceptance, so no notice is shown.
        try (GameProcess game = new GameProcess(dir)) {
            game.await("\\[game\\] ready");
            assertTrue(shows(game.frame(), "screen none"));
        }
    }

    @Test
    void decliningTheNoticeStopsTheGameWithoutSaving() throws Exception {
        try (GameProcess game = new GameProcess(dir)) {
            game.await("screen: ShbCollectableDataInfoScreen");
            // send for the same reason as quit above: declining stops the game.
            game.send("click Отклонить и выйти");
            game.await("\\[game\\] stopping");
            assertEquals(0, game.exitCode());
            assertFalse(config().get("knowAboutDataCollection").getAsBoolean());
        }
    }

    @Test
    void typedCharactersReachTheScreenOnceEachWithTheirModifiers() throws Exception {
        try (GameProcess game = new GameProcess(dir)) {
            game.await("\\[game\\] ready");
            // The codepoints 72 ('H') and 233 ('é') must each produce exactly one char event, both
            // carrying modifier value 3 under shift and ctrl.
            List<String> typed = game.run("type +shift +ctrl Hé").stream().filter(line -> line.contains("char typed")).toList();
            assertEquals(List.of(
                    "[game] char typed: CharacterEvent[codepoint=72, shbu$mod=3] -> ShbCollectableDataInfoScreen",
                    "[game] char typed: CharacterEvent[codepoint=233, shbu$mod=3] -> ShbCollectableDataInfoScreen"), typed);
        }
    }
}
