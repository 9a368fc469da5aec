// Stand-in for the Bukkit API: an arrow, with who shot it and its velocity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class Arrow extends Entity {
    private final ProjectileSource shooter;
    private final Vector velocity;

    public Arrow(Location location, ProjectileSource shooter, Vector velocity) {
        super(location);
        this.shooter = shooter;
        this.velocity = velocity;
    }

    public ProjectileSource getShooter() {
        return shooter;
    }

    public Vector getVelocity() {
        return velocity;
    }
}
