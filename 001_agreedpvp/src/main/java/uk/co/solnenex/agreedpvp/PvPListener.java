/*
 * Blocks damage between players, and ignition by arrows, unless canPlayersPvP allows the pair. It
 * covers melee hits, projectiles and primed TNT by tracing each back to the player who caused it.
 * When it cancels an event it calls NotifyPlayers so both sides see why.
 */
package uk.co.solnenex.agreedpvp;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class PvPListener implements Listener {

    /**
     * HIGHEST runs after lower-priority listeners, and events they already cancelled are left
     * alone.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamageByEntity(EntityDamageByEntityEvent e) {
        // Cancelled events should not be executed
        if (e.isCancelled()) {
            return;
        }
        // Not a player taking damage? no need to do more processing
        if (!(e.getEntity() instanceof Player) && e.getDamager() != e.getEntity()) {
            return;
        }

        Entity damager = e.getDamager();
        // A direct melee hit from a player.
        if (damager instanceof Player && !AgreedPvP.canPlayersPvP((Player) damager, (Player) e.getEntity())) {
            e.setCancelled(true);
            AgreedPvP.getInstance().NotifyPlayers((Player) damager, (Player) e.getEntity());
        } else if (damager instanceof Projectile) {
            // Check the shooter is a player, and it's not the victim!
            Projectile projectile = (Projectile) damager;
            // The shooter must differ from the victim, so players can still hurt themselves with
            // their own projectiles.
            if (projectile.getShooter() instanceof Player && projectile.getShooter() != e.getEntity() && !AgreedPvP.canPlayersPvP((Player) projectile.getShooter(), (Player) e.getEntity())) {
                e.setCancelled(true);
                AgreedPvP.getInstance().NotifyPlayers((Player) projectile.getShooter(), (Player) e.getEntity());
            }
        } else if (damager instanceof TNTPrimed) {
            // Check the source is a player, and it's not the victim!
            TNTPrimed tnt = (TNTPrimed) damager;
            // Same rule for TNT, traced through getSource to the player who primed it.
            if (tnt.getSource() instanceof Player && tnt.getSource() != e.getEntity() && !AgreedPvP.canPlayersPvP((Player) tnt.getSource(), (Player) e.getEntity())) {
                e.setCancelled(true);
                AgreedPvP.getInstance().NotifyPlayers((Player) tnt.getSource(), (Player) e.getEntity());
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCombust(EntityCombustByEntityEvent e) {
        // Cancelled events should not be executed
        if (e.isCancelled()) {
            return;
        }

        // Covers a burning arrow setting a player alight, which comes as a separate event from the
        // arrow's damage.
        if (e.getEntity() instanceof Player && e.getCombuster() instanceof Arrow && ((Arrow) e.getCombuster()).getShooter() != e.getEntity()) {
            // Check the shooter is a player
            Arrow arrow = (Arrow) e.getCombuster();
            if (arrow.getShooter() instanceof Player && !AgreedPvP.canPlayersPvP((Player) arrow.getShooter(), (Player) e.getEntity())) {
                e.setCancelled(true);
                AgreedPvP.getInstance().NotifyPlayers((Player) arrow.getShooter(), (Player) e.getEntity());
            }
        }
    }
}
