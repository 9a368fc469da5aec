package me.firebreath15.bowstring;

import org.bukkit.Location;
import org.bukkit.Particle;

/**
 * Spawns PVP's kill particles in the victim's world.
 */
public class ParticleAPI {
    public enum EnumParticle {
        LAVA, FIREWORKS_SPARK
    }

    /**
     * Spawns count particles of that kind at l, spread by the offsets, moving at speed.
     */
    public static void createEffect(EnumParticle particle, Location l, float offsetX, float offsetY, float offsetZ, float speed, int count) {
        l.getWorld().spawnParticle(Particle.valueOf(particle.name()), l, count, offsetX, offsetY, offsetZ, speed);
    }
}
