// Stand-in for the Bukkit API: something with a place in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private Location location;

    public Entity(Location location) {
        this.location = location.clone();
    }

    /** A copy of where it stands. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves there by walking, as the stand-in console's move does. */
    public void moveTo(Location to) {
        location = to.clone();
    }

    public boolean teleport(Location to) {
        moveTo(to);
        return true;
    }
}
