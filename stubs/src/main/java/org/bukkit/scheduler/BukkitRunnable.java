// Stand-in for the Bukkit API: a task that the stand-in server runs as it ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    /** Runs the task after delay ticks, then every period ticks, until it is cancelled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Bukkit.getServer().schedule(this, delay, period);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
