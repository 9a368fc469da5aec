/*
 * Base class for the plugin's tests. Before each test it builds a new Server over a JUnit
 * temporary folder, loads the plugin into it and joins an operator named admin. Tests then act
 * only through these helpers: they send commands, move players, place and right-click blocks,
 * advance ticks and fire damage events. They read results back from sign lines, received messages
 * and the config file on disk. setUpArena, lobby and play build on one another, so a test picks
 * how far into a game it starts.
 */
package me.firebreath15.bowstring;

import java.io.File;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin into a new stand-in server for each test, with an op named admin online.
 */
abstract class ArenaTest {
    /**
     * JUnit gives each test a new empty directory, so no config.yml or arena from an earlier test
     * carries over.
     */
    @TempDir
    File root;
    Server server;
    main plugin;
    Player admin;

    @BeforeEach
    void enable() throws Exception {
        server = new Server(root);
        // The cast lets tests read and set the plugin's fields, such as players, lives, kills and
        // prefix, directly.
        plugin = (main) server.loadPlugin();
        // admin is joined with true where join gives ordinary players false, and admin runs every
        // setup command.
        admin = server.join("admin", true, GameMode.SURVIVAL);
    }

    Player join(String name) {
        return server.join(name, false, GameMode.SURVIVAL);
    }

    void cmd(Player p, String line) {
        server.dispatchCommand(p, line);
    }

    void walk(Player p, double x, double y, double z) {
        p.moveTo(new Location(p.getWorld(), x, y, z));
    }

    Block place(int x, int y, int z, Material type) {
        Block block = server.getWorld("world").getBlockAt(x, y, z);
        block.setType(type);
        return block;
    }

    void click(Player p, Block block) {
        server.rightClick(p, block);
    }

    /** Holds the hotbar slot and right-clicks the air. */
    void use(Player p, int slot) {
        p.getInventory().setHeldItemSlot(slot);
        server.rightClick(p, null);
    }

    String line(Block sign, int index) {
        return ((Sign) sign.getState()).getLine(index);
    }

    /**
     * Returns the newest line p received, and throws IndexOutOfBoundsException if p has received
     * none.
     */
    String last(Player p) {
        List<String> received = p.getReceived();
        return received.get(received.size() - 1);
    }

    /**
     * Reads config.yml back from the data folder, so assertions see what the plugin saved to disk
     * rather than what it holds in memory.
     */
    FileConfiguration saved() {
        return FileConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
    }

    /** World, lobby at 0 64 0, spawns 1 to 3 at 11 to 13 64 10, spec at 30 64 30, end at 40 64 40, join sign 1 at 5 64 5. */
    Block setUpArena() {
        // setworld and setlobby take admin's position as joined, before any walk.
        cmd(admin, "bow setworld");
        cmd(admin, "bow setlobby");
        for (int i = 1; i <= 3; i++) {
            // Spawn i lands at x 10 + i, so spawn 1 is at x 11 and spawn 3 at x 13, and tests tell
            // each player's spawn by this x.
            walk(admin, 10 + i, 64, 10);
            cmd(admin, "bow addspawn " + i);
        }
        walk(admin, 30, 64, 30);
        cmd(admin, "bow setspec");
        walk(admin, 40, 64, 40);
        cmd(admin, "bow setend");
        Block sign = place(5, 64, 5, Material.WALL_SIGN);
        // addsign only arms the command; the right-click that follows picks the block that becomes
        // join sign 1.
        cmd(admin, "bow addsign 1");
        click(admin, sign);
        return sign;
    }

    /** Sets up the arena and joins the players by its sign. */
    Block lobby(Player... players) {
        Block sign = setUpArena();
        for (Player p : players) {
            click(p, sign);
        }
        return sign;
    }

    /** Joins the players by the sign and runs the countdown and the grace-period. */
    Block play(Player... players) {
        Block sign = lobby(players);
        // 1220 ticks take the lobby countdown to the game start, and 320 more end the grace
        // period, the counts theCountdownStartsTheGame checks step by step.
        server.tick(1220 + 320);
        return sign;
    }

    EntityDamageEvent hit(Player by, Player victim, double damage) {
        EntityDamageEvent e = new EntityDamageByEntityEvent(by, victim, DamageCause.ENTITY_ATTACK, damage);
        server.damage(e);
        return e;
    }

    EntityDamageEvent shoot(Player by, Player victim, double damage) {
        // The arrow is made at the victim with by as its shooter, so the plugin can trace the hit
        // back to by.
        EntityDamageEvent e = new EntityDamageByEntityEvent(new Arrow(victim.getLocation(), by, new Vector(1, 0, 0)), victim, DamageCause.PROJECTILE, damage);
        server.damage(e);
        return e;
    }

    EntityDamageEvent hurt(Player p, DamageCause cause, double damage) {
        // No damager is attached, so these events stand for harm such as fall, lava, fire or void.
        EntityDamageEvent e = new EntityDamageEvent(p, cause, damage);
        server.damage(e);
        return e;
    }
}
