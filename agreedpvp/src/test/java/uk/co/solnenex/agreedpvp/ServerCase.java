package uk.co.solnenex.agreedpvp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Player;
import org.junit.Before;

/**
 * Runs the stand-in server with the plug-in in target/server, from an empty folder each test.
 * The folder stays the same, as WorldConfig.FOLDER is fixed once per run.
 */
abstract class ServerCase {

    static final File FOLDER = new File("target/server");
    static final File PLUGIN_FOLDER = new File(FOLDER, "plugins/AgreedPvP");

    Server server;

    @Before
    public void clean() throws IOException {
        if (FOLDER.exists()) {
            try (Stream<Path> files = Files.walk(FOLDER.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
    }

    /**
     * Writes a file under the plug-in's data folder, such as config.yml or world/world.yml.
     */
    static void write(String file, String... lines) throws IOException {
        File target = new File(PLUGIN_FOLDER, file);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), Arrays.asList(lines));
    }

    void start() throws Exception {
        start(new CraftServer(FOLDER));
    }

    void start(Server server) throws Exception {
        this.server = server;
        server.loadPlugins();
    }

    static PlayerData data(Player player) {
        return AgreedPvP.PlayerData.get(player.getUniqueId());
    }

    static String last(Player player) {
        List<String> shown = player.getShown();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /**
     * What the server prints while the action runs.
     */
    static String output(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
