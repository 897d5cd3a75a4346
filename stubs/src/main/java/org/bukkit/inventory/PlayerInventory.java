// Stand-in for Bukkit's PlayerInventory: the main hand, empty (AIR) until something is held.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

    private ItemStack itemInMainHand = new ItemStack(Material.AIR);

    public ItemStack getItemInMainHand() {
        return itemInMainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        this.itemInMainHand = item;
    }
}
