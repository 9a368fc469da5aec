// Stand-in for the Bukkit 1.12 API: the particles the plugin spawns.
package org.bukkit;

public enum Particle {
    LAVA, FIREWORKS_SPARK
}
