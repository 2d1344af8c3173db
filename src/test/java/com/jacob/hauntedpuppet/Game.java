package com.jacob.hauntedpuppet;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Starts the launcher on a fresh world folder with the given config files, and reads what it printed. */
final class Game {
    /**
     * A null text writes no file, so that config falls back to its defaults. Each call uses a new
     * temporary folder.
     */
    static Path start(String common, String client) throws Exception {
        Path folder = Files.createTempDirectory("world");
        Files.createDirectories(folder.resolve("config"));
        if (common != null) Files.writeString(folder.resolve("config/hauntedpuppet-common.toml"), common);
        if (client != null) Files.writeString(folder.resolve("config/hauntedpuppet-client.toml"), client);
        return restart(folder);
    }

    static Path restart(Path folder) throws Exception {
        // OUT is cleared before starting, so lines() sees only output from this run. restart keeps
        // the folder, so saved state carries over.
        Launcher.load();
        Launcher.OUT.clear();
        Launcher.start(folder);
        return folder;
    }

    static void run(String... commands) { for (String command : commands) Launcher.run(command); }

    /** Stone walls three high around the player's block, so no puppet can reach it. */
    static void enclose() { for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) for (int y = 64; y <= 66; y++) if (x != 0 || z != 0) run("setblock " + x + " " + y + " " + z + " stone"); }

    /**
     * Null when no puppet exists.
     */
    static PuppetEntity puppet() { return Launcher.level.entities.stream().filter(e -> e instanceof PuppetEntity).map(e -> (PuppetEntity) e).findFirst().orElse(null); }

    /**
     * Lines begin "[tick] "; this parses the number between the bracket and ']'.
     */
    static long time(String line) { return Long.parseLong(line.substring(1, line.indexOf(']'))); }

    static List<String> lines(String part) { return Launcher.OUT.stream().filter(line -> line.contains(part)).toList(); }
}
