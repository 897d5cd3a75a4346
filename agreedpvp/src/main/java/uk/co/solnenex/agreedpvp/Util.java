/*
 * Replaces %player% and %other% in a message with the two players' display names; a null player
 * leaves its placeholder as written.
 */
package uk.co.solnenex.agreedpvp;

import org.bukkit.entity.Player;

public class Util {
    public static String ParseVariables(String message, Player player, Player other) {
        message = message.replace("%player%", ((player==null)?"%player%":player.getDisplayName()));
        message = message.replace("%other%", ((other==null)?"%other%":other.getDisplayName()));
        return message;
    }
}
