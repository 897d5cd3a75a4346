// Stand-in for Bukkit's CommandSender: a player or the console, who can be sent a message.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
