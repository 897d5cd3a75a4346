// Stand-in for TextAPI's ActionBar, which a 1.8 server needs to show an action bar: it shows the
// legacy text as the player's action bar, marked as sent through TextAPI.
package io.github.theluca98.textapi;

import org.bukkit.entity.Player;

public class ActionBar {

    private final String text;

    public ActionBar(String text) {
        this.text = text;
    }

    public void send(Player player) {
        player.show("action bar (TextAPI)", text);
    }
}
