/*
 * Checks the /agreedpvp command, the plugin's per-player consent data, the config options that
 * react to consent, per-world configs and cancellation of the four consent events. Commands are
 * typed with Server.chat, which fires PlayerCommandPreprocessEvent before dispatching. Each test
 * starts a fresh server after writing any config it needs. Results are read from the players'
 * shown messages, from the static PlayerData and WorldConfigs maps, and from the console lines
 * captured while an action runs.
 */
package uk.co.solnenex.agreedpvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

public class ConsentTest extends ServerCase {

    /**
     * Expected right after the executor returns false: the usage registered for the command, shown
     * after the executor's own message.
     */
    private static final String USAGE = "chat: /agreedpvp toggle [playername]";

    @Test
    public void commandWithoutOrWithAnUnknownSubcommandShowsTheUsage() throws Exception {
        start();
        Player alice = server.join("alice", "world");
        server.chat("alice", "/agreedpvp");
        server.chat("alice", "/agreedpvp what");
        // A bare /agreedpvp gets the executor's own Usage line and returns true, so no registered
        // usage follows it. An unknown subcommand returns false, so USAGE follows its apology.
        assertEquals(Arrays.asList("chat: Usage: /agreedpvp toggle [playername]",
                "chat: Sorry, I don't know what you want me to do...", USAGE), alice.getShown());
    }

    @Test
    public void toggleAgreesWithEveryoneWillingAndAgainWithdrawsAllConsent() throws Exception {
        start();
        Player alice = server.join("alice", "world");
        Player bob = server.join("bob", "world");
        Player carol = server.join("carol", "world");
        // Alice's agreement with carol is made before her global toggle. Carol never agrees, so
        // alice and carol still cannot fight, while alice and bob, both global, can.
        server.chat("alice", "/agreedpvp toggle carol");
        server.chat("alice", "/agreedpvp toggle");
        server.chat("bob", "/agreedpvp toggle");
        assertTrue(AgreedPvP.canPlayersPvP(alice, bob));
        assertFalse(AgreedPvP.canPlayersPvP(alice, carol));

        // The second global toggle turns the flag off and also empties alice's per-player list, so
        // the carol entry is gone too.
        server.chat("alice", "/agreedpvp toggle");
        assertEquals("chat: You no longer agree to PvP.", last(alice));
        assertFalse(AgreedPvP.canPlayersPvP(alice, bob));
        assertFalse(data(alice).isPvPEnabledWithAnyone());
    }

    @Test
    public void toggleWithANameAgreesWithThatPlayerAndAgainWithdraws() throws Exception {
        start();
        Player alice = server.join("alice", "world");
        Player bob = server.join("bob", "world");
        Player carol = server.join("carol", "world");
        server.chat("alice", "/agreedpvp toggle bob");
        assertEquals("chat: You have agreed to PvP with bob", last(alice));
        assertTrue(data(alice).isPvPEnabled(bob));
        assertFalse(data(alice).isPvPEnabled(carol));

        server.chat("alice", "/agreedpvp toggle bob");
        assertEquals("chat: You no longer agree to PvP with bob", last(alice));
        assertFalse(data(alice).isPvPEnabled(bob));

        server.chat("alice", "/agreedpvp toggle nobody");
        // Indexes 0 and 1 hold the agree and withdraw lines from the two earlier toggles, so 2 and
        // 3 are the failure message and its usage.
        assertEquals(Arrays.asList("chat: Sorry, I don't know who that is...", USAGE),
                alice.getShown().subList(2, 4));
    }

    @Test
    public void withdrawingFromOnePlayerAlsoEndsAgreementWithEveryone() throws Exception {
        start();
        Player alice = server.join("alice", "world");
        Player bob = server.join("bob", "world");
        Player carol = server.join("carol", "world");
        // With the global flag on, isPvPEnabled(bob) is true, so the next toggle takes the disable
        // branch. The test expects that branch to end alice's agreement with everyone, which is
        // why carol is false afterwards too.
        server.chat("alice", "/agreedpvp toggle");
        server.chat("alice", "/agreedpvp toggle bob");
        assertFalse(data(alice).isPvPEnabled(bob));
        assertFalse(data(alice).isPvPEnabled(carol));
    }

    @Test
    public void joiningGivesFreshDataAndQuittingDropsIt() throws Exception {
        start();
        Player bob = server.join("bob", "world");
        server.chat("bob", "/agreedpvp toggle");
        server.quit("bob");
        assertFalse(AgreedPvP.PlayerData.containsKey(bob.getUniqueId()));
        // Joining makes a new Player object, so the variable is reassigned before the fresh data
        // entry is looked up.
        bob = server.join("bob", "world");
        assertFalse(data(bob).isPvPEnabledWithAnyone());
    }

    @Test
    public void deathClearsAllConsentOnlyWhenAutotoggleIsSet() throws Exception {
        // The test cleans the folder only once, so each pass overwrites config.yml and starts a
        // new server whose plugin reads that pass's setting. Alice joins again each time. With
        // false, consent survives death; with true, death clears it.
        for (boolean autotoggle : new boolean[]{false, true}) {
            write("config.yml", "autotoggle:", "  death: " + autotoggle);
            start();
            Player alice = server.join("alice", "world");
            server.join("bob", "world");
            server.chat("alice", "/agreedpvp toggle bob");
            server.chat("alice", "/agreedpvp toggle");
            server.die("alice");
            assertEquals(!autotoggle, data(alice).isPvPEnabledWithAnyone());
        }
    }

    @Test
    public void listedCommandsAreBlockedWhileAgreeingWithAnyone() throws Exception {
        // No /spawn command is registered, so an unblocked /spawn ends with the server's
        // unknown-command reply, not the plugin's refusal.
        write("config.yml", "commands:", "  disable:", "    onAgree:", "    - spawn");
        start();
        Player alice = server.join("alice", "world");
        server.join("bob", "world");
        String blocked = "chat: You cannot use this command whilst you have agreed to pvp!";
        String ran = "chat: Unknown command. Type \"/help\" for help.";

        server.chat("alice", "/spawn");
        assertEquals(ran, last(alice));
        server.chat("alice", "/agreedpvp toggle bob");
        // Blocking matches the first word ignoring case and trailing spaces. Arguments do not
        // matter, but a longer word such as /spawnhome is not matched.
        server.chat("alice", "/Spawn ");
        assertEquals(blocked, last(alice));
        server.chat("alice", "/spawn home");
        assertEquals(blocked, last(alice));
        server.chat("alice", "/spawnhome");
        assertEquals(ran, last(alice));
        // Withdrawing from bob and then agreeing globally still blocks the command; only the
        // second global toggle, which leaves no consent, unblocks it.
        server.chat("alice", "/agreedpvp toggle bob");
        server.chat("alice", "/agreedpvp toggle");
        server.chat("alice", "/spawn");
        assertEquals(blocked, last(alice));
        server.chat("alice", "/agreedpvp toggle");
        server.chat("alice", "/spawn");
        assertEquals(ran, last(alice));
    }

    @Test
    public void consentChangesRunTheConfiguredConsoleCommands() throws Exception {
        write("config.yml", "commands:",
                "  onAgree: [say %player% agrees with %other%]",
                "  onDisagree: [say %player% disagrees with %other%]",
                "  onEnable: [say %player% agrees with %other%]",
                "  onDisable: [say %player% agrees with no one]");
        // The world file adds its own onAgree line, which the test expects after the global one.
        write("world/world.yml", "commands:", "  onAgree: [say in world %player% and %other%]");
        start();
        server.join("alice", "world");
        server.join("bob", "world");

        assertEquals(Arrays.asList("say alice agrees with bob", "say in world alice and bob"),
                commandsRun(() -> server.chat("alice", "/agreedpvp toggle bob")));
        assertEquals(Arrays.asList("say alice disagrees with bob"),
                commandsRun(() -> server.chat("alice", "/agreedpvp toggle bob")));
        // A global toggle has no other player, so %other% stays in the command as written.
        assertEquals(Arrays.asList("say alice agrees with %other%"),
                commandsRun(() -> server.chat("alice", "/agreedpvp toggle")));
        assertEquals(Arrays.asList("say alice agrees with no one"),
                commandsRun(() -> server.chat("alice", "/agreedpvp toggle")));
    }

    @Test
    public void aLoadedWorldGetsItsConfigAndAnUnloadedOneIsDropped() throws Exception {
        // Only nether has a file before start; end is loaded without one.
        write("world/nether.yml", "enabled: false");
        start();
        server.loadWorld("nether");
        server.loadWorld("end");
        assertFalse(AgreedPvP.WorldConfigs.get("nether").isEnabled());
        assertTrue(AgreedPvP.WorldConfigs.get("end").isEnabled());
        YamlConfiguration nether = YamlConfiguration.loadConfiguration(new File(PLUGIN_FOLDER, "world/nether.yml"));
        assertFalse(nether.getBoolean("enabled"));
        // The plugin is expected to fill missing keys, such as an empty commands.onAgree list,
        // into an existing file while keeping its enabled: false. The list reads back as the text
        // "[]".
        assertEquals("[]", nether.getString("commands.onAgree"));
        assertTrue(new File(PLUGIN_FOLDER, "world/end.yml").exists());

        server.unloadWorld("nether");
        assertFalse(AgreedPvP.WorldConfigs.containsKey("nether"));
        assertTrue(AgreedPvP.WorldConfigs.containsKey("end"));
    }

    /**
     * Cancels every consent event. It is registered only after alice's first global toggle, so
     * that one takes effect.
     */
    public static class Canceller implements Listener {

        @EventHandler
        public void onAgree(PlayerAgreePVPEvent event) {
            event.setCancelled(true);
        }

        @EventHandler
        public void onDisagree(PlayerDisagreePVPEvent event) {
            event.setCancelled(true);
        }

        @EventHandler
        public void onEnable(PlayerEnablePVPEvent event) {
            event.setCancelled(true);
        }

        @EventHandler
        public void onDisable(PlayerDisablePVPEvent event) {
            event.setCancelled(true);
        }
    }

    @Test
    public void anotherPluginCancellingTheEventsLeavesConsentAsItWas() throws Exception {
        write("config.yml", "commands:", "  onAgree: [say agree]", "  onDisagree: [say disagree]",
                "  onEnable: [say enable]", "  onDisable: [say disable]");
        start();
        Player alice = server.join("alice", "world");
        Player bob = server.join("bob", "world");
        server.chat("alice", "/agreedpvp toggle");
        server.getPluginManager().registerEvents(new Canceller(), AgreedPvP.getInstance());

        // An empty list means none of the configured commands ran: a cancelled change runs no
        // console commands.
        assertEquals(Arrays.asList(), commandsRun(() -> {
            server.chat("alice", "/agreedpvp toggle");
            server.chat("alice", "/agreedpvp toggle bob");
            server.chat("bob", "/agreedpvp toggle");
            server.chat("bob", "/agreedpvp toggle alice");
        }));
        assertTrue(data(alice).isPvPEnabled());
        assertFalse(data(bob).isPvPEnabledWithAnyone());
    }

    /**
     * The commands that the console runs while the action runs.
     */
    private static List<String> commandsRun(Runnable action) {
        // Server.dispatchCommand prints this prefix only when the console is the sender, so these
        // lines are exactly the commands that the console ran.
        return output(action).lines().filter(line -> line.startsWith("[console] runs /"))
                .map(line -> line.substring("[console] runs /".length())).collect(Collectors.toList());
    }
}
