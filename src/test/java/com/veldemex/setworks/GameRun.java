/*
 * Launches the game as a separate JVM process on the test's own classpath. It writes the given
 * console lines to the game's standard input followed by quit, and returns everything the game
 * printed as one string. config, jvm and options set up a run and must be called before run. Each
 * instance owns one fresh temporary game directory, and count lets tests tally occurrences in the
 * returned text.
 */
package com.veldemex.setworks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Starts the stand-in game in its own JVM, as the README's start command does, feeds it console lines and returns
 * what it printed. Each run gets a fresh game directory unless one is given.
 */
public final class GameRun {

    /**
     * Created once per instance and kept, so a test can add files to it after config and before
     * run.
     */
    public final File gameDir;
    /** The exit code of the last run. */
    public int exitCode;
    private final List<String> jvmOptions = new ArrayList<>();
    private final List<String> gameOptions = new ArrayList<>();

    public GameRun() {
        try {
            gameDir = Files.createTempDirectory("setworks-game").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes config/setworks.cfg with the given general keys (B: booleans and I: ints, as "B:key=value"). */
    public GameRun config(String... typedKeys) throws IOException {
        // Files.write replaces any earlier file, so a second config call drops the first call's
        // keys, and every key lands in the general category.
        File config = new File(gameDir, "config/setworks.cfg");
        config.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder("general {\n");
        // For "B:enableExampleSets=true" the file holds "general {", that key indented by four
        // spaces, then "}".
        for (String key : typedKeys) text.append("    ").append(key).append('\n');
        Files.write(config.toPath(), text.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public GameRun jvm(String... options) {
        // Options accumulate across calls in the order given.
        jvmOptions.addAll(Arrays.asList(options));
        return this;
    }

    public GameRun options(String... options) {
        // Repeated calls append, which ScriptsTest relies on to add one --script pair per file.
        gameOptions.addAll(Arrays.asList(options));
        return this;
    }

    /** Runs the game with these console lines (quit is added) and returns its output. */
    public String run(String... lines) throws Exception {
        List<String> command = new ArrayList<>();
        // java.home's java binary and java.class.path give the child the same JVM and classes as
        // the test, so test mods named by class name load there.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        // JVM options must come before -cp and the main class to reach the child JVM; game options
        // follow the game directory as program arguments.
        command.addAll(jvmOptions);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("standin.Game");
        command.add("--gameDir");
        command.add(gameDir.getPath());
        command.addAll(gameOptions);
        // Merging stderr into stdout lets one reader collect everything, so exceptions the game
        // prints show up in the returned text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Output is drained on its own thread while input is being written. Otherwise a full pipe
        // could block the game and this thread against each other.
        Thread reader = new Thread(() -> copy(process.getInputStream(), output));
        reader.start();
        // Closing stdin after quit ends the input. If the game exits before reading every line,
        // the write fails and the catch lets the run continue to collect the output.
        try (OutputStream in = process.getOutputStream()) {
            for (String line : lines) in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            in.write("quit\n".getBytes(StandardCharsets.UTF_8));
        } catch (IOException stoppedEarly) {
            // The game stopped before reading every line; its output says why.
        }
        // A game still running after 120 seconds is killed and the run fails.
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException("the game did not stop");
        }
        // Joining the reader after the process ends makes sure all output has been copied before
        // it is decoded.
        reader.join();
        exitCode = process.exitValue();
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    /** How many times the text occurs in the output. */
    public static int count(String out, String text) {
        // A limit of -1 keeps trailing empty parts, so a match at the very end still counts. For
        // example, "a,b," split on "," gives 3 parts and a count of 2. Pattern.quote makes
        // brackets and dots match literally.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            // read returns -1 at the end of the process's output, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
