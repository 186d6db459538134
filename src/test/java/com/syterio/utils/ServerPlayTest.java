/*
 * Each test starts the game with the rinku browser backend and a config that allows server pages
 * and already accepts the notice, waits until it is ready, and joins a server. Console commands
 * make the server send packets (hello, toast, upsidedown, raw), and the tests inspect frame dumps.
 * settled waits one second before taking the frame, so delayed effects are visible. line returns
 * the first frame line containing a text, or null, which the assertEquals(null, …) checks use to
 * show absence.
 */
package com.syterio.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 4, 5 and 12 to 15: packets from the stand-in server over the syterio:main channel.
 */
class ServerPlayTest {
    /**
     * The two groups capture the x and y position of the Return to Game button.
     */
    private static final Pattern RETURN_BUTTON = Pattern.compile("Button \"Return to Game\" at (\\d+),(\\d+) size");

    @TempDir
    Path dir;
    private GameProcess game;

    @BeforeEach
    void joinAServer() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // With knowAboutDataCollection true the notice screen is skipped, so "[game] ready" leads
        // straight to play.
        Files.writeString(dir.resolve("config/syterio-utils.json"), "{\"allowServerWebOpen\": true, \"knowAboutDataCollection\": true}");
        game = new GameProcess(dir, "--browsers", "rinku");
        game.await("\\[game\\] ready");
        game.run("join");
    }

    @AfterEach
    void quit() {
        // Kills the game after each test, whatever the outcome.
        game.close();
    }

    private static String line(List<String> frame, String text) {
        return frame.stream().filter(l -> l.contains(text)).findFirst().orElse(null);
    }

    private void hello() {
        game.send("hello token-1 http://localhost:9/menu");
        // The client must answer the server hello with version code 9.
        game.await("\\[server\\] received syterio:hello_client HelloClientPacketLegacy\\[modVersionCode=9\\]");
    }

    private List<String> settled(String command) {
        game.run(command);
        game.run("sleep 1000");
        return game.frame();
    }

    @Test
    void helloIsAnsweredWithVersionNineAndShowsTheButtonLeftOfReturnToGame() {
        game.run("key escape");
        List<String> before = game.frame();
        assertEquals(null, line(before, "SpriteIconButton"));
        Matcher ret = RETURN_BUTTON.matcher(line(before, "Return to Game"));
        assertTrue(ret.find());
        // The icon button is expected 24 pixels left of Return to Game on the same row: with
        // Return at 100,50 it stands at 76,50, sized 20x20.
        int x = Integer.parseInt(ret.group(1)) - 24;
        int y = Integer.parseInt(ret.group(2));
        // Hidden and inactive: a click where it will stand does nothing.
        game.run("click " + (x + 10) + " " + (y + 10));
        assertTrue(line(game.frame(), "screen PauseScreen") != null);

        hello();
        // Closing and reopening the pause screen builds it again after the hello, and then the
        // button shows at the spot computed above.
        game.run("key escape");
        game.run("key escape");
        assertEquals("SpriteIconButton sprite syterio-utils:syterio (16x16) at " + x + "," + y + " size 20x20", line(game.frame(), "SpriteIconButton"));
    }

    @Test
    void aToastIsWrappedAt250PixelsAndGoneAfterFiveSeconds() {
        game.run("toast Hello there this is a fairly long toast message that must wrap");
        game.run("sleep 1000");
        // After 99 ticks the toast is still shown, wrapped into two lines. The tick below, the
        // 100th, removes it.
        game.run("tick 99");
        List<String> frame = game.frame();
        assertTrue(line(frame, "toast SyterioToast") != null);
        assertTrue(line(frame, "text \"Hello there this is a fairly long toast\"") != null);
        assertTrue(line(frame, "text \"message that must wrap\"") != null);
        game.run("tick 1");
        assertEquals(null, line(game.frame(), "toast SyterioToast"));
    }

    @Test
    void upsideDownFlipsAPlayerAndBack() {
        List<String> flipped = settled("upsidedown Alex true");
        assertTrue(line(flipped, "player Alex").endsWith("upside down"));
        // Only the named player is flipped. The local player stays upright.
        assertTrue(line(flipped, "player Player").endsWith("upright"));
        assertTrue(line(settled("upsidedown Alex false"), "player Alex").endsWith("upright"));
    }

    @Test
    void disconnectHidesTheButtonForbidsTheMenuAndClearsFlippedPlayers() {
        hello();
        settled("upsidedown player true");
        game.run("disconnect");
        game.run("join");
        // After a disconnect and rejoin, the player flipped before the disconnect is drawn upright
        // again.
        assertTrue(line(game.frame(), "player Player").endsWith("upright"));
        // Without a new hello, holding h opens no menu, and the pause screen comes back without
        // the icon button.
        game.run("press h");
        game.run("tick");
        game.run("release h");
        game.run("key escape");
        List<String> frame = game.frame();
        assertTrue(line(frame, "screen PauseScreen") != null);
        assertEquals(null, line(frame, "SpriteIconButton"));
    }

    @Test
    void unknownAndBrokenPacketsAreDroppedAndTheConnectionKept() {
        // A raw packet with an unregistered id and a two-byte body must be dropped without effect.
        game.run("raw syterio:no_such_packet 0102");
        // The body announces a 255-byte array but carries no bytes, so decoding fails and the
        // packet is skipped with that message.
        game.send("raw syterio:show_toast 000000ff");
        game.await("\\[connection\\] skipped a packet on syterio:main: .*Invalid byte array length: 255");
        // A toast sent afterwards still appears, so the channel kept working after both bad
        // packets.
        List<String> frame = settled("toast still connected");
        assertTrue(line(frame, "text \"still connected\"") != null);
        // output() also drains unread lines, so a late message about a lost connection would be
        // caught.
        assertFalse(game.output().contains("[connection] lost"));
        assertFalse(game.output().contains("disconnected"));
    }
}
