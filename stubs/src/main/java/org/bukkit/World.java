// Stand-in for the Bukkit API: a world of the in-memory server, keeping its blocks by position.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The block at that position: AIR where nothing was placed. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println(name + ": " + count + " " + particle + " particles at " + location);
    }
}
