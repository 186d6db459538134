/*
 * Launches a child JVM running StandInLauncher with the current java binary and the test
 * classpath, merges stderr into stdout, and drives the game through stdin. A daemon thread copies
 * every output line into a queue. await takes lines from that queue and records each one in `all`,
 * which failure messages and output() print. All readers share one read position, so a line
 * consumed by one call is not seen by the next. run expects the game to echo each command as ">
 * command" and uses a trailing "# end" command to mark where the printed lines stop.
 */
package com.syterio.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The stand-in game started as the README starts it (the stand-in loader, in a child JVM), driven
 * through its console.
 */
public final class GameProcess implements AutoCloseable {
    private final Process process;
    private final PrintWriter in;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final List<String> all = new ArrayList<>();

    public GameProcess(Path gameDir, String... launchArgs) throws IOException {
        // The classpath Surefire sets for tests is used when present, and the JVM's own classpath
        // otherwise.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "net.fabricmc.loader.impl.launch.StandInLauncher", "--gameDir", gameDir.toString()));
        command.addAll(List.of(launchArgs));
        // Merging the streams lets one reader thread keep stdout and stderr lines in their real
        // order.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = out.readLine()) != null) lines.add(line);
            } catch (IOException ignored) {
                // the process ended
            }
        });
        // As a daemon, a reader still blocked on a live process cannot keep the test JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    public void send(String command) {
        in.println(command);
    }

    /**
     * Reads on until a line matches, and returns it.
     */
    public String await(String regex) {
        Pattern pattern = Pattern.compile(regex);
        // The 30 second deadline covers the whole wait, not each line. Polling every 100 ms lets
        // the loop notice the deadline even when no output comes.
        long end = System.currentTimeMillis() + 30_000;
        try {
            while (System.currentTimeMillis() < end) {
                String line = lines.poll(100, TimeUnit.MILLISECONDS);
                if (line == null) continue;
                // Lines that do not match are still recorded here, then dropped from the queue, so
                // a later await cannot find them.
                all.add(line);
                if (pattern.matcher(line).find()) return line;
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the AssertionError below is still thrown.
            Thread.currentThread().interrupt();
        }
        throw new AssertionError("no line matching " + regex + " in:\n" + String.join("\n", all));
    }

    /**
     * Sends a command and returns what it printed, up to the next command's echo.
     */
    public List<String> run(String command) {
        send(command);
        // The marker goes out right after the command, so its echo "> # end" closes the command's
        // output.
        send("# end");
        await("^> " + Pattern.quote(command) + "$");
        List<String> printed = new ArrayList<>();
        // ".*" matches any line, so each await returns the next line. If the marker echo does not
        // come within 30 s, await throws.
        for (String line = await(".*"); !line.equals("> # end"); line = await(".*")) printed.add(line);
        return printed;
    }

    public List<String> frame() {
        return run("frame");
    }

    public int exitCode() throws InterruptedException {
        if (!process.waitFor(30, TimeUnit.SECONDS)) throw new AssertionError("the game did not stop:\n" + String.join("\n", all));
        return process.exitValue();
    }

    /**
     * Everything printed so far.
     */
    public String output() {
        // Unread queued lines are moved into `all`, so they show here but are no longer seen by
        // later await calls.
        lines.drainTo(all);
        return String.join("\n", all);
    }

    @Override
    public void close() {
        // Kills the child without waiting. A test that needs the exit code calls exitCode first.
        process.destroyForcibly();
    }
}
