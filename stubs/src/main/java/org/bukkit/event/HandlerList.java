// Stand-in for Bukkit's HandlerList: the key under which a server's plugin manager files the
// handlers of one event class.
package org.bukkit.event;

public class HandlerList {
}
