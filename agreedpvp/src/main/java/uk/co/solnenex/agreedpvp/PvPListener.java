/*
 * Enforces mutual consent for damage, and for fire set by arrows, in worlds whose config is
 * enabled. It finds the responsible player — the damager itself, a projectile's shooter or a
 * primed TNT's source — and, when canPlayersPvP is false, cancels the event and explains why to
 * both players. Both handlers run at HIGHEST and skip events that are already cancelled, including
 * hits consumed by the sneak-and-slap handler.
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

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamageByEntity(EntityDamageByEntityEvent e) {
        if (!AgreedPvP.WorldConfigs.get(e.getEntity().getWorld().getName()).isEnabled()) {
            return;
        }
        if (e.isCancelled()) {
            return;
        }
        if (!(e.getEntity() instanceof Player) && e.getDamager() != e.getEntity()) {
            return;
        }

        Entity damager = e.getDamager();
        // Damage from any other kind of entity, such as a mob, is not checked.
        if (damager instanceof Player) {
            if (!AgreedPvP.canPlayersPvP((Player) damager, (Player) e.getEntity())) {
                e.setCancelled(true);
                AgreedPvP.getInstance().NotifyPlayers((Player) damager, (Player) e.getEntity());
            }
        } else if (damager instanceof Projectile) {
            Projectile projectile = (Projectile) damager;
            if (projectile.getShooter() instanceof Player
                    && projectile.getShooter() != e.getEntity()) {
                if (!AgreedPvP.canPlayersPvP((Player) projectile.getShooter(), (Player) e.getEntity())) {
                    e.setCancelled(true);
                    AgreedPvP.getInstance().NotifyPlayers((Player) projectile.getShooter(), (Player) e.getEntity());
                }
            }
        } else if (damager instanceof TNTPrimed) {
            TNTPrimed tnt = (TNTPrimed) damager;
            // The same self-exclusion applies to TNT lit by the damaged player.
            if (tnt.getSource() instanceof Player && tnt.getSource() != e.getEntity()) {
                if (!AgreedPvP.canPlayersPvP((Player) tnt.getSource(), (Player) e.getEntity())) {
                    e.setCancelled(true);
                    AgreedPvP.getInstance().NotifyPlayers((Player) tnt.getSource(), (Player) e.getEntity());
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCombust(EntityCombustByEntityEvent e) {
        if (!AgreedPvP.WorldConfigs.get(e.getEntity().getWorld().getName()).isEnabled()) {
            return;
        }
        if (e.isCancelled()) {
            return;
        }
        if (!(e.getEntity() instanceof Player)) {
            return;
        }

        // Only arrows are checked for ignition; any other combuster lets the fire through.
        if (e.getCombuster() instanceof Arrow) {
            Arrow arrow = (Arrow) e.getCombuster();

            if (arrow.getShooter() != e.getEntity()) {
                // An arrow from a non-player shooter, such as a dispenser or mob, sets fire
                // without any consent check.
                if (!(arrow.getShooter() instanceof Player)) {
                    return;
                }

                if (!AgreedPvP.canPlayersPvP((Player) arrow.getShooter(), (Player) e.getEntity())) {
                    e.setCancelled(true);
                    AgreedPvP.getInstance().NotifyPlayers((Player) arrow.getShooter(), (Player) e.getEntity());
                }
            }

        }
    }
}
