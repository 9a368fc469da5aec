// Stand-in for the Bukkit API: a snapshot of a block, written back by update().
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {
    final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public Material getType() {
        return block.getType();
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public int getX() {
        return getLocation().getBlockX();
    }

    public int getY() {
        return getLocation().getBlockY();
    }

    public int getZ() {
        return getLocation().getBlockZ();
    }

    public boolean update() {
        return true;
    }
}
