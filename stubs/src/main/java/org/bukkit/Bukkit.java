// Stand-in for the Bukkit API: static access to the one running stand-in Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** "1.12.2-R0.1-SNAPSHOT" unless the system property bukkit.version names another. */
    public static String getBukkitVersion() {
        return System.getProperty("bukkit.version", "1.12.2-R0.1-SNAPSHOT");
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
