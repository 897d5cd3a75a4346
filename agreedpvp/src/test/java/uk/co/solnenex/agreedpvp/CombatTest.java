/*
 * Checks when the plugin lets one player hurt or ignite another, by firing damage and combustion
 * events straight through the plugin manager and reading whether they were cancelled. Each test
 * loads the plugin with start(), then joins players into a loaded world. Consent is set up either
 * with /agreedpvp chat commands or by sneaking and hitting. The tests also check which action-bar
 * text each side receives, and that world configs and config.yml switches change the outcome.
 */
package uk.co.solnenex.agreedpvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class CombatTest extends ServerCase {

    private Player alice;
    private Player bob;

    /**
     * The world must already be loaded, or Server.join throws IllegalArgumentException.
     */
    private void startWithAliceAndBob(String world) throws Exception {
        start();
        alice = server.join("alice", world);
        bob = server.join("bob", world);
    }

    /**
     * Fires the damage event as the server does, and tells whether it went ahead.
     */
    private boolean hurts(Entity damager, Player victim) {
        // The event is built here rather than through Server.hit, so nothing is printed and the
        // caller gets the result directly; true means no listener cancelled it.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim);
        server.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    private boolean burns(Entity combuster, Player victim) {
        EntityCombustByEntityEvent event = new EntityCombustByEntityEvent(combuster, victim);
        server.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    @Test
    public void aHitGoesAheadOnlyWhenBothAgreeAndEachIsToldWhyNot() throws Exception {
        startWithAliceAndBob("world");
        // With no consent on either side, the attacker is told to agree and the victim is told
        // that the attacker cannot hurt them.
        assertFalse(hurts(alice, bob));
        assertEquals("action bar: You must agree to pvp before you can attack bob!", last(alice));
        assertEquals("action bar: You must agree to pvp before alice can hurt you.", last(bob));

        // Alice agrees with bob alone, so only bob's consent is missing. The texts now differ by
        // who attacked: alice is told that bob must agree in both directions.
        server.chat("alice", "/agreedpvp toggle bob");
        assertFalse(hurts(alice, bob));
        assertEquals("action bar: bob must agree to pvp before you may hurt them.", last(alice));
        assertEquals("action bar: You must agree to pvp before alice can hurt you.", last(bob));
        assertFalse(hurts(bob, alice));
        assertEquals("action bar: You must agree to pvp before you can attack alice!", last(bob));
        assertEquals("action bar: bob must agree to pvp before they may hurt you.", last(alice));

        // Bob's global toggle together with alice's agreement with bob alone is enough for hits
        // both ways.
        server.chat("bob", "/agreedpvp toggle");
        // A hit that goes ahead must add no message for either player; comparing the totals before
        // and after checks this.
        int shown = alice.getShown().size() + bob.getShown().size();
        assertTrue(hurts(alice, bob));
        assertTrue(hurts(bob, alice));
        assertEquals(shown, alice.getShown().size() + bob.getShown().size());
    }

    @Test
    public void arrowsAndTntCountForWhoeverShotOrLitThem() throws Exception {
        startWithAliceAndBob("world");
        // An arrow or TNT counts as its shooter or lighter. Hurting yourself with them, or being
        // hurt by one that nobody shot or lit, is never blocked.
        assertFalse(hurts(new Arrow(bob.getWorld(), alice), bob));
        assertEquals("action bar: You must agree to pvp before you can attack bob!", last(alice));
        assertFalse(hurts(new TNTPrimed(bob.getWorld(), alice), bob));
        assertTrue(hurts(new Arrow(alice.getWorld(), alice), alice));
        assertTrue(hurts(new TNTPrimed(alice.getWorld(), alice), alice));
        assertTrue(hurts(new Arrow(bob.getWorld(), null), bob));
        assertTrue(hurts(new TNTPrimed(bob.getWorld(), null), bob));

        server.chat("alice", "/agreedpvp toggle");
        server.chat("bob", "/agreedpvp toggle");
        assertTrue(hurts(new Arrow(bob.getWorld(), alice), bob));
        assertTrue(hurts(new TNTPrimed(bob.getWorld(), alice), bob));
    }

    @Test
    public void fireFromABurningArrowNeedsBothToAgree() throws Exception {
        startWithAliceAndBob("world");
        // For fire, the test checks only the victim's message.
        assertFalse(burns(new Arrow(bob.getWorld(), alice), bob));
        assertEquals("action bar: You must agree to pvp before alice can hurt you.", last(bob));
        assertTrue(burns(new Arrow(alice.getWorld(), alice), alice));
        assertTrue(burns(new Arrow(bob.getWorld(), null), bob));

        server.chat("alice", "/agreedpvp toggle bob");
        server.chat("bob", "/agreedpvp toggle alice");
        assertTrue(burns(new Arrow(bob.getWorld(), alice), bob));
    }

    @Test
    public void aWorldWithProtectionOffLetsEverythingThrough() throws Exception {
        write("world/arena.yml", "enabled: false");
        start();
        // Loading the world after start() fires WorldLoadEvent, so the plugin reads arena.yml.
        server.loadWorld("arena");
        alice = server.join("alice", "arena");
        bob = server.join("bob", "arena");
        // Alice sneaks so the test can show that even a sneak-and-slap hit starts no invitation
        // here: nothing is shown and no consent is recorded.
        alice.setSneaking(true);
        assertTrue(hurts(alice, bob));
        assertTrue(hurts(new Arrow(bob.getWorld(), alice), bob));
        assertTrue(burns(new Arrow(bob.getWorld(), alice), bob));
        assertTrue(alice.getShown().isEmpty());
        assertFalse(data(alice).isPvPEnabledWithAnyone());
    }

    @Test
    public void sneakAndSlapInvitesAgreesAndWithdraws() throws Exception {
        startWithAliceAndBob("world");
        alice.setSneaking(true);
        bob.setSneaking(true);
        assertFalse(hurts(alice, bob));
        assertEquals("action bar: You have invited bob to PvP!", last(alice));
        assertEquals("action bar: alice has invited you to PvP!", last(bob));

        // The stick is only in bob's hand, for the hit that agrees. The later withdrawing hit by
        // alice is made with an empty hand while she still sneaks.
        bob.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
        assertFalse(hurts(bob, alice));
        assertEquals("action bar: bob has agreed to PvP with you!", last(alice));
        assertEquals("action bar: alice has agreed to PvP with you!", last(bob));
        // After both agree, the next hit from bob goes ahead.
        assertTrue(hurts(bob, alice));

        assertFalse(hurts(alice, bob));
        assertEquals("action bar: You no longer agree to pvp with bob.", last(alice));
        assertEquals("action bar: alice no longer agrees to pvp with you.", last(bob));
        assertFalse(AgreedPvP.canPlayersPvP(alice, bob));
    }

    @Test
    public void sneakAndSlapCanBeTurnedOff() throws Exception {
        // The file is written before start() so the plugin reads enable.sneakandslap: false when
        // it enables.
        write("config.yml", "enable:", "  sneakandslap: false");
        startWithAliceAndBob("world");
        alice.setSneaking(true);
        assertFalse(hurts(alice, bob));
        assertEquals("action bar: You must agree to pvp before you can attack bob!", last(alice));
        assertFalse(data(alice).isPvPEnabledWithAnyone());
    }

    @Test
    public void actionBarsGoThroughSpigotOrOnA18ServerThroughTextApi() throws Exception {
        startWithAliceAndBob("world");
        AgreedPvP.sendActionBar(alice, "hi");
        assertEquals("action bar: hi", last(alice));

        // A second start() replaces the server and its players, so alice joins again. On the
        // server class under the v1_8_R3 package, the test expects the message to go through
        // TextAPI's ActionBar.
        start(new org.bukkit.craftbukkit.v1_8_R3.CraftServer(FOLDER));
        alice = server.join("alice", "world");
        AgreedPvP.sendActionBar(alice, "hi");
        assertEquals("action bar (TextAPI): hi", last(alice));
    }
}
