// Stand-in for Minecraft's main class: starts the stand-in game and reads the console's commands
// from standard input. Arguments: --username <name> (Player), --gameDir <dir>, --width <px> (854),
// --height <px> (480), --guiScale <n> (2), and, for the stand-in portal, --portal <port> (0: a free
// port), which starts it here and points shb.backend.baseUrl and shb.core.baseUrl at it.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;

import standin.GameConsole;
import standin.PortalStandIn;

public class Main {
    public static void main(String[] args) throws InterruptedException {
        Map<String, String> options = new HashMap<>();
        // Arguments are taken as name and value pairs by position; the game parses them with an
        // option parser and requires --version and --accessToken.
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        if (options.containsKey("--portal")) {
            PortalStandIn portal = PortalStandIn.start(Integer.parseInt(options.get("--portal")));
            System.setProperty("shb.backend.baseUrl", portal.baseUrl());
            System.setProperty("shb.core.baseUrl", portal.baseUrl());
            System.out.println("[portal] listening on " + portal.baseUrl());
        }
        Minecraft minecraft;
        try {
            minecraft = new Minecraft(options.getOrDefault("--username", "Player"),
                    Integer.parseInt(options.getOrDefault("--width", "854")),
                    Integer.parseInt(options.getOrDefault("--height", "480")),
                    Double.parseDouble(options.getOrDefault("--guiScale", "2")));
        } catch (Throwable t) {
            System.out.println("[game] failed to start: " + t);
            for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
                System.out.println("[game]   caused by: " + cause);
            }
            System.exit(1);
            return;
        }
        GameConsole console = new GameConsole(minecraft);
        System.out.println("[game] ready; type help for the commands");

        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) commands.add(line);
            } catch (Exception ignored) {
                // the end of input ends the game below
            }
            commands.add("quit");
        }, "console");
        reader.setDaemon(true);
        reader.start();

        // Nothing ticks or renders here on its own, unlike the game's loop: each pass waits up to
        // 10 ms for a command and runs queued tasks around it.
        while (minecraft.isRunning()) {
            String command = commands.poll(10, TimeUnit.MILLISECONDS);
            minecraft.runTasks();
            if (command == null) continue;
            System.out.println("> " + command);
            try {
                console.handle(command);
            } catch (RuntimeException e) {
                System.out.println("[game] error: " + e);
                e.printStackTrace(System.out);
            }
            minecraft.runTasks();
        }
        minecraft.getWindow().close();
        System.out.println("[game] stopped");
        System.exit(0);
    }
}
