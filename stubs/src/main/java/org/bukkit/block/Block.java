// Stand-in for the Bukkit API: a block of a stand-in world; a WALL_SIGN block keeps four lines.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    final String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        Arrays.fill(lines, "");
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** A snapshot of the block: a Sign for a WALL_SIGN. */
    public BlockState getState() {
        return type == Material.WALL_SIGN ? new Sign(this) : new BlockState(this);
    }
}
