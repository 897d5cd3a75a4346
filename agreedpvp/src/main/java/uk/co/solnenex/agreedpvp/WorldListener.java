/*
 * Keeps AgreedPvP.WorldConfigs in step with worlds loaded and unloaded while the server runs: an
 * entry is added or replaced on load and dropped on unload.
 */
package uk.co.solnenex.agreedpvp;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class WorldListener implements Listener {

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        AgreedPvP.setupWorldConfig(event.getWorld());
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        AgreedPvP.WorldConfigs.remove(event.getWorld().getName());
    }
}
