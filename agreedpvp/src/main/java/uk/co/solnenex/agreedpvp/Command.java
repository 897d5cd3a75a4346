/*
 * Handles /agreedpvp, whose toggle subcommand flips the sender's agreement through the sender's
 * PlayerData. The agreement can be with one named online player or with everyone, and the new
 * state is reported in chat.
 */
package uk.co.solnenex.agreedpvp;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Command implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender commandSender, org.bukkit.command.Command command, String label, String[] args) {
        // /AgreedPvP Command
        if (args.length == 0) {
            commandSender.sendMessage(ChatColor.GRAY + "Usage: /agreedpvp toggle [playername]");
        } else {
            // /AgreedPvP SubCommand

            switch (args[0]) {
                // Subcommand matching is case-sensitive, so only lower-case toggle is recognised.
                case "toggle":
                    if (!(commandSender instanceof Player)) {
                        commandSender.sendMessage(ChatColor.DARK_RED + "Sorry, only players can agree to PvP...");
                        return true;
                    }
                    // /AgreedPvP toggle, toggles pvp with all players
                    // /AgreedPvP toggle <playername>, toggles pvp with a player
                    PlayerData playerData = AgreedPvP.PlayerData.get(((Player) commandSender).getUniqueId());

                    // With a name, only the agreement toward that player flips; without one, the
                    // allow-everyone flag flips.
                    if (args.length >= 2) {
                        // /AgreedPvP toggle <playername>
                        Player targetPlayer = AgreedPvP.getInstance().getServer().getPlayer(args[1]);
                        if (targetPlayer != null) {
                            // Toggle pvp between us and victim
                            if (playerData.isPvPEnabled(targetPlayer)) {
                                playerData.disablePvP(targetPlayer);
                                commandSender.sendMessage(ChatColor.RED + "You no longer agree to PvP with " + targetPlayer.getDisplayName());
                            } else {
                                playerData.enablePvP(targetPlayer);
                                commandSender.sendMessage(ChatColor.GREEN + "You have agreed to PvP with " + targetPlayer.getDisplayName());
                            }
                        } else {
                            commandSender.sendMessage(ChatColor.DARK_RED + "Sorry, I don't know who that is...");
                            // Returning false makes Bukkit also show the command's usage text.
                            return false;
                        }
                    } else {
                        // Turning off through disablePvP() also empties the per-player agreed
                        // list, while turning on leaves that list unchanged.
                        if (playerData.isPvPEnabled()) {
                            playerData.disablePvP();
                            commandSender.sendMessage(ChatColor.RED + "You no longer agree to PvP.");
                        } else {
                            playerData.enablePvP();
                            commandSender.sendMessage(ChatColor.GREEN + "You have agreed to PvP with all players who are willing.");
                        }
                    }
                    break;
                default:
                    commandSender.sendMessage(ChatColor.DARK_RED + "Sorry, I don't know what you want me to do...");
                    return false;
            }
        }

        return true;
    }
}
