// Stand-in for Bukkit's Command and PluginCommand in one: a command declared in a plugin.yml.
package org.bukkit.command;

public class Command {

    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * When the executor returns false the sender gets the usage, with the label for "<command>".
     */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }
}
