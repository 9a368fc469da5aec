/*
 * Stand-in for the Bukkit server: an in-memory server that loads the plugin named by the plugin.yml
 * on its classpath, keeps players and worlds, routes commands and events to the plugin and runs its
 * scheduled tasks tick by tick.
 */
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private final File root;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private final Logger logger = Logger.getLogger("Server");
    private JavaPlugin plugin;

    /** A server in the folder root, with the world "world", and the one that Bukkit hands out. */
    public Server(File root) {
        this.root = root;
        HandlerList.unregisterAll();
        createWorld("world");
        Bukkit.server = this;
    }

    /** Reads plugin.yml, creates the class it names as main, gives it plugins/NAME/ and enables it. */
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(root, "plugins/" + description.getName()));
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
        HandlerList.unregisterAll();
        tasks.clear();
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** The world of that name, made on first use. */
    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** A player connects, in world "world" at 0 64 0. */
    public Player join(String name, boolean op, GameMode mode) {
        Player player = new Player(name, op, mode, new Location(getWorld("world"), 0, 64, 0));
        players.put(name, player);
        return player;
    }

    /** The player leaves, by quitting or by a kick, and is offline afterwards. */
    public void quit(Player player, boolean kick) {
        pluginManager.callEvent(kick ? new PlayerKickEvent(player) : new PlayerQuitEvent(player));
        players.remove(player.getName());
    }

    /**
     * A right-click on the block, or in the air when it is null. It comes for the main hand, then
     * for the off hand too when the block is one that takes no click (not a sign or a beacon).
     */
    public void rightClick(Player player, Block block) {
        Action action = block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
        pluginManager.callEvent(new PlayerInteractEvent(player, action, block, EquipmentSlot.HAND));
        if (block != null && block.getType() != Material.WALL_SIGN && block.getType() != Material.BEACON) {
            pluginManager.callEvent(new PlayerInteractEvent(player, action, block, EquipmentSlot.OFF_HAND));
        }
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {delay, period});
    }

    /** Runs ticks: each task whose wait is over runs, then potion effects wear off by a tick. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
                long[] wait = task.getValue();
                if (--wait[0] <= 0 && !task.getKey().isCancelled()) {
                    wait[0] = wait[1];
                    try {
                        task.getKey().run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
            tasks.keySet().removeIf(BukkitRunnable::isCancelled);
            for (Player player : players.values()) {
                player.tickEffects();
            }
        }
    }

    /** Runs "LABEL ARGS..." for the sender, through the plugin whose plugin.yml declares LABEL. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0].toLowerCase();
        if (!plugin.getDescription().getCommands().contains(label)) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the damage event. Damage no handler cancelled comes off the player's health, a player who
     * dealt it by hand or arrow becomes the killer, and at 0 health the player dies and respawns.
     */
    public void damage(EntityDamageEvent event) {
        pluginManager.callEvent(event);
        if (event.isCancelled() || !(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        Object by = event instanceof EntityDamageByEntityEvent ? ((EntityDamageByEntityEvent) event).getDamager() : null;
        if (by instanceof Arrow) {
            by = ((Arrow) by).getShooter();
        }
        if (by instanceof Player) {
            player.setKiller((Player) by);
        }
        player.setHealth(Math.max(0, player.getHealth() - event.getDamage()));
        if (player.getHealth() == 0) {
            PlayerDeathEvent death = new PlayerDeathEvent(player, player.getName() + " died");
            pluginManager.callEvent(death);
            if (!death.getKeepInventory()) {
                player.getInventory().clear();
            }
            if (death.getDeathMessage() != null) {
                for (Player each : players.values()) {
                    each.sendMessage(death.getDeathMessage());
                }
            }
            player.setHealth(20);
            player.setKiller(null);
        }
    }
}
