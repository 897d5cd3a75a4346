// Stand-in for a Spigot 1.16 server, started from the command line. Its package names the version,
// as CraftBukkit's does. The console reads one action a line from standard input until it ends;
// README.md lists the actions.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Server;

public class CraftServer extends Server {

    public CraftServer(File folder) {
        super(folder);
    }

    /**
     * In CraftBukkit a separate launcher class starts the server, not a main method here. This one
     * serves the working directory and turns each console line into a simulated action. If a line
     * fails, it prints the error and goes on to the next line.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new CraftServer(new File("."));
        server.loadPlugins();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            String[] words = line.trim().split(" +");
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1], words.length > 2 ? words[2] : "world");
                    case "quit" -> server.quit(words[1]);
                    case "chat" -> server.chat(words[1], String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
                    case "console" -> server.dispatchCommand(server.getConsoleSender(), String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
                    case "sneak", "unsneak" -> server.sneak(words[1], words[0].equals("sneak"));
                    case "hold" -> server.hold(words[1], words.length > 2 ? Material.valueOf(words[2].toUpperCase()) : Material.AIR);
                    case "hit" -> server.hit(words[1], words[2]);
                    case "shoot" -> server.shoot(words[1], words[2], words.length > 3 && words[3].equals("burning"));
                    case "tnt" -> server.tnt(words[1].equals("nobody") ? null : words[1], words[2]);
                    case "die" -> server.die(words[1]);
                    case "load" -> server.loadWorld(words[1]);
                    case "unload" -> server.unloadWorld(words[1]);
                    case "" -> {
                    }
                    default -> System.out.println("Unknown action \"" + words[0] + "\"; README.md lists the actions");
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                System.out.println("\"" + line + "\" is missing a name; README.md lists the actions");
            } catch (RuntimeException ex) {
                ex.printStackTrace(System.out);
            }
        }
    }
}
