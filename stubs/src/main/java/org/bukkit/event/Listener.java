// Stand-in for Bukkit's Listener: its @EventHandler methods are registered.
package org.bukkit.event;

public interface Listener {
}
