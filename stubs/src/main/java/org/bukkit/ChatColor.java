// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, written as legacy colour codes.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), GRAY('7'), GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /**
     * The text without its legacy colour codes, as a client shows it.
     */
    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
