/*
 * Stand-in for the Bukkit API: an online player of the in-memory server. Whatever reaches the
 * player (messages, titles, sounds, teleports) is printed as "NAME <- ..." and kept in order.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Records everything sent to the player and keeps health, food, flight, visibility and potion
 * effects as plain fields that the server's damage and tick code read and change.
 */
public class Player extends Entity implements CommandSender, ProjectileSource {
    private final String name;
    private final boolean op;
    private GameMode gameMode;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> received = new ArrayList<>();
    private final Set<String> hidden = new HashSet<>();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;
    private int foodLevel = 20;
    private int level;
    private boolean flying;
    private boolean allowFlight;
    private boolean canPickupItems = true;
    private Player killer;

    public Player(String name, boolean op, GameMode gameMode, Location location) {
        super(location);
        this.name = name;
        this.op = op;
        this.gameMode = gameMode;
    }

    private void receive(String what) {
        received.add(what);
        System.out.println(name + " <- " + what);
    }

    /** Everything that reached the player, in order. */
    public List<String> getReceived() {
        return received;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** An op has every permission; plugin.yml declares none for others. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title " + title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound " + sound);
    }

    @Override
    public boolean teleport(Location to) {
        // No PlayerTeleportEvent is called here, unlike Bukkit, so no handler can cancel or
        // redirect the teleport.
        super.teleport(to);
        receive("teleport " + to);
        return true;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public double getHealth() {
        return health;
    }

    /**
     * There is no range check here, where Bukkit throws for health below 0 or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean getCanPickupItems() {
        return canPickupItems;
    }

    public void setCanPickupItems(boolean canPickupItems) {
        this.canPickupItems = canPickupItems;
    }

    public void hidePlayer(Player other) {
        hidden.add(other.getName());
    }

    public void showPlayer(Player other) {
        hidden.remove(other.getName());
    }

    public boolean canSee(Player other) {
        return !hidden.contains(other.getName());
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** A tick passes: each effect has a tick less, and wears off at none. */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier()));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }

    /** Shoots a new arrow from where the player stands. */
    public <T extends Entity> T launchProjectile(Class<? extends T> type, Vector velocity) {
        // Always makes an Arrow whatever type is asked for, so a type that Arrow does not fit
        // fails the cast, where Bukkit spawns the requested kind.
        T arrow = type.cast(new Arrow(getLocation(), this, velocity));
        System.out.println(name + " launches an arrow, velocity " + velocity);
        return arrow;
    }
}
