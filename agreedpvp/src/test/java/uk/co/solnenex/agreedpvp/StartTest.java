/*
 * Checks what enabling the plugin writes to its data folder, and that a player who was online
 * before the plugin loaded can still use /agreedpvp.
 */
package uk.co.solnenex.agreedpvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Player;
import org.junit.Test;

public class StartTest extends ServerCase {

    @Test
    public void enablingWritesEveryConfigAndServesPlayersAlreadyOnline() throws Exception {
        // The server is built here, not through start(), so that alice is online before
        // loadPlugins enables the plugin.
        CraftServer server = new CraftServer(FOLDER);
        Player alice = server.join("alice", "world");
        start(server);

        FileConfiguration config = YamlConfiguration.loadConfiguration(new File(PLUGIN_FOLDER, "config.yml"));
        for (String key : new String[]{"messages.attacker.bypass", "messages.attacker.nopvp",
            "messages.attacker.nopvpvictim", "messages.attacker.generic", "messages.victim.nopvp",
            "messages.victim.nopvpattacker", "messages.victim.generic", "messages.toggle.off.player",
            "messages.toggle.off.playernotify", "messages.toggle.on.player", "messages.toggle.on.playernotify",
            "messages.toggle.on.bothagree", "messages.commands.disabled", "autotoggle.death",
            "enable.sneakandslap", "commands.onAgree", "commands.onDisagree", "commands.onEnable",
            "commands.onDisable", "commands.disable.onAgree"}) {
            // Each key only has to be present in the written config.yml; its value is not checked.
            assertNotNull(key, config.getString(key));
        }
        assertTrue(YamlConfiguration.loadConfiguration(new File(PLUGIN_FOLDER, "world/world.yml")).getBoolean("enabled"));

        // The toggle reads alice's entry from PlayerData, so a normal reply shows that the plugin
        // made one for a player who joined before it was enabled.
        server.chat("alice", "/agreedpvp toggle");
        assertEquals("chat: You have agreed to PvP with all players who are willing.", last(alice));
    }
}
