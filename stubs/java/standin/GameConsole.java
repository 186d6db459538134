// The stand-in game's console (part of the stand-in, not of the real game): a person, or a test,
// plays the player's part and the server's part one command a line; it prints what the game shows.
package standin;

import com.syterio.utils.common.network.packet.HelloMeta;
import com.syterio.utils.common.network.packet.v1.ShowToastPacket;
import com.syterio.utils.common.network.packet.v2.HelloServerPacket;
import com.syterio.utils.common.network.packet.v2.UpsideDownPacket;
import com.syterio.utils.common.network.packet.v3.KeepTokenAlivePacket;
import com.syterio.utils.common.network.packet.v3.OpenWebPacket;
import com.syterio.utils.common.web.ShbWebConstants;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWCharModsCallback;
import org.lwjgl.glfw.GLFWKeyCallback;

public class GameConsole {
    static final String HELP = """
            player: frame | click <label> | click <x> <y> | move <x> <y> | scroll <x> <y> <amount>
                    key [+shift] [+ctrl] [+alt] [+super] <name> | press <name> | release <name>
                    type [+shift] [+ctrl] [+alt] [+super] <text> | resize <width> <height>
                    tick [n] | sleep <ms> | join | disconnect | quit
            server: hello <token> [<ui url>|-] [admin] | keepalive <token>|- | openweb <url>
                    toast <text> | upsidedown <uuid>|player|<name> true|false | raw <id> [<hex body>]""";

    private final Minecraft minecraft;
    private final SyterioServerStandIn server = new SyterioServerStandIn();
    private double mouseX;
    private double mouseY;

    public GameConsole(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handle(String line) {
        String trimmed = line.trim();
        String[] words = trimmed.split("\\s+");
        String rest = trimmed.contains(" ") ? trimmed.substring(trimmed.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "", "#" -> { }
            case "help" -> System.out.println(HELP);
            case "frame" -> {
                minecraft.extractFrame((int) mouseX, (int) mouseY).forEach(System.out::println);
                System.out.println("end frame");
            }
            case "click" -> click(words, rest);
            case "move" -> {
                mouseX = Double.parseDouble(words[1]);
                mouseY = Double.parseDouble(words[2]);
                if (minecraft.screen != null) minecraft.screen.mouseMoved(mouseX, mouseY);
            }
            case "scroll" -> {
                if (minecraft.screen != null) {
                    minecraft.screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                }
            }
            case "key" -> {
                int mods = modifiers(words);
                int key = keyCode(words[words.length - 1]);
                // Only the key callback receives this press and release, and no character is sent.
                // In GLFW, pressing a printable key also fires the character callbacks.
                keyCallback(key, GLFW.GLFW_PRESS, mods);
                keyCallback(key, GLFW.GLFW_RELEASE, mods);
            }
            case "press" -> keyCallback(keyCode(words[1]), GLFW.GLFW_PRESS, 0);
            case "release" -> keyCallback(keyCode(words[1]), GLFW.GLFW_RELEASE, 0);
            case "type" -> {
                int mods = modifiers(words);
                String text = rest;
                while (text.startsWith("+")) text = text.contains(" ") ? text.substring(text.indexOf(' ') + 1) : "";
                // Each character goes only to the character callbacks, with no key press or
                // release. In GLFW, typing fires the key callback as well.
                text.codePoints().forEach(codepoint -> charCallbacks(codepoint, mods));
            }
            case "resize" -> minecraft.resizeWindow(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) minecraft.tick();
            }
            case "sleep" -> sleep(Long.parseLong(words[1]));
            case "join" -> join();
            case "disconnect" -> {
                server.disconnect();
                minecraft.disconnect();
            }
            case "hello" -> hello(words);
            case "keepalive" -> server.send(new KeepTokenAlivePacket(words[1].equals("-") ? "" : words[1], minecraft.getUser().getName(), minecraft.getUser().getProfileId()));
            case "openweb" -> server.send(new OpenWebPacket(words[1]));
            case "toast" -> server.send(new ShowToastPacket(rest));
            case "upsidedown" -> server.send(new UpsideDownPacket(player(words[1]), Boolean.parseBoolean(words[2])));
            case "raw" -> server.sendRaw(words[1], words.length > 2 ? HexFormat.of().parseHex(words[2]) : new byte[0]);
            case "quit" -> minecraft.stop();
            default -> System.out.println("unknown command: " + words[0] + " (help lists them)");
        }
    }

    private void join() {
        if (server.isConnected()) {
            System.out.println("already joined");
            return;
        }
        ClientPacketListener connection = new ClientPacketListener(minecraft, server::receive);
        server.connect(connection);
        minecraft.join(connection, List.of(new AbstractClientPlayer(User.offlineUuid("Alex"), "Alex")));
    }

    private void hello(String[] words) {
        Map<String, String> meta = new LinkedHashMap<>();
        meta.put("serverPlatform", "paper");
        meta.put("isAdmin", Boolean.toString(words.length > 3 && words[3].equals("admin")));
        meta.put("shb_api_ui", words.length > 2 ? (words[2].equals("-") ? "" : words[2]) : ShbWebConstants.uiBaseUrl());
        meta.put("token", words.length > 1 ? words[1] : "");
        server.send(new HelloServerPacket(9, new HelloMeta(meta)));
    }

    private UUID player(String word) {
        if (word.equals("player")) return minecraft.getUser().getProfileId();
        if (word.length() == 36 && word.chars().filter(c -> c == '-').count() == 4) return UUID.fromString(word);
        return User.offlineUuid(word);
    }

    private void click(String[] words, String rest) {
        double x;
        double y;
        if (words.length == 3 && words[1].matches("-?\\d+(\\.\\d+)?") && words[2].matches("-?\\d+(\\.\\d+)?")) {
            x = Double.parseDouble(words[1]);
            y = Double.parseDouble(words[2]);
        } else {
            AbstractWidget found = null;
            if (minecraft.screen != null) {
                for (Renderable renderable : minecraft.screen.children()) {
                    if (renderable instanceof AbstractWidget widget && widget.visible && widget.getMessage().getString().equals(rest)) {
                        found = widget;
                    }
                }
            }
            if (found == null) {
                System.out.println("no button \"" + rest + "\" on the screen");
                return;
            }
            x = found.getX() + found.getWidth() / 2.0;
            y = found.getY() + found.getHeight() / 2.0;
        }
        mouseX = x;
        mouseY = y;
        minecraft.mouseClick(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT, 0);
    }

    private static int modifiers(String[] words) {
        int mods = 0;
        for (String word : Arrays.copyOfRange(words, 1, words.length)) {
            switch (word) {
                case "+shift" -> mods |= GLFW.GLFW_MOD_SHIFT;
                case "+ctrl" -> mods |= GLFW.GLFW_MOD_CONTROL;
                case "+alt" -> mods |= GLFW.GLFW_MOD_ALT;
                case "+super" -> mods |= GLFW.GLFW_MOD_SUPER;
                default -> { }
            }
        }
        return mods;
    }

    private static int keyCode(String name) {
        try {
            return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no key named " + name);
        }
    }

    /**
     * Reads back the key callback that GLFW holds for the window and calls it as GLFW does.
     */
    private void keyCallback(int key, int action, int mods) {
        long window = minecraft.getWindow().handle();
        GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window, null);
        GLFW.glfwSetKeyCallback(window, callback);
        if (callback != null) callback.invoke(window, key, GLFW.glfwGetKeyScancode(key), action, mods);
    }

    /**
     * A keystroke that makes a character reaches both character callbacks that GLFW holds.
     */
    private void charCallbacks(int codepoint, int mods) {
        long window = minecraft.getWindow().handle();
        GLFWCharCallback plain = GLFW.glfwSetCharCallback(window, null);
        GLFW.glfwSetCharCallback(window, plain);
        if (plain != null) plain.invoke(window, codepoint);
        GLFWCharModsCallback withMods = GLFW.glfwSetCharModsCallback(window, null);
        GLFW.glfwSetCharModsCallback(window, withMods);
        if (withMods != null) withMods.invoke(window, codepoint, mods);
    }

    private void sleep(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            minecraft.runTasks();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        minecraft.runTasks();
    }
}
