// Stand-in for Bukkit's Material: an empty hand and two things a player can hold.
package org.bukkit;

public enum Material {
    AIR, STICK, DIAMOND_SWORD
}
