// Stand-in for Bukkit's Player: an online player with an offline-mode UUID from the name. What the
// player is shown (chat and action bars) is printed with the name and kept in order.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> shown = new ArrayList<>();
    private boolean sneaking;

    public Player(String name, World world) {
        super(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        show("chat", message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    /**
     * Shows text to this player as the client would, without its colour codes, e.g.
     * "action bar: You have invited bob to PvP!".
     */
    public void show(String kind, String text) {
        String line = kind + ": " + ChatColor.stripColor(text);
        shown.add(line);
        System.out.println("[" + name + "] " + line);
    }

    /**
     * Everything this player was shown, oldest first.
     */
    public List<String> getShown() {
        return shown;
    }

    public class Spigot {

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            show(position == ChatMessageType.ACTION_BAR ? "action bar" : "chat", BaseComponent.toLegacyText(components));
        }
    }
}
