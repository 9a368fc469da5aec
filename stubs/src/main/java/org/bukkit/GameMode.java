// Stand-in for the Bukkit API: the game modes the plugin and the stand-in console use.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
