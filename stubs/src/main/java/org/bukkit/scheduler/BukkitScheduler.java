// Stand-in for Bukkit's task scheduler: the plug-in keeps a reference and schedules nothing.
package org.bukkit.scheduler;

public class BukkitScheduler {
}
