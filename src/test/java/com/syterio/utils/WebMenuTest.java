package com.syterio.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Jobs 2, 5 to 11 and 16 to 18: the web menu through each browser backend, with the stand-in portal
 * serving the menu page.
 */
class WebMenuTest {
    private static final String UUID = "a01e3843-e521-3998-958a-f459800e4d11";

    enum Backend {
        GRAPHENE("grapheneui", "graphene", "Mozilla/5.0 (X11; Linux x86_64)", "char 'é' mods 1"),
        MCEF("mcef-modern", "mcef", "ShbuClient/9.0-m", "char 'é' CharacterEvent[codepoint=233, shbu$mod=1]"),
        RINKU("rinku", "rinku", "ShbuClient/9.0-r", "char 'é' mods 1");

        final String mod;
        final String tag;
        final String userAgent;
        final String typed;

        Backend(String mod, String tag, String userAgent, String typed) {
            this.mod = mod;
            this.tag = tag;
            this.userAgent = userAgent;
            this.typed = typed;
        }
    }

    @TempDir
    Path dir;
    private GameProcess game;

    @AfterEach
    void quit() {
        if (game != null) game.close();
    }

    private void start(Backend backend, boolean allowServerWebOpen) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/syterio-utils.json"), "{\"allowServerWebOpen\": " + allowServerWebOpen + ", \"knowAboutDataCollection\": true}");
        game = new GameProcess(dir, "--browsers", backend.mod, "--portal", "0");
        game.await("\\[game\\] ready");
        game.run("join");
    }

    private void hello(String token) {
        game.send("hello " + token);
        game.await("received syterio:hello_client");
    }

    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    /**
     * Waits for the token to reach the page through the backend's own path.
     */
    private void awaitToken(Backend backend, String token) {
        String pushed = "\"" + token + "\",\"Player\",\"" + UUID + "\"";
        if (backend == Backend.GRAPHENE) {
            game.await("\\[graphene\\] browser \\d+ bridge auth:updateToken: \\{\"token\":\"" + token + "\",\"playerName\":\"Player\",\"playerUuid\":\"" + UUID + "\"}");
        } else {
            game.await("\\[" + backend.tag + "\\] browser \\d+ script \\d+ .*\\(function \\(\\) \\{ if \\(globalThis\\.grapheneBridge\\) return;");
            game.await("\\[" + backend.tag + "\\] browser \\d+ script \\d+ .*__grapheneBridgeReceiveFromJava\\(.*auth:updateToken.*" + token);
        }
        game.await("\\[" + backend.tag + "\\] browser \\d+ script \\d+ .*window\\.shbUpdateToken\\(" + Pattern.quote(pushed) + "\\)");
    }

    private void openMenuWithH() {
        game.run("press h");
        game.run("tick");
        game.run("release h");
    }

    @ParameterizedTest
    @EnumSource(Backend.class)
    void holdingHOpensTheMenuOnceAfterTheHandshakeAndTheTokenFollowsTheLoad(Backend backend) throws Exception {
        start(backend, true);
        game.run("press h");
        game.run("tick 2");
        game.run("release h");
        assertTrue(has(game.frame(), "screen none"));

        hello("tok-1");
        game.run("press h");
        game.run("tick 3");
        assertEquals(1, game.output().split("screen: ShbWebScreen", -1).length - 1);
        assertTrue(has(game.frame(), "text \"Загрузка"));

        game.await("\\[" + backend.tag + "\\] browser 1 loaded http://localhost:\\d+/menu: HTTP 200, title \"Syterio Utils menu\" \\(user agent " + Pattern.quote(backend.userAgent));
        awaitToken(backend, "tok-1");
        game.run("sleep 100");
        List<String> frame = game.frame();
        assertFalse(has(frame, "Загрузка"));
        assertTrue(has(frame, "blit " + backend.tag + ":browser/1"));
        assertTrue(game.output().contains("[" + backend.tag + "] browser 1 resized to 854x480"));
    }

    @ParameterizedTest
    @EnumSource(Backend.class)
    void inputReachesTheBrowserScaledAndEscCloses(Backend backend) throws Exception {
        start(backend, true);
        hello("tok-1");
        openMenuWithH();
        awaitToken(backend, "tok-1");
        String browser = "[" + backend.tag + "] browser 1 ";

        assertTrue(has(game.run("click 100 50"), browser + "mouse press 200,100 button 0"));
        assertTrue(has(game.run("move 10 20"), browser + "mouse move 20,40"));
        assertTrue(has(game.run("scroll 10 20 -1"), browser + "mouse wheel 20,40 amount -1.0"));
        assertTrue(game.run("key +ctrl a").stream().anyMatch(line -> line.matches(".*" + Pattern.quote(browser) + "key press 65 scancode -?\\d+ mods 2")));
        List<String> typed = game.run("type +shift é\u0000");
        assertEquals(1, typed.stream().filter(line -> line.contains(browser + "char")).count());
        assertTrue(has(typed, browser + backend.typed));

        game.run("resize 1200 600");
        assertTrue(game.output().contains(browser + "resized to 1200x600"));

        List<String> closed = game.run("key escape");
        assertTrue(has(closed, "screen: none (in game)"));
        assertFalse(has(closed, "key press 256"));
    }

    @ParameterizedTest
    @EnumSource(Backend.class)
    void thePauseButtonOpensTheMenuAndKeepAliveRefreshesTheToken(Backend backend) throws Exception {
        start(backend, true);
        hello("tok-1");
        game.run("key escape");
        game.run("click 97 78");
        awaitToken(backend, "tok-1");
        game.send("keepalive tok-2");
        awaitToken(backend, "tok-2");
        game.send("keepalive -");
        awaitToken(backend, "tok-2");

        assertTrue(has(game.run("key escape"), "screen: PauseScreen"));
        assertTrue(has(game.run("disconnect"), "[" + backend.tag + "] browser 1 closed"));
    }

    @ParameterizedTest
    @EnumSource(Backend.class)
    void theServerOpensAPageWhenAllowed(Backend backend) throws Exception {
        start(backend, true);
        hello("tok-1");
        game.send("openweb http://localhost:9/page");
        game.await("\\[" + backend.tag + "\\] browser 1 loaded http://localhost:9/page: HTTP 0");
        awaitToken(backend, "tok-1");
        assertTrue(has(game.frame(), "screen ShbWebScreen"));
        // A page that the server opened is replaced by a fresh browser...
        game.send("openweb http://localhost:9/other");
        game.await("\\[" + backend.tag + "\\] browser 1 closed");
        game.await("\\[" + backend.tag + "\\] browser 2 loaded http://localhost:9/other: HTTP 0");
        // ...and so is it by the menu, whose browser is kept only for the menu itself...
        game.run("key escape");
        openMenuWithH();
        assertTrue(game.output().contains("[" + backend.tag + "] browser 2 closed"));
        game.await("\\[" + backend.tag + "\\] browser 3 loaded http://localhost:\\d+/menu: HTTP 200");
        game.run("key escape");
        openMenuWithH();
        assertFalse(game.output().contains("browser 3 closed"));
        // ...and the menu is replaced by a page that the server opens.
        game.send("openweb http://localhost:9/third");
        game.await("\\[" + backend.tag + "\\] browser 3 closed");
        game.await("\\[" + backend.tag + "\\] browser 4 loaded http://localhost:9/third: HTTP 0");
        assertTrue(has(game.frame(), "screen ShbWebScreen"));
    }

    @Test
    void openWebIsIgnoredWhenNotAllowed() throws Exception {
        start(Backend.RINKU, false);
        hello("tok-1");
        game.run("openweb http://localhost:9/page");
        game.run("sleep 300");
        assertTrue(has(game.frame(), "screen none"));
        assertFalse(game.output().contains("browser 1"));
    }

    @Test
    void theFirstInstalledBackendIsChosenAndNoneStopsTheStart() throws Exception {
        try (GameProcess two = new GameProcess(dir, "--browsers", "rinku,mcef-modern")) {
            two.await("Successfully initialized mcef-modern browser backend");
        }
        try (GameProcess none = new GameProcess(dir, "--browsers", "none")) {
            none.await("No compatible browser backend found or loaded");
            assertEquals(1, none.exitCode());
        }
    }
}
