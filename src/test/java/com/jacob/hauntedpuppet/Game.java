package com.jacob.hauntedpuppet;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Starts the launcher on a fresh world folder with the given config files, and reads what it printed. */
final class Game {
    static Path start(String common, String client) throws Exception {
        Path folder = Files.createTempDirectory("world");
        Files.createDirectories(folder.resolve("config"));
        if (common != null) Files.writeString(folder.resolve("config/hauntedpuppet-common.toml"), common);
        if (client != null) Files.writeString(folder.resolve("config/hauntedpuppet-client.toml"), client);
        return restart(folder);
    }

    static Path restart(Path folder) throws Exception {
        Launcher.load();
        Launcher.OUT.clear();
        Launcher.start(folder);
        return folder;
    }

    static void run(String... commands) { for (String command : commands) Launcher.run(command); }

    static List<String> lines(String part) { return Launcher.OUT.stream().filter(line -> line.contains(part)).toList(); }
}
