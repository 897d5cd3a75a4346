// The stand-in server under a 1.8 server's package name, for the TextAPI action-bar path.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;

import org.bukkit.Server;

public class CraftServer extends Server {

    public CraftServer(File folder) {
        super(folder);
    }
}
